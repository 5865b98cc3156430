/*
 * Shows a store's exercise ranking for one metric: a header with the current user's rank and
 * value, a podium for the top three, and a list for everyone from fourth place down. onRefresh
 * resets to page 1 and asks FmUserDataRankingPresenter for the store, metric type and month mode.
 * The presenter answers through onLesson or onFailed. onLesson lets setTitleData fill the header
 * and podium and return the entries after the top three, which then replace the contents of the
 * shared data list that the adapter renders. Changing storeId or rankingMonthMode starts a new
 * load.
 */
package cn.welviren.customer.fragment.ranking

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.base.FmUserDataRankingBean
import cn.welviren.customer.bean.RankingInfoListBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CSUserAvatar

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter

import kotlinx.android.synthetic.main.fm_user_datar_ranking.*

import kotlin.math.roundToInt

/**
 * function: 用户运动数据排行榜
 */
class FmUserDataRanking : BaseLazyFragmentWithListWrapper(), IFmUserDataRanking {


    companion object {
        /**
         * Passes the metric type and store id in the arguments Bundle under the keys initView
         * reads back. A fragment made without these arguments gets type -1.
         */
        fun instance(type: Int, storeId: String): FmUserDataRanking {
            val fmUserDataRanking = FmUserDataRanking()
            val bundle = Bundle()
            bundle.putInt("typeRanking", type)
            bundle.putString("rankStoreId", storeId)
            fmUserDataRanking.arguments = bundle
            return fmUserDataRanking
        }
    }

    private var dataRankingPresenter: FmUserDataRankingPresenter? = null
    /**
     * Metric chosen at creation: 1 is calories, 2 is distance, and anything else, the -1 fallback
     * included, is visit count. It drives header and podium formatting and is sent with every
     * request.
     */
    private var type: Int = 0
    /**
     * Last successful response. The row adapter reads its rankingExerciseType, not type, to pick
     * each row's unit.
     */
    var dataList: FmUserDataRankingBean? = null
    /**
     * Handed to the adapter once. onLesson edits it in place and then notifies, so it must never
     * be replaced by a new instance.
     */
    private var data = ArrayList<RankingInfoListBean>()
    /**
     * Starts as the locally stored current store, but initView overwrites it with the
     * "rankStoreId" argument.
     */
    private var storeId: String = CSLocalRepo.curStoreId()
    var rankingMonthMode: Int = 1
        set(ranking_month_mode) {
            field = ranking_month_mode
            onRefresh()
        }
    /**
     * Text of the empty view. onLesson sets it before notifying, so the placeholder row shows the
     * matching message.
     */
    private var emptyTipRankList = ""

    /**
     * Takes the new store and reloads page 1 for it, under the same visibility check as any
     * refresh.
     */
    fun setStoreId(storeId: String) {
        this.storeId = storeId
        onRefresh()
    }

    override fun layoutResId(): Int = R.layout.fm_user_datar_ranking

    override fun initView() {
        emptyTipRankList = "暂无排名~"
        dataRankingPresenter = FmUserDataRankingPresenter()
        dataRankingPresenter?.attach(this)
        // A missing argument gives -1, which the header treats like the visit-count metric.
        type = arguments?.getInt("typeRanking", -1) ?: -1
        storeId = arguments?.getString("rankStoreId").toString()
        initClickLisener()
        rx_fm_user_data_ranking.layoutManager = LinearLayoutManager(requireContext())
        rx_fm_user_data_ranking.isFocusable = false
        rx_fm_user_data_ranking.isFocusableInTouchMode = false
        rx_fm_user_data_ranking.isNestedScrollingEnabled = true
        rx_fm_user_data_ranking.adapter = adapter()
        // Pull-to-refresh and paging are both off, so loads come only from onRefresh, which always
        // requests page 1.
        rx_fm_user_data_ranking.setPullRefreshEnabled(false)
        rx_fm_user_data_ranking.setLoadingMoreEnabled(false)
        rx_fm_user_data_ranking.setLoadingListener(this)
        // 修改footer
        if (rx_fm_user_data_ranking.footView is LoadingMoreFooter) {
            val footer = rx_fm_user_data_ranking.footView as LoadingMoreFooter
            footer.setNoMoreHint("以上数据均来自健身智能设备~")
        }
    }

    override fun data() {
        onRefresh()
    }

