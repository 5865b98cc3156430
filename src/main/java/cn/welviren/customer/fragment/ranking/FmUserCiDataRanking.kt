/*
 * Shows a store ranking: a header for the current user's avatar, name, rank and achievement, above
 * a RecyclerView of other ranked users. initView creates and attaches the presenter, reads the
 * "typeRanking" argument and installs an adapter built from dataList. onRefresh asks the presenter
 * for ranking data. The presenter then calls onLesson with the result, which stores it, fills the
 * header and swaps in a new adapter, or calls onFailed, which shows a toast. dataList is the state
 * that both the header code and the adapter read.
 */
package cn.welviren.customer.fragment.ranking

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.base.FmUserDataRankingBean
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
import cn.welviren.customer.widget.refresh.CSXRecyclerView

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlin.math.roundToInt

class FmUserCiDataRanking : BaseLazyFragmentWithListWrapper(), IFmUserDataRanking, OnRefreshListener {

    override fun layoutResId(): Int = R.layout.fm_user_datar_ranking

    /**
     * Holds the last non-null bean passed to onLesson and stays null until one arrives; the
     * adapter's list and its unit choice both come from it.
     */
    var dataList: FmUserDataRankingBean? = null
    private var dataRankingPresenter: FmUserDataRankingPresenter? = null

    //课的类型
    private var fmLessonListType = 0
    private var type: Int = 0
    private var page = 1

