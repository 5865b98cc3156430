/*
 * Shows a ranking screen: a header with the current user's avatar, name, store rank and distance,
 * and below it a list of other users' rows. After initView attaches a FmUserDataRankingPresenter
 * to this fragment, the presenter reports back through onLesson or onFailed. onLesson stores the
 * result in dataList, fills the header and then builds a new list adapter, because each adapter
 * reads dataList's list only when it is created. Each row's unit and number format depend on
 * dataList's rankingExerciseType, which is read while the row is bound. onRefresh asks the
 * presenter for data again, using rankingMonthMode.
 */
package cn.welviren.customer.fragment.ranking

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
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

class FmUserKmDataRanking : BaseLazyFragmentWithListWrapper(), IFmUserDataRanking, OnRefreshListener {

    /**
     * Ranking type read from the "typeRanking" argument in initView; it is -1 when that argument
     * is absent.
     */
    private var type = 0
    private var fmLessonListType = 0
    private var dataRankingPresenter: FmUserDataRankingPresenter? = null

    private var page = 1
    /**
     * Holds the latest non-null presenter result, because a null result in onLesson leaves the
     * previous value in place; the adapter reads its list at creation and its rankingExerciseType
     * on every bind.
     */
    internal var dataList: FmUserDataRankingBean? = null
    override fun layoutResId() = R.layout.fm_user_datar_ranking

    companion object {
        /**
         * Puts the type into the arguments Bundle rather than a field, so it survives fragment
         * re-creation; initView is where it is read back.
         */
        fun instance(type: Int): FmUserKmDataRanking {
            val f = FmUserKmDataRanking()
            val b = Bundle()
            b.putInt("typeRanking", type)
            f.arguments = b
            return f
        }
    }


    override fun initView() {
        // The presenter must be attached before any request is made, so that its results reach
        // onLesson and onFailed here.
        dataRankingPresenter = FmUserDataRankingPresenter()
        dataRankingPresenter!!.attach(this)
        initClickLisener()
        // Falls back to -1 both when there are no arguments and when the key is missing.
        type = arguments?.getInt("typeRanking", -1) ?: -1
        requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking).adapter = adapter()
        // Pull-to-refresh on the list itself is turned off.
        requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking).setPullRefreshEnabled(false)

    }

    private fun initClickLisener() {

    }

    override fun data() {


    }

    override fun adapter(): BaseRecyclerViewAdapter {
        // The list is captured when this adapter is created, so a later change to dataList only
        // shows once a new adapter is set, as onLesson does.
        return object : UnicoRecyListEmptyAdapter<FmUserDataRankingBean>(context!!,
                dataList?.rankingInfoList as List<FmUserDataRankingBean>?,
                R.layout.item_fm_user_data_ranking_list) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: FmUserDataRankingBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                val tvAvatar = holder?.getView<CSUserAvatar>(R.id.tv_fm_item_start_avatar)
                val tvName = holder?.getView<CSTextView>(R.id.tv_fm_item_start_name)
                val tvKm = holder?.getView<CSTextView>(R.id.tv_fm_item_start_km)
                val tvNum = holder?.getView<CSTextView>(R.id.tv_fm_item_start_num)
                val ivSex = holder?.getView<ImageView>(R.id.iv_fm_item_start_sex)
                ivSex?.setImageResource(
                    if (item?.isfamale() == true) R.mipmap.icon_sex_famale
                    else R.mipmap.icon_sex_male
                )
                tvAvatar?.loadHeader(
                    item?.avatar,
                    if (item?.isfamale() == true)
                        R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male
                )


                tvName?.text = item?.nickName

                // The unit follows rankingExerciseType: "1" appends /kcal to the raw string, "2"
                // divides by 1000 before formatting (e.g. "2500" becomes 2.5), and any other type
                // rounds to a whole count (e.g. "3.6" gives "4次").
                if (dataList?.rankingExerciseType == "1") {
                    tvKm?.text = item?.achievement + "/kcal"
                } else if (dataList?.rankingExerciseType == "2") {
                    tvKm?.text = CSSCharTool.getParseDoublePrice((item?.achievement!!.toDouble() / 1000).toString()).toString() + "/Km"
                } else {
                    tvKm?.text = "${item?.achievement!!.toDouble().roundToInt()}次"
                }

                // The rank shown is offset by four from the adapter position, e.g. position 0
                // shows "N0.4".
                tvNum?.text = "N0." + (position.plus(4)).toString()
                // Styled rank label; not attached to any view
                val text = "99\n门店排行"
                val span = SpannableString(text)
                val typeface = ResourcesCompat.getFont(requireContext(), R.font.din_bold_alternate)
                span.setSpan(CsSpanTypeface("", typeface, ViewUtils.sp2px(resources, 24f)), 0, span.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            }

            /**
             * 控制不同的item布局
             */
            override fun itemViewType(position: Int): Int {
                // Each entry's flagEmpty picks the layout, and the call throws if dataList or its
                // list is null.
                return dataList?.rankingInfoList!![position].flagEmpty
            }

            /**
             * Shown when the list has no rows, with a placeholder image and a no-data text.
             */
            override fun emptyView(context: Context?): FrameLayout =
                    CSViewUtils.createEmptyView(context!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无数据")

        }
    }

    override fun onLesson(b: FmUserDataRankingBean?) {
        if (b != null) {
            dataList = b
            setTitleData(b)
        }

        // The adapter is rebuilt even when b is null, so the list redraws from whatever dataList
        // already held.
        requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking).adapter = adapter()
    }

    private fun setTitleData(b: FmUserDataRankingBean) {
        val avatar = requireView().findViewById<CSUserAvatar>(R.id.amb_title_avatar_user)
        avatar.loadHeader(
            b.avatar,
            if (CSLocalRepo.gender() == 1)
                R.mipmap.icon_defualt_famale
            else R.mipmap.icon_default_male
        )
        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_user_name).text = b.nickName
        val text = "${b.currentRanking}\n门店排行"
        val span = SpannableString(text)
        val typeface = ResourcesCompat.getFont(requireContext(), R.font.din_bold_alternate)
        // Only the text before the line break, the rank number, gets the 24sp DIN font; e.g.
        // "12\n门店排行" styles indices 0 up to 2.
        span.setSpan(CsSpanTypeface("", typeface, ViewUtils.sp2px(resources, 24f)), 0, span.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<CSTextView>(R.id.tv_item_store_ranking_user).text = span
        // The achievement is divided by 1000 before formatting, the same way as rows of type "2".
        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_user_data).text = "里程(km): ${CSSCharTool.getParseDoublePrice((b.achievement!!.toDouble() / 1000).toString())}"

        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_info1).text = "里程(km)"
        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_info2).text = "里程(km)"
        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_info3).text = "里程(km)"


    }


    override fun onFailed(e: Throwable, code: Int) {
        // Shows the exception message as a toast and changes nothing else.
        CSToast.t(requireContext(), e.message)
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Requests again with a fixed 2 and the current rankingMonthMode; the results come back
        // through onLesson.
        dataRankingPresenter?.getDataAnalysisRankingList("", 2, rankingMonthMode, curPage)
    }

    /**
     * Month mode sent with each refresh; it is public so callers can change it before the next
     * request.
     */
    var rankingMonthMode = 1

}
