/*
 * Shows a calorie ranking for one user: the presenter delivers a FmUserDataRankingBean to
 * onLesson, which stores it as dataList, fills the header with the user's own avatar, name, rank
 * and calorie total, and rebuilds the list adapter from dataList. initView must run first, because
 * it creates and attaches the presenter, reads the "typeRanking" argument and configures the
 * RecyclerView. onRefresh asks the presenter for data again using rankingMonthMode and curPage,
 * and onFailed reports errors as a toast.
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

class FmUserKaclDataRanking : BaseLazyFragmentWithListWrapper(), IFmUserDataRanking, OnRefreshListener {

    private var dataRankingPresenter: FmUserDataRankingPresenter? = null
    /**
     * Ranking type read from the "typeRanking" argument in initView; it stays -1 when the fragment
     * was built without that argument.
     */
    private var type = -1
    /**
     * Latest result from onLesson, and null until the first non-null one arrives; adapter() reads
     * it when called, so a new adapter must be built whenever it changes.
     */
    var dataList: FmUserDataRankingBean? = null
    private var fmLessonListType = 0
    private var page = 1

    override fun layoutResId() = R.layout.fm_user_datar_ranking

    companion object {
        /**
         * The type travels in the arguments bundle rather than a field, so it survives fragment
         * recreation; initView reads it back with a default of -1.
         */
        fun instance(type: Int): FmUserKaclDataRanking {
            val ranking = FmUserKaclDataRanking()
            val bundle = Bundle()
            bundle.putInt("typeRanking", type)
            ranking.arguments = bundle
            return ranking
        }
    }

    override fun initView() {
        dataRankingPresenter = FmUserDataRankingPresenter()
        // Attaching here, before any request is made, means presenter callbacks such as onLesson
        // find this view ready.
        dataRankingPresenter!!.attach(this)
        initClickLisener()
        type = arguments?.getInt("typeRanking", -1) ?: -1
        requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking)
            .setLayoutManager(LinearLayoutManager(requireContext()))
        requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking).setAdapter(adapter())
        // Pull-to-refresh on the list is turned off.
        requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking).setPullRefreshEnabled(false)

    }


    @Suppress("UNCHECKED_CAST")
    override fun adapter(): BaseRecyclerViewAdapter {

        // The rows are the rankingInfoList present in dataList at the moment adapter() runs, cast
        // unchecked to List<FmUserDataRankingBean>, which is why the warning is suppressed; it is
        // null before any data has arrived.
        return object :
            UnicoRecyListEmptyAdapter<FmUserDataRankingBean>(context, dataList?.rankingInfoList as List<FmUserDataRankingBean>?, R.layout.item_fm_user_data_ranking_list) {
            override fun convert(holder: UnicoViewsHolder?, item: FmUserDataRankingBean?, position: Int, payloads: MutableList<Any>?) {
                val userIcon = holder?.getView(R.id.tv_fm_item_start_avatar) as CSUserAvatar?
                val tvName = holder?.getView(R.id.tv_fm_item_start_name) as CSTextView?
                val tvKm = holder?.getView(R.id.tv_fm_item_start_km) as CSTextView?
                val tvNum = holder?.getView(R.id.tv_fm_item_start_num) as CSTextView?
                val ivSex = holder?.getView(R.id.iv_fm_item_start_sex) as ImageView?

                ivSex?.setImageResource(if (null != item && item.isfamale()) R.mipmap.icon_sex_famale else R.mipmap.icon_sex_male)

                userIcon?.loadHeader(item?.avatar, if (null != item && item.isfamale()) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male)

                tvName?.text = item?.nickName
                // rankingExerciseType picks the unit: "1" shows achievement as is with /kcal; "2"
                // divides by 1000, so 2500 becomes 2.5 before CSSCharTool formats it with /Km; any
                // other value rounds to a whole count, so 12.6 shows as 13次.
                if (dataList?.rankingExerciseType == "1") {
                    tvKm?.text = "${item?.achievement}/kcal"
                } else if (dataList?.rankingExerciseType=="2"){
                    tvKm?.text ="${CSSCharTool.getParseDoublePrice((item?.achievement!!.toDouble() / 1000).toString())}/Km"
                } else {
                    tvKm?.text = "${item?.achievement!!.toDouble().roundToInt()}次"
                }

                // Ranks are shifted by four, so the row at position 0 reads "N0.4".
                tvNum?.text = "N0." + (position + 4)

                val sequence = "99" + "\n门店排行" //提示文字内容
                val string = SpannableString(sequence)
                val typeimpact = ResourcesCompat.getFont(requireContext(), R.font.din_bold_alternate)
                val append = CsSpanTypeface("", typeimpact, ViewUtils.sp2px(resources, 24f));
                string.setSpan(append, 0, sequence.indexOf("\n"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            override fun itemViewType(position: Int): Int {
                // Each row's view type is the flagEmpty value of the matching entry in
                // rankingInfoList.
                return dataList?.rankingInfoList?.get(position)?.flagEmpty!!
            }

            override fun emptyView(context: Context?): FrameLayout {
                // Placeholder image with the text "暂无数据", meaning no data.
                return CSViewUtils.createEmptyView(context!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无数据")
            }
        }
    }


    override fun data() {}

    override fun onLesson(b: FmUserDataRankingBean?) {

        // A null result keeps the previous dataList and header, but the adapter is still rebuilt.
        if (b != null) {
            dataList = b
            setTitleData(b)
        }
        requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking).setAdapter(adapter())
    }

    private fun setTitleData(b: FmUserDataRankingBean) {
        val userIcon = requireView().findViewById<CSUserAvatar>(R.id.amb_title_avatar_user)
        // The fallback avatar depends on the locally stored gender: 1 picks the famale
        // placeholder, and any other value picks the male one.
        userIcon.loadHeader(b.avatar, if (CSLocalRepo.gender() == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male)
        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_user_name).text = b.nickName
        // The rank number goes on the first line; the span covers index 0 up to the newline, so
        // for "12\n门店排行" only "12" is drawn in the bold DIN font at 24sp.
        val sequence = b.currentRanking.toString() + "\n门店排行" //提示文字内容
        val string = SpannableString(sequence)
        val typeimpact = ResourcesCompat.getFont(requireContext(), R.font.din_bold_alternate)
        val append = CsSpanTypeface("", typeimpact, ViewUtils.sp2px(resources, 24f));
        string.setSpan(append, 0, sequence.indexOf("\n"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        requireView().findViewById<CSTextView>(R.id.tv_item_store_ranking_user).text = string




        // These labels are fixed to calorie text whatever rankingExerciseType is.
        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_user_data).text = "卡路里(kcal): ${b.achievement}"
        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_info1).text = "卡路里(kcal)"
        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_info2).text = "卡路里(kcal)"
        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_info3).text = "卡路里(kcal)"


    }

    override fun onFailed(e: Throwable, code: Int) {
        // Only the exception message is shown; the code argument is not used.
        CSToast.t(requireContext(), e.message)
    }

    private fun initClickLisener() {

    }

    /**
     * Mode passed to the presenter on every refresh; it starts at 1.
     */
    var rankingMonthMode = 1

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The page comes from the inherited curPage.
        dataRankingPresenter?.getDataAnalysisRankingList("", 1, rankingMonthMode, curPage)
    }


}