    /**
     * Binds rows from the shared data list. The empty view comes from emptyView and uses the
     * current emptyTipRankList.
     */
    override fun adapter(): BaseRecyclerViewAdapter = object : UnicoRecyListEmptyAdapter<RankingInfoListBean>(context, data, R.layout.item_fm_user_data_ranking_list) {
        override fun convert(holder: UnicoViewsHolder?, item: RankingInfoListBean?, position: Int, payloads: MutableList<Any>?) {
            val spImg = holder?.getView(R.id.tv_fm_item_start_avatar) as CSUserAvatar?
            val spName = holder?.getView(R.id.tv_fm_item_start_name) as CSTextView?
            val spDetail = holder?.getView(R.id.tv_fm_item_start_km) as CSTextView?
            val spRank = holder?.getView(R.id.tv_fm_item_start_num) as CSTextView?
            val spSex = holder?.getView(R.id.iv_fm_item_start_sex) as ImageView?
            spSex?.setImageResource(if (item?.isfamale() == true) R.mipmap.icon_sex_famale else R.mipmap.icon_sex_male)
            spImg?.loadHeader(item?.avatar, if (item?.isfamale() == true) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male)
            spName?.text = item?.nickName
            if (dataList?.rankingExerciseType == "1") {
                spDetail?.text = "${item?.achievement}kcal"
            } else if (dataList?.rankingExerciseType == "2") {
                // Divides by 1000 before formatting, e.g. 12345 becomes 12.345, then adds "km".
                spDetail?.text = (CSSCharTool.getParseDoublePrice((item?.achievement!!.toDouble() / 1000).toString())) + "km"
            } else {
                // Rounds to the nearest whole count, e.g. "7.6" shows as 8次.
                spDetail?.text = "${item?.achievement!!.toDouble().roundToInt()}次"
            }

            // The top three sit in the podium, not the list, so list position 0 is fourth place,
            // e.g. position 2 shows rank 6.
            spRank?.text = "N0.${position + 4}"

            val spTitle = "99\n门店排行"
            val spTitleString = SpannableString(spTitle)
            val typeface = ResourcesCompat.getFont(this@FmUserDataRanking.requireContext(), R.font.din_bold_alternate)
            val sizeSpan = CsSpanTypeface("", typeface, ViewUtils.sp2px(resources, 24f))
            spTitleString.setSpan(sizeSpan, 0, spTitleString.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }


        override fun itemViewType(position: Int): Int {
            // The view type is the row's flagEmpty, which lets the placeholder row added in
            // onLesson, built with -1, be shown as the empty view.
            return list[position].flagEmpty
        }

        override fun emptyView(context: Context?): FrameLayout {
            return CSViewUtils.createEmptyView(
                    context!!,
                    R.mipmap.icon_place_holder_sport_overview_empty_ss,
                    emptyTipRankList
            )
        }

    }

    override fun onLesson(b: FmUserDataRankingBean?) {
        // A first-page response closes the refresh indicator and any other page closes the
        // load-more indicator. This matches onFailed.
        loadingHide()
        if (curPage <= 1) rx_fm_user_data_ranking.refreshComplete() else rx_fm_user_data_ranking.loadMoreComplete()
        if (b != null) {
            dataList = b
            // Must run before the list is rebuilt. It returns the rows after the top three on page
            // 1, and null on any other page.
            val bean = setTitleData(b)
            // Only page 1 replaces the list. A later page, where bean is null, appends the raw
            // rankingInfoList instead.
            if (data.isNotEmpty() && curPage == 1) data.clear()
            if (null != bean) {
                data.addAll(bean)
            } else {
                if (!b.rankingInfoList.isNullOrEmpty()) {
                    data.addAll(b.rankingInfoList!!)
                }
            }
            if (data.isEmpty()) {
                // An empty result becomes a single placeholder row, so the adapter shows the empty
                // view instead of nothing.
                data.add(RankingInfoListBean(-1))
                // "暂无更多排名~" is used when the server sent a list but nothing was left after the
                // podium, e.g. 0 to 3 entries. A null list gets "暂无排名~".
                emptyTipRankList = if (b.rankingInfoList != null && bean != null && bean.isEmpty()) "暂无更多排名~" else "暂无排名~"

            } else {
                // Receives the size of the raw server list, including any podium entries, not the
                // number of rows shown.
                rx_fm_user_data_ranking.setNoMore(b.rankingInfoList?.size ?: 0)
            }
            // Runs only for a non-null response. A null response leaves the list and header
            // unchanged.
            rx_fm_user_data_ranking.adapter?.notifyDataSetChanged()
        }

    }


    /**
     * Fills the user header on every page, but only page 1 fills the metric labels and podium and
     * returns the remaining rows. Other pages return null.
     */
    private fun setTitleData(b: FmUserDataRankingBean): ArrayList<RankingInfoListBean>? {
        // Avatar and default image come from the locally stored profile, not from the response.
        // Gender 1 selects the female default.
        amb_title_avatar_user.loadHeader(CSLocalRepo.avatar(), if (CSLocalRepo.gender() == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male)
        tv_fm_data_ranking_user_name.text = b.nickName ?: ""
        val storeTitle = "${if (b.currentRanking.isNullOrEmpty()) "--" else b.currentRanking}\n门店排行"
        val spTitle = SpannableString(storeTitle)
        val typeface = ResourcesCompat.getFont(this@FmUserDataRanking.requireContext(), R.font.din_bold_alternate)
        val sizeSpan = CsSpanTypeface("", typeface, ViewUtils.sp2px(resources, 24f))
        // Enlarges the part before the newline to 24sp in the bold font, e.g. in "12\n门店排行" only
        // "12" is styled. A missing rank shows as "--".
        spTitle.setSpan(sizeSpan, 0, spTitle.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_item_store_ranking_user.text = spTitle
        //设置中间的title
        if (curPage == 1) {
            val top3Temp = ArrayList<RankingInfoListBean>()
            when (type) {
                1 -> {
                    // An empty or missing achievement shows as "0". Otherwise the value is shown
                    // as received.
                    tv_fm_data_ranking_user_data.text = "卡路里(kcal): ${if (b.achievement.isNullOrEmpty()) "0" else b.achievement}"
                    tv_fm_data_ranking_info1.text = "卡路里(kcal)"
                    tv_fm_data_ranking_info2.text = "卡路里(kcal)"
                    tv_fm_data_ranking_info3.text = "卡路里(kcal)"
                }
                2 -> {
                    // Converts the user's metres to km the same way as the rows, e.g. 5000 shows
                    // 5.0 after formatting.
                    tv_fm_data_ranking_user_data.text = "里程(km): ${if (b.achievement.isNullOrEmpty()) "0" else CSSCharTool.getParseDoublePrice((b.achievement!!.toDouble() / 1000).toString())}"
                    tv_fm_data_ranking_info1.text = "里程(km)"
                    tv_fm_data_ranking_info2.text = "里程(km)"
                    tv_fm_data_ranking_info3.text = "里程(km)"
                }
                else -> {
                    // Visit count is rounded to a whole number, e.g. "3.4" shows 3.
                    tv_fm_data_ranking_user_data.text = "到店次数(次): ${if (b.achievement.isNullOrEmpty()) 0 else (b.achievement!!.toDouble().roundToInt())}"
                    tv_fm_data_ranking_info1.text = "到店次数(次)"
                    tv_fm_data_ranking_info2.text = "到店次数(次)"
                    tv_fm_data_ranking_info3.text = "到店次数(次)"
                }
            }
            // An empty or null list hides the podium block and returns an empty list.
            if (!b.rankingInfoList.isNullOrEmpty()) {
                tmp_block0.visibility = View.VISIBLE
                // The size is 1, 2 or 3 here, because the list is non-empty and take(3) caps it.
                when (b.rankingInfoList!!.take(3).size) {
                    // With one entry, slots 2 and 3 get the empty-podium image, "- -" names,
                    // "无人上榜" and cleared unit labels.
                    1 -> {
                        b.rankingInfoList!![0].let {
                            amb_title_avatar1.loadHeader(it.avatar, if (it.sex == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male, true,
                                    if (it.sex == 1) R.mipmap.icon_sex_famale else R.mipmap.icon_sex_male)
                            tv_fm_data_ranking_name1.text = it.nickName
                            // Podium values use type, not rankingExerciseType. Distance is divided
                            // by 1000, and anything else is rounded, calories included.
                            tv_fm_data_ranking_data1.text = if (type == 2) CSSCharTool.getParseDoublePrice((it.achievement!!.toDouble() / 1000).toString()) else it.achievement!!.toDouble().roundToInt().toString()
                            amb_title_avatar2.loadImage(R.mipmap.icon_user_sport_rank_top_empty)
                            amb_title_avatar3.loadImage(R.mipmap.icon_user_sport_rank_top_empty)
                            tv_fm_data_ranking_info2.text = ""
                            tv_fm_data_ranking_info3.text = ""
                            tv_fm_data_ranking_name2.text = "- -"
                            tv_fm_data_ranking_name3.text = "- -"
                            tv_fm_data_ranking_data2.text = "无人上榜"
                            tv_fm_data_ranking_data3.text = "无人上榜"

                        }
                    }
                    2 -> {
                        b.rankingInfoList!![0].let {
                            amb_title_avatar1.loadHeader(it.avatar, if (it.sex == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male, true,
                                    if (it.sex == 1) R.mipmap.icon_sex_famale else R.mipmap.icon_sex_male)
                            tv_fm_data_ranking_name1.text = it.nickName
                            tv_fm_data_ranking_data1.text = if (type == 2) CSSCharTool.getParseDoublePrice((it.achievement!!.toDouble() / 1000).toString()) else it.achievement!!.toDouble().roundToInt().toString()
                        }
                        b.rankingInfoList!![1].let {
                            amb_title_avatar2.loadHeader(it.avatar, if (it.sex == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male, true,
                                    if (it.sex == 1) R.mipmap.icon_sex_famale else R.mipmap.icon_sex_male)
                            tv_fm_data_ranking_name2.text = it.nickName
                            tv_fm_data_ranking_data2.text = if (type == 2) CSSCharTool.getParseDoublePrice((it.achievement!!.toDouble() / 1000).toString()) else it.achievement!!.toDouble().roundToInt().toString()
                        }
                        // With two entries, only the third slot is blanked.
                        amb_title_avatar3.loadImage(R.mipmap.icon_user_sport_rank_top_empty)
                        tv_fm_data_ranking_info3.text = ""
                        tv_fm_data_ranking_name3.text = "- -"
                        tv_fm_data_ranking_data3.text = "无人上榜"
                    }
                    3 -> {
                        b.rankingInfoList!![0].let {
                            amb_title_avatar1.loadHeader(it.avatar, if (it.sex == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male, true,
                                    if (it.sex == 1) R.mipmap.icon_sex_famale else R.mipmap.icon_sex_male)
                            tv_fm_data_ranking_name1.text = it.nickName
                            if (type == 2) {
                                tv_fm_data_ranking_data1.text = CSSCharTool.getParseDoublePrice((it.achievement!!.toDouble() / 1000).toString())
                            } else {
                                tv_fm_data_ranking_data1.text = it.achievement!!.toDouble().roundToInt().toString()
                            }
                        }
                        b.rankingInfoList!![1].let {
                            amb_title_avatar2.loadHeader(it.avatar, if (it.sex == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male, true,
                                    if (it.sex == 1) R.mipmap.icon_sex_famale else R.mipmap.icon_sex_male)
                            tv_fm_data_ranking_name2.text = it.nickName
                            if (type == 2) {
                                tv_fm_data_ranking_data2.text = CSSCharTool.getParseDoublePrice((it.achievement!!.toDouble() / 1000).toString())
                            } else {
                                tv_fm_data_ranking_data2.text = it.achievement!!.toDouble().roundToInt().toString()
                            }
                        }
                        b.rankingInfoList!![2].let {
                            amb_title_avatar3.loadHeader(it.avatar, if (it.sex == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male, true,
                                    if (it.sex == 1) R.mipmap.icon_sex_famale else R.mipmap.icon_sex_male)
                            tv_fm_data_ranking_name3.text = it.nickName
                            if (type == 2) {
                                tv_fm_data_ranking_data3.text = CSSCharTool.getParseDoublePrice((it.achievement!!.toDouble() / 1000).toString())
                            } else {
                                tv_fm_data_ranking_data3.text = it.achievement!!.toDouble().roundToInt().toString()
                            }
                        }
                    }
                }
                // Everything after the top three goes to the list, e.g. 5 entries leave 2 rows,
                // ranked 4 and 5.
                top3Temp.addAll(b.rankingInfoList!!.drop(3))
            } else {
                tmp_block0.visibility = View.GONE
            }

            // Returned non-null even when empty, which onLesson uses to choose the empty tip.
            return top3Temp
        } else {
            return null
        }
    }

    /**
     * Completes the matching indicator as onLesson does, and shows the error message as a toast.
     * The list is left as it was.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        if (curPage <= 1) rx_fm_user_data_ranking.refreshComplete() else rx_fm_user_data_ranking.loadMoreComplete()
        CSToast.t(requireContext(), e.message)
    }

    override fun onRefresh() {
        // Skipped until the fragment is prepared and visible. data() and the setters all come
        // through here.
        if (isFmPreparedAndVisible()) {
            loading()
            // Every load restarts at page 1, so onLesson always treats the response as a full
            // replacement.
            curPage = 1
            dataRankingPresenter?.getDataAnalysisRankingList(storeId, type, rankingMonthMode, curPage)
        }
    }

    override fun onLoadMore() {

    }

    private fun initClickLisener() {

    }

}
