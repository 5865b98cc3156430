/*
 * Shows a paged marathon mileage ranking of members and the viewer's own rank, fetched by a
 * presenter that reports back through the IFmMarDataRanking callbacks. initView copies
 * kmRankingMax and activityId from the arguments into two reusable request objects. setSelect adds
 * the view range, store and club to both requests and fetches again, and onRefresh/onLoadMore send
 * the list request and the own-rank request for the current page. On page one the top three
 * entries fill a header block, the rest fill the list (numbered from 4), and later pages are
 * appended.
 */
package cn.welviren.customer.fragment.marath

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.base.FmUserDataRankingBean
import cn.welviren.customer.bean.mar.MarathonMeKingAllBean
import cn.welviren.customer.bean.mar.MarathonMemberKingAllBean
import cn.welviren.customer.bean.req.ReqMeRanking
import cn.welviren.customer.bean.req.ReqMemberRankingList
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CSUserAvatar
import cn.welviren.customer.widget.refresh.CSXRecyclerView

import com.jcodecraeer.xrecyclerview.LoadingMoreFooter

/**
 *    desc   : 会员马拉松统计
 */
class FmUserMarathonRanking : BaseLazyFragmentWithListWrapper(), IFmMarDataRanking {

    private var dataList: FmUserDataRankingBean? = null
    /**
     * Created and attached in initView, so the fetch methods use safe calls and do nothing if they
     * run before initView.
     */
    private var dataRankingPresenter: FmUserMarRankingPresenter? = null;
    private var type = 0
    /**
     * The adapter built in initView holds this same list object, so it must only be changed in
     * place (clear/add) and then notified; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private var dataMarAllList: ArrayList<MarathonMemberKingAllBean> = ArrayList()
    private var dataMeList: MarathonMeKingAllBean = MarathonMeKingAllBean()
    private var storeId: String? = ""
    /**
     * Read by the adapter's emptyView when the empty row's view is created, so it must be set
     * before notifyDataSetChanged runs.
     */
    private var emptyTipRankList = ""
    private var kmRankingMax = ""
    private var activityId = ""
    /**
     * One request object is reused for every list call: initView sets kmRankingMax and activityId,
     * setSelect sets range, store and club, and each fetch sets only pageNum.
     */
    private val dataRankingMarPageNetBuffer = ReqMemberRankingList()
    /**
     * Own-rank request with the same filter fields as the list request; pageNum is never set on
     * it.
     */
    private val dataRankingMarPageNetBufferMe = ReqMeRanking()
    private var clubId: String? = ""
    /**
     * Last page whose list result arrived. onLoadMore asks for loadedPage + 1, so after a failed
     * load-more the next attempt asks for the same page again.
     */
    private var loadedPage = 0

    companion object {
        /**
         * Puts both values into the arguments Bundle under the keys that initView reads back.
         */
        fun instance(kmRankingMax: String, activityId: String): FmUserMarathonRanking {
            val fm = FmUserMarathonRanking()
            val bu = Bundle()
            bu.putString("kmRankingMax", kmRankingMax)
            bu.putString("activityId", activityId)
            fm.arguments = bu
            return fm
        }
    }

    override fun layoutResId(): Int = R.layout.fm_user_marathon_ranking

    private fun initClickLisener() {

    }