    override fun initView() {
        dataRankingPresenter = FmUserDataRankingPresenter()
        dataRankingPresenter!!.attach(this)

        initClickLisener()
        // Falls back to -1 when there are no arguments or the key is absent; instance() is what
        // writes this key.
        type = arguments?.getInt("typeRanking", -1) ?: -1

        // Uses view!!, so initView must run only once the fragment's view exists.
        view!!.findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking).layoutManager = LinearLayoutManager(requireContext())
        view!!.findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking).adapter = adapter()
        view!!.findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking).setPullRefreshEnabled(false)
    }

    override fun data() {
    }

    /**
     * A new adapter is built on every call over dataList's rankingInfoList, so new data reaches
     * the list by replacing the adapter rather than by notifying it.
     */
    override fun adapter(): BaseRecyclerViewAdapter {
        return object : UnicoRecyListEmptyAdapter<FmUserDataRankingBean>(
            activity,
            dataList?.rankingInfoList as MutableList<FmUserDataRankingBean>?,
            R.layout.item_fm_user_data_ranking_list
        ) {
            override fun emptyView(context: Context?): FrameLayout {
                return CSViewUtils.createEmptyView(
                    context!!,
                    R.mipmap.icon_place_holder_sport_overview_empty,
                    "暂无数据"
                )
            }

            override fun itemViewType(positoin: Int): Int {
                // Each row's view type is its flagEmpty value; this needs dataList and its
                // rankingInfoList to be non-null whenever the adapter asks.
                return dataList?.rankingInfoList!![positoin].flagEmpty
            }

            override fun convert(
                holder: UnicoViewsHolder?,
                item: FmUserDataRankingBean?,
                position: Int,
                may: MutableList<Any>
            ) {
                var tv_fm_item_start_avatar = holder?.getView<CSUserAvatar>(R.id.tv_fm_item_start_avatar)
                var tv_fm_item_start_name = holder?.getView<CSTextView>(R.id.tv_fm_item_start_name)
                var tv_fm_item_start_km = holder?.getView<CSTextView>(R.id.tv_fm_item_start_km)
                var tv_fm_item_start_num = holder?.getView<CSTextView>(R.id.tv_fm_item_start_num)
                var iv_fm_item_start_sex = holder?.getView<ImageView>(R.id.iv_fm_item_start_sex)


                // Because the check compares with true, a null item or a null result from isfamale
                // falls to the male icon and placeholder.
                iv_fm_item_start_sex?.setImageResource(
                    if (item?.isfamale() == true)
                        R.mipmap.icon_sex_famale
                    else
                        R.mipmap.icon_sex_male
                )

                tv_fm_item_start_avatar?.loadHeader(
                    item?.avatar,
                    if (item?.isfamale() == true)
                        R.mipmap.icon_defualt_famale
                    else
                        R.mipmap.icon_default_male
                )
                tv_fm_item_start_name?.text = item?.nickName

                // The unit depends on rankingExerciseType. With "1" the raw value gets /kcal. With
                // "2" it is divided by 1000 and formatted with /Km, so 2500 becomes 2.5 before
                // formatting. Any other value is rounded to a whole count, so 12.6 shows 13次.
                if (dataList?.rankingExerciseType == "1")
                    tv_fm_item_start_km?.text = "${item?.achievement}/kcal"
                else if (dataList?.rankingExerciseType == "2")
                    tv_fm_item_start_km?.text =
                        "${CSSCharTool.getParseDoublePrice((item?.achievement!!.toDouble() / 1000).toString())}" + "/Km"
                else
                    tv_fm_item_start_km?.text = "${item?.achievement!!.toDouble().roundToInt()}次"
                // The shown rank is the adapter position plus 4, so the row at position 0 reads
                // "N0.4".
                tv_fm_item_start_num?.text = "N0." + "${position + 4}"


                val ss = SpannableString("${99}\n门店排行")
                val csSpanTypeface = CsSpanTypeface(
                    "",
                    ResourcesCompat.getFont(requireContext(), R.font.din_bold_alternate),
                    ViewUtils.sp2px(resources, 24.0f)
                )
                ss.setSpan(
                    csSpanTypeface,
                    0,
                    ss.indexOf("\n"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

    }

    /**
     * A null bean keeps the previous data and header, but the adapter is still rebuilt.
     */
    override fun onLesson(b: FmUserDataRankingBean?) {
        if (b != null) {
            dataList = b
            setTitleData(b)
        }
        // The safe call skips the list when the view is already gone when the callback arrives.
        view?.findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking)?.adapter = adapter()
    }

    private fun setTitleData(b: FmUserDataRankingBean) {

        view!!.findViewById<CSUserAvatar>(R.id.amb_title_avatar_user).loadHeader(
            b.avatar,
            if (CSLocalRepo.gender() == 1) {
                R.mipmap.icon_defualt_famale
            } else {
                R.mipmap.icon_default_male
            }
        )
        view!!.findViewById<CSTextView>(R.id.tv_fm_data_ranking_user_name).text = b.nickName


        // Bold DIN font at 24sp, converted to pixels for the span.
        val csSpanTypeface = CsSpanTypeface(
            "",
            ResourcesCompat.getFont(requireContext(), R.font.din_bold_alternate),
            ViewUtils.sp2px(resources, 24.0f)
        )
        val ss = SpannableString("${b.currentRanking}\n门店排行")
        // The span covers index 0 up to the newline, so only the rank number is styled; for
        // "5\n门店排行" that is just "5".
        ss.setSpan(
            csSpanTypeface,
            0,
            ss.indexOf("\n"),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view!!.findViewById<CSTextView>(R.id.tv_item_store_ranking_user).text = ss


        // Rounds achievement to a whole number; achievement!! requires the bean to carry a value.
        view!!.findViewById<CSTextView>(R.id.tv_fm_data_ranking_user_data).text =
            "到店次数(次): ${b.achievement!!.toDouble().roundToInt()}"

        view!!.findViewById<CSTextView>(R.id.tv_fm_data_ranking_info1).text = "到店次数(次)"
        view!!.findViewById<CSTextView>(R.id.tv_fm_data_ranking_info2).text = "到店次数(次)"
        view!!.findViewById<CSTextView>(R.id.tv_fm_data_ranking_info3).text = "到店次数(次)"
    }

    /**
     * Shows the throwable's message as a toast and leaves the current list and header unchanged.
     */
    override fun onFailed(e: Throwable, code: Int) {
        CSToast.t(requireContext(), e.message)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Requests with an empty storeId, ranking type 3, the current rankingMonthMode as the time
        // type and curPage as the page.
        dataRankingPresenter?.getDataAnalysisRankingList(
            "",
            3,
            rankingMonthMode,
            curPage
        )
    }


    /**
     * Sent as timeType on every refresh; it starts at 1.
     */
    var rankingMonthMode = 1

    //初始化点击事件
    private fun initClickLisener() {
    }

    companion object {
        /**
         * Creates the fragment with type stored under "typeRanking", which initView reads back.
         */
        fun instance(type: Int): FmUserCiDataRanking {
            val fm = FmUserCiDataRanking()
            val bundle = Bundle()
            bundle.putInt("typeRanking", type)
            fm.arguments = bundle
            return fm
        }
    }

}