    /**
     * Must run before any fetch, because it attaches the presenter and fills the filter fields of
     * both requests.
     */
    override fun initView() {
        emptyTipRankList = "暂无排名~"
        dataRankingPresenter = FmUserMarRankingPresenter()
        dataRankingPresenter!!.attach(this)
        kmRankingMax = arguments?.getString("kmRankingMax").toString()
        activityId = arguments?.getString("activityId").toString()
        dataRankingMarPageNetBuffer.kmRankingMax = kmRankingMax
        dataRankingMarPageNetBuffer.activityId = activityId
        dataRankingMarPageNetBufferMe.kmRankingMax = kmRankingMax
        dataRankingMarPageNetBufferMe.activityId = activityId
        // The list is set to no focus and no pull-to-refresh, so only setSelect and data() start a
        // page-one reload; this fragment is its loading listener for load-more.
        requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking_mar).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking_mar).isFocusable = false
        requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking_mar).isFocusableInTouchMode = false
        requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking_mar).isNestedScrollingEnabled = true
        requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking_mar).adapter = adapter()
        requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking_mar).setPullRefreshEnabled(false)
        requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking_mar).setLoadingListener(this)
        // The end-of-list hint is set only when the footer is the library's LoadingMoreFooter.
        if (requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking_mar).footView is LoadingMoreFooter) {
            (requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking_mar).footView as LoadingMoreFooter).setNoMoreHint("以上数据均来自健身智能设备~")
        }
    }

    /**
     * The first fetch goes through onRefresh, so it loads page one of the list and the own rank
     * together.
     */
    override fun data() {
        onRefresh()
    }

    /**
     * Both requests get the same range, store and club before the refresh, so the list and the
     * own-rank panel always match one filter.
     */
    fun setSelect(activityViewRange: Int, storeId: String?, clubId: String?) {
        dataRankingMarPageNetBuffer.activityViewRange = activityViewRange
        dataRankingMarPageNetBuffer.storeId = storeId
        dataRankingMarPageNetBuffer.clubId = clubId
        dataRankingMarPageNetBufferMe.activityViewRange = activityViewRange
        dataRankingMarPageNetBufferMe.storeId = storeId
        dataRankingMarPageNetBufferMe.clubId = clubId
        type = activityViewRange
        this.clubId = clubId
        this.storeId = storeId
        onRefresh()
    }

    /**
     * Each row binds one member: avatar with a default by sex, nickname, rank number and a mileage
     * text. View type comes from flagEmpty, so the placeholder row added for an empty result shows
     * the empty view.
     */
    override fun adapter(): BaseRecyclerViewAdapter =
            object : UnicoRecyListEmptyAdapter<MarathonMemberKingAllBean>(
                    context,
                    dataMarAllList,
                    R.layout.item_fm_user_marathon_ranking_list
            ) {
                override fun convert(holder: UnicoViewsHolder?, item: MarathonMemberKingAllBean?, position: Int, payloads: MutableList<Any>?) {
                    val avatar = holder?.getView<CSUserAvatar>(R.id.tv_fm_item_start_avatar_marathon)
                    val name = holder?.getView<CSTextView>(R.id.tv_fm_item_start_name_marathon)
                    val km = holder?.getView<CSTextView>(R.id.tv_fm_item_start_km_marathon)
                    val sale = holder?.getView<CSTextView>(R.id.tv_fm_item_start_num_marathon)
                    avatar?.loadHeader(item?.memberAvatar, if (item?.isfamale() == true) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male)
                    name?.text = item?.memberNickName
                    // ranks 1-3 are shown in the header, the list starts at 4
                    sale?.text = (position + 4).toString()
                    val allnum = SpannableString("99\n门店排行")
                    val face0 = ResourcesCompat.getFont(requireContext(), R.font.din_bold_alternate)
                    allnum.setSpan(CsSpanTypeface("", face0, ViewUtils.sp2px(resources, 24f)), 0, allnum.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The approximate marathon count is mileage divided by 42.195 and formatted by
                    // CSSCharTool.setFloatOne. For example, 84.39 km gives 2.0, shown above the km
                    // line.
                    var x = item?.mileage?.toDouble()
                    // 42.195 km per marathon
                    x = x!! / 42.195
                    val setFloat = CSSCharTool.setFloatOne(1, x)
                    if (km != null) {
                        val mail = SpannableString("约$setFloat" + "个马拉松\n" + item!!.mileage?.toString() + "km")
                        val face = ResourcesCompat.getFont(requireContext(), R.font.din_bold_alternate)
                        // Both spans start at the newline, so only the "…km" second line gets the
                        // bold 14sp face and the orange colour; the marathon count keeps the
                        // default style.
                        mail.setSpan(CsSpanTypeface("", face, ViewUtils.sp2px(resources, 14f)), mail.indexOf("\n"), mail.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        mail.setSpan(ForegroundColorSpan(resColor(R.color.color_ff8100)), mail.indexOf("\n"), mail.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        km.text = mail
                    }
                }

                // flagEmpty picks the row type; the placeholder row created with -1 makes the
                // adapter use emptyView instead of convert.
                override fun itemViewType(position: Int): Int = list[position].flagEmpty
                override fun emptyView(context: Context?): FrameLayout =
                        CSViewUtils.createEmptyView(context!!, R.mipmap.icon_place_holder_sport_overview_empty_ss, emptyTipRankList)
            }

    /**
     * Only hides the loading indicator; this result is not shown.
     */
    override fun onLesson(result: FmUserDataRankingBean?) {
        loadingHide()
    }

    override fun onLessonRanKingAll(result: ArrayList<MarathonMemberKingAllBean>?) {
        loadingHide()
        // Recorded before any list change, so a later onLoadMore continues from the page that
        // actually loaded.
        loadedPage = curPage
        // Ends the pull-refresh state for page one and the load-more state for later pages, so the
        // list's spinner stops whatever the result.
        if (curPage <= 1) {
            requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking_mar).refreshComplete()
        } else {
            requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking_mar).loadMoreComplete()
        }
        // A page-one result replaces the whole list, placeholder row included; later pages keep
        // what is there and append.
        if (curPage == 1) {
            if (dataMarAllList.isNotEmpty()) {
                dataMarAllList.clear()
            }
        }
        if (result != null) {
            if (curPage == 1) {
                // On page one the raw result is put in the list so that setMarTitleData can fill
                // the header from its first three entries.
                dataMarAllList.addAll(result)
            }
            val list = setMarTitleData(dataMarAllList)
            if (dataMarAllList.isNotEmpty()) {
                // The list is cleared again so it ends up holding only the entries after the top
                // three. For example, 5 results become 2 rows, shown as ranks 4 and 5.
                if (curPage == 1) {
                    dataMarAllList.clear();
                }
            }
            if (list != null) {
                dataMarAllList.addAll(list)
            } else {
                if (result.isNotEmpty()) {
                    dataMarAllList.addAll(result)
                }
            }
            // The list ends up empty only when page one had three or fewer entries, since all of
            // them went to the header. Then a single placeholder row is added. With zero entries
            // the header is hidden; the tip reads "暂无更多排名~" in both cases because list is non-null
            // and empty there.
            if (dataMarAllList.isEmpty()) {
                dataMarAllList.add(MarathonMemberKingAllBean(-1))
                emptyTipRankList = if (list?.isEmpty() == true) {
                    "暂无更多排名~"
                } else {
                    "暂无排名~"
                }
            } else {
                // The list control is given the size of the raw page result to decide whether to
                // keep offering load-more.
                requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking_mar).setNoMore(result.size)
            }
        }
        requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking_mar)?.adapter?.notifyDataSetChanged()
    }

    /**
     * Fills the own-rank panel; a null result leaves the panel as it was.
     */
    override fun onLessonRanKingMe(result: MarathonMeKingAllBean?) {
        loadingHide()
        if (result != null) {
            requireView().findViewById<CSUserAvatar>(R.id.amb_title_avatar_user_mar).loadHeader(
                    result?.memberAvatar,
                    if (result.memberSex == "1") {
                        R.mipmap.icon_defualt_famale
                    } else {
                        R.mipmap.icon_default_male
                    },
                    true,
                    if (result.memberSex == "1") {
                        R.mipmap.icon_sex_famale
                    } else {
                        R.mipmap.icon_sex_male
                    }
            )
            val hui = SpannableString("我的排名:${result.rankNum ?: "- -"}")
            val face2 = ResourcesCompat.getFont(requireContext(), R.font.din_bold_alternate)
            // The span starts at 5, the length of the "我的排名:" prefix, so only the rank value (or
            // "- -") is bold and orange.
            hui.setSpan(CsSpanTypeface("", face2, ViewUtils.sp2px(resources, 18f)), 5, hui.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            hui.setSpan(ForegroundColorSpan(resColor(R.color.color_ff8100)), 5, hui.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.tv_fm_user_data_text_top_mar).text = hui
            requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_user_name_mar).text = "${result.memberNickName ?: ""}"
            val num = SpannableString("参赛人数${result.memberSignNum ?: "- -"}人")
            val face3 = ResourcesCompat.getFont(requireContext(), R.font.din_bold_alternate)
            // The span runs from 4, after the four-character "参赛人数" prefix, to length - 1, so the
            // closing "人" keeps the plain style.
            num.setSpan(CsSpanTypeface("", face3, ViewUtils.sp2px(resources, 18f)), 4, num.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            num.setSpan(ForegroundColorSpan(resColor(R.color.color_ff8100)), 4, num.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.tv_fm_user_mar_top_num).text = num
            // Same marathon conversion as the list rows: mileage / 42.195, then a span over the km
            // line only.
            var x = result.mileage!!.toDouble()
            x = x / 42.195
            val setFloat = CSSCharTool.setFloatOne(1, x)
            val mail = SpannableString("约$setFloat" + "个马拉松\n" + result.mileage?.toString() + "km")
            val face = ResourcesCompat.getFont(requireContext(), R.font.din_bold_alternate)
            mail.setSpan(CsSpanTypeface("", face, ViewUtils.sp2px(resources, 14f)), mail.indexOf("\n"), mail.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mail.setSpan(ForegroundColorSpan(resColor(R.color.color_ff8100)), mail.indexOf("\n"), mail.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<CSTextView>(R.id.tv_item_store_ranking_user_mar).text = mail
        }
    }

    /**
     * On the first page fills the top-3 header and returns the remaining entries;
     * returns null on later pages.
     */
    private fun setMarTitleData(b: ArrayList<MarathonMemberKingAllBean>): ArrayList<MarathonMemberKingAllBean>? {
        // Stays null unless curPage is 1, which tells onLessonRanKingAll to append the raw page
        // instead.
        var listNo: ArrayList<MarathonMemberKingAllBean>? = null
        if (curPage == 1) {
            // All three labels are reset on every first-page call, undoing the blanking that the
            // 1- and 2-entry cases apply to empty slots.
            requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_info1_mar).text = "里程(km)"
            requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_info2_mar).text = "里程(km)"
            requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_info3_mar).text = "里程(km)"
            listNo = ArrayList()
            // An empty page one hides the whole header block and returns an empty list, not null.
            if (b.isNotEmpty()) {
                requireView().findViewById<CSLinearLayout>(R.id.tmp_block0_mar).visibility = View.VISIBLE
                // At most three entries go to the header; the when below fills the slots that have
                // data, and each missing slot gets the empty image, a blank label, "- -" and
                // "无人上榜".
                val listTop = b.take(3)
                val dataOne = b[0]
                // Slot 1 shows the nickname with "" for null, while slots 2 and 3 assign
                // memberNickName directly.
                when (listTop.size) {
                    3 -> {
                        requireView().findViewById<CSUserAvatar>(R.id.amb_title_avatar1_mar).loadHeader(
                                dataOne.memberAvatar,
                                if (dataOne.memberSex == "1") {
                                    R.mipmap.icon_defualt_famale
                                } else {
                                    R.mipmap.icon_default_male
                                },
                                true,
                                if (dataOne.memberSex == "1") {
                                    R.mipmap.icon_sex_famale
                                } else {
                                    R.mipmap.icon_sex_male
                                }
                        )
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_name1_mar).text = "${dataOne.memberNickName ?: ""}"
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_data1_mar).text = dataOne.mileage
                        val dataTwo = b[1]
                        requireView().findViewById<CSUserAvatar>(R.id.amb_title_avatar2_mar).loadHeader(
                                dataTwo.memberAvatar,
                                if (dataTwo.memberSex == "1") {
                                    R.mipmap.icon_defualt_famale
                                } else {
                                    R.mipmap.icon_default_male
                                },
                                true,
                                if (dataTwo.memberSex == "1") {
                                    R.mipmap.icon_sex_famale
                                } else {
                                    R.mipmap.icon_sex_male
                                }
                        )
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_name2_mar).text = dataTwo.memberNickName
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_data2_mar).text = dataTwo.mileage
                        val dataThree = b[2]
                        requireView().findViewById<CSUserAvatar>(R.id.amb_title_avatar3_mar).loadHeader(
                                dataThree.memberAvatar,
                                if (dataThree.memberSex == "1") {
                                    R.mipmap.icon_defualt_famale
                                } else {
                                    R.mipmap.icon_default_male
                                },
                                true,
                                if (dataThree.memberSex == "1") {
                                    R.mipmap.icon_sex_famale
                                } else {
                                    R.mipmap.icon_sex_male
                                }
                        )
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_name3_mar).text = dataThree.memberNickName
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_data3_mar).text = dataThree.mileage
                    }
                    // Two entries: slots 1 and 2 are filled from b[0] and b[1], and slot 3 gets
                    // the empty look.
                    2 -> {
                        requireView().findViewById<CSUserAvatar>(R.id.amb_title_avatar1_mar).loadHeader(
                                dataOne.memberAvatar,
                                if (dataOne.memberSex == "1") {
                                    R.mipmap.icon_defualt_famale
                                } else {
                                    R.mipmap.icon_default_male
                                },
                                true,
                                if (dataOne.memberSex == "1") {
                                    R.mipmap.icon_sex_famale
                                } else {
                                    R.mipmap.icon_sex_male
                                }
                        )
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_name1_mar).text = "${dataOne.memberNickName ?: ""}"
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_data1_mar).text = dataOne.mileage
                        val dataTwo = b[1]
                        requireView().findViewById<CSUserAvatar>(R.id.amb_title_avatar2_mar).loadHeader(
                                dataTwo.memberAvatar,
                                if (dataTwo.memberSex == "1") {
                                    R.mipmap.icon_defualt_famale
                                } else {
                                    R.mipmap.icon_default_male
                                },
                                true,
                                if (dataTwo.memberSex == "1") {
                                    R.mipmap.icon_sex_famale
                                } else {
                                    R.mipmap.icon_sex_male
                                }
                        )
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_name2_mar).text = dataTwo.memberNickName
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_data2_mar).text = dataTwo.mileage
                        requireView().findViewById<CSUserAvatar>(R.id.amb_title_avatar3_mar).loadImage(R.mipmap.icon_user_sport_rank_top_empty)
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_info3_mar).text = ""
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_name3_mar).text = "- -"
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_data3_mar).text = "无人上榜"
                    }
                    // One entry: only slot 1 is filled, and slots 2 and 3 both get the empty look.
                    1 -> {
                        requireView().findViewById<CSUserAvatar>(R.id.amb_title_avatar1_mar).loadHeader(
                                dataOne.memberAvatar,
                                if (dataOne.memberSex == "1") {
                                    R.mipmap.icon_defualt_famale
                                } else {
                                    R.mipmap.icon_default_male
                                },
                                true,
                                if (dataOne.memberSex == "1") {
                                    R.mipmap.icon_sex_famale
                                } else {
                                    R.mipmap.icon_sex_male
                                }
                        )
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_name1_mar).text = "${dataOne.memberNickName ?: ""}"
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_data1_mar).text = dataOne.mileage
                        requireView().findViewById<CSUserAvatar>(R.id.amb_title_avatar2_mar).loadImage(R.mipmap.icon_user_sport_rank_top_empty)
                        requireView().findViewById<CSUserAvatar>(R.id.amb_title_avatar3_mar).loadImage(R.mipmap.icon_user_sport_rank_top_empty)
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_info2_mar).text = ""
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_info3_mar).text = ""
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_name2_mar).text = "- -"
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_name3_mar).text = "- -"
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_data2_mar).text = "无人上榜"
                        requireView().findViewById<CSTextView>(R.id.tv_fm_data_ranking_data3_mar).text = "无人上榜"
                    }
                }
                // Returns everything after the top three; it is empty when page one had three or
                // fewer entries.
                listNo!!.addAll(b.drop(3))
            } else {
                requireView().findViewById<CSLinearLayout>(R.id.tmp_block0_mar).visibility = View.GONE
            }
        } else {
            listNo = null
        }
        return listNo
    }

    /**
     * Stops the spinner that matches the page and shows the error message as a toast. The list and
     * loadedPage are left as they were, so the next load-more asks for the same page again.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        if (curPage <= 1) {
            requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking_mar).refreshComplete()
        } else {
            requireView().findViewById<CSXRecyclerView>(R.id.rx_fm_user_data_ranking_mar).loadMoreComplete()
        }
        CSToast.t(requireContext(), e.message)
    }

    /**
     * Always asks for page one of the list and the own rank; the list result then replaces the
     * header and the rows.
     */
    override fun onRefresh() {
        loading()
        curPage = 1
        dataRankingMarPageNetBuffer.pageNum = curPage
        dataRankingPresenter?.getMemberRankingList(dataRankingMarPageNetBuffer)
        dataRankingPresenter?.getMeRankingList(dataRankingMarPageNetBufferMe)
    }

    /**
     * Asks for the page after the last one that loaded, not curPage + 1, so a failed page is
     * requested again. The own rank is fetched again with the same filters.
     */
    override fun onLoadMore() {
        curPage = loadedPage + 1
        dataRankingMarPageNetBuffer.pageNum = curPage
        dataRankingPresenter?.getMemberRankingList(dataRankingMarPageNetBuffer)
        dataRankingPresenter?.getMeRankingList(dataRankingMarPageNetBufferMe)
    }

}
