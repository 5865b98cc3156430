/*
 * Shows a paged, refreshable list of a member's booked lessons for one list type, and lets the
 * member cancel a booking or leave a waiting queue. preInitView must run first, because it reads
 * the type argument and attaches the presenter that onRefresh and onLoadMore force-unwrap. Each
 * refresh or load-more asks the presenter for page curPage. The presenter answers through
 * onLesson, which rewrites otherDatas, the list the adapter binds from. Cancel buttons open
 * confirmation dialogs that call into the presenter, and its success callbacks show a result
 * dialog whose confirm button calls onRefresh again.
 */
package cn.welviren.customer.fragment.self.lesson

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.bean.GcourseLimiterInfoBean
import cn.welviren.customer.bean.mine.FmLessonBean
import cn.welviren.customer.fragment.self.lesson.adapter.LessonSortListAdapter
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CsImgLoader
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.BaseViewHolder
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.ui.main.MainActivity
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CsNorDialog
import cn.welviren.customer.widget.round_img.CornerImageView

/**
 * 课程-上课数据列表
 */
class FmLessonSortListFragment : BaseLazyFragmentWithListWrapper(),
        IFmLessonList, IFmLessonSortList
{

    // List type sent with every fmMainLessonList request; it stays -1 when the fragment was built
    // without a "type" argument.
    private var type: Int = -1
    // Backing list for the adapter's binding, item count and view types, rewritten by onLesson;
    // after an empty first page it holds a single FmLessonBean(-1) row.
    val otherDatas: ArrayList<FmLessonBean> = ArrayList()
    var lessonSortAdapter: LessonSortListAdapter? = null

    // Set in adapter(); onLesson force-unwraps it, so the list adapter must exist before any data
    // arrives.
    var lessonAdapter: UnicoRecyListEmptyAdapter<FmLessonBean>? = null
    var fmLessonListPresenter: FmLessonPresenter? = null


    companion object {
        /**
         * Builds the fragment with the list type stored under "type" in its arguments, which
         * preInitView reads back.
         */
        fun instance(type: Int): FmLessonSortListFragment {
            val fragment = FmLessonSortListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun preInitView() {

        // Missing arguments and a missing key both fall back to -1.
        type = arguments?.getInt("type", -1) ?: -1

        // The presenter gets this fragment as its view, so its results come back through the
        // callback methods below.
        fmLessonListPresenter = FmLessonPresenter()
        fmLessonListPresenter?.attach(this)

        norDialog = CsNorDialog.attach(context)
    }

    // The first load reuses the pull-to-refresh path.
    override fun data() {
        onRefresh()
    }


    override fun onRefresh() {
        super.onRefresh()
        // The request goes out after super.onRefresh, so it carries whatever curPage the base
        // class holds at that point; onLesson treats page 1 as a full replacement.
        fmLessonListPresenter!!.fmMainLessonList(type, curPage)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        // Same request as a refresh, differing only in curPage; onLesson appends rather than
        // replaces when curPage is above 1.
        fmLessonListPresenter!!.fmMainLessonList(type, curPage)
    }

    @SuppressLint("SetTextI18n")
    override fun adapter(): BaseRecyclerViewAdapter
    {
        // Binds rows from otherDatas; the adapter reads that list directly for its count and view
        // types, so changes to it only show after notifyDataSetChanged.
        lessonAdapter = object : UnicoRecyListEmptyAdapter<FmLessonBean>(context, otherDatas, R.layout.item_lesson_sort_list_layout)
        {
            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // For the empty-state row, the "look more" button opens MainActivity with tabIndex
                // 1.
                if (holder is UnicoRecyListEmptyAdapter<*>.VhEmpty) {
                    holder.itemView.findViewById<CSTextView>(R.id.empty_look_more).setOnClickListener {
                        context.startActivity(
                                MainActivity.obtain(context).putExtra("tabIndex", 1)
                        )
                    }
                }
            }

            // Fills one booking row: coach, time, store label, room, course title and avatar, then
            // the status line and the cancel button, whose look and dialog depend on course type
            // and queue state.
            override fun convert(holder: UnicoViewsHolder?, b: FmLessonBean?, position: Int, payloads: MutableList<Any>)
            {
                val mTvCourseName = holder?.getView<CSTextView>(R.id.tv_lesson_sort_activeName)
                val mTvCoachName = holder?.getView<CSTextView>(R.id.tv_lesson_coachName)
                val mTvStoreName = holder?.getView<CSTextView>(R.id.tv_lesson_sort_list_storeName)
                val mTvLessonDate = holder?.getView<CSTextView>(R.id.tv_lesson_sort_list_data)
                val mIvCoachHead = holder?.getView<CornerImageView>(R.id.iv_lesson_sort_list_coachHead)

                mTvCoachName?.text = "教练:${b?.coachName}"
                mTvLessonDate?.text = "上课时间:${b?.courseDate}"

                //判断是否有集团
                if (b?.clubName.equals("") || b?.clubName == null) {  //空的则显示单店
                    // With no club name, only the store name is shown.
                    mTvStoreName?.text = b?.storeName
                } else {
                    // When both names are present they show as "club·store" with the club part
                    // coloured, e.g. "A·B" colours "A"; with a club but no store, only the club
                    // name is shown.
                    if (!b?.storeName.equals("") && b?.storeName != null) {  //显示集团加单店
                        mTvStoreName?.text = setClubTxtColor("${b.clubName}·${b.storeName}")
                    } else {
                        mTvStoreName?.text = "${b?.clubName}" //单店属于这个集团
                    }
                }

                //课程状态
                val mTvClassStatus = holder?.getView<CSTextView>(R.id.tv_lesson_classStatus)
                val mTvStoreStuStatus = holder?.getView<CSTextView>(R.id.tv_lesson_storeStu)
                val mTvClassStatus2 = holder?.getView<CSTextView>(R.id.tv_lesson_classStatus2)
                val mRlBtn = holder?.getView<CSLinearLayout>(R.id.cll_lesson_tot_or_btn)
                val mTvCanelButton = holder?.getView<CSTextView>(R.id.tv_lesson_btnStatus)
                val mTvLessonRoom = holder?.getView<CSTextView>(R.id.tv_lesson_sort_list_room)
                //显示上课教室
                mTvLessonRoom?.text = "上课教室:${b?.roomName}"
                mTvClassStatus?.visibility = View.VISIBLE

                // The extra status label is shown only when conty is "4".
                if (b?.conty == "4") {
                    mTvStoreStuStatus?.visibility = View.VISIBLE
                } else {
                    mTvStoreStuStatus?.visibility = View.GONE
                }

                // courseType 1 is a group class: the title is prefixed 团操课, the avatar comes from
                // pic and the room is shown. Any other type is private: the avatar is the coach's
                // picture and the room is hidden. In both cases the default image follows
                // isfamale.
                if (b?.courseType == 1) { //团操课需要特殊对待
                    mTvCourseName?.text = if (b.courseName.isNullOrEmpty()) "团操课" else "团操课·${b.courseName}"
                    CsImgLoader.instance().displayImgAsBitmap(context,
                            b.pic,
                            mIvCoachHead,
                            if (b.isfamale()) R.mipmap.icon_defualt_famales else R.mipmap.icon_default_males)

                    mTvLessonRoom?.visibility = View.VISIBLE
                } else {
                    mTvCourseName?.text = if (b?.courseName.isNullOrEmpty()) "私教课" else "私教课·${b?.courseName}"
                    CsImgLoader.instance().displayImgAsBitmap(context,
                            b?.coachPic,
                            mIvCoachHead,
                            if (b?.isfamale() == true) R.mipmap.icon_defualt_famales else R.mipmap.icon_default_males)

                    mTvLessonRoom?.visibility = View.GONE
                }

                //判断是否约课人数多于课程人数 ，根据isInQueue，1则显示取消排队
                if (b?.isInQueue == "1") {
                    // Queued booking: a green button to leave the queue, and a status line with
                    // the queue position, e.g. 3rd of 5 waiting.
                    mTvCanelButton?.visibility = View.VISIBLE
                    mTvCanelButton?.setBackgroundResource(R.drawable.shape_corner14_33be75)
                    mTvCanelButton?.text = "取消排队"
                    mTvCanelButton?.setTextColor(rcolor(R.color.white))
                    mTvClassStatus?.text = "目前排在${b.currInQueueIndex}名(共${b.totalInQueueCount}人排队)"
                } else {
                    // Not queued: the cancel-booking button appears only when isCanel is "1", and
                    // the status line states the no-cancel window taken from notCanelTime.
                    mTvCanelButton?.visibility = if (b?.isCanel == "1") View.VISIBLE else View.GONE
                    mTvCanelButton?.setBackgroundResource(R.drawable.shape_corner14_stroke1_ffd43f)
                    mTvCanelButton?.text = "取消预约"
                    mTvCanelButton?.setTextColor(rcolor(R.color.black_0c0c0c))
                    // Values above 60 go through CSSCharTool.formatTimeS; exactly 60 reads as one
                    // hour; smaller values, e.g. 30, print as "30 分钟".
                    if (b?.notCanelTime?.toInt()!! > 60) {
                        mTvClassStatus?.text = "上课前 ${CSSCharTool.formatTimeS(b!!.notCanelTime!!.toLong())} 分钟不可取消"
                    } else {
                        if (b!!.notCanelTime!!.toInt() == 60) {
                            mTvClassStatus?.text = "上课前 1 小时不可取消"
                        } else {
                            mTvClassStatus?.text = "上课前 ${b.notCanelTime!!.toInt()} 分钟不可取消"
                        }
                    }
                }

                //按钮的点击事件
                mTvCanelButton?.setOnClickListener {
                    // Group classes branch on queue state; every other course goes straight to a
                    // confirm dialog that calls cancelCourse with the booking id.
                    if (b!!.courseType != null && b.courseType == 1) {  //团操课特殊处理
                        if (b.isInQueue == "1") {
                            CSDialogStandard.with()
                                    .message("您目前排在${b.currInQueueIndex}名,共有${b.totalInQueueCount}人在排队，确定取消排队吗？")
                                    .center()
                                    .title("温馨提示")
                                    .bleft("确认取消") { fragment, view, obs ->
                                        fmLessonListPresenter?.groupLessonSubmitQueue(b.id.toString())
                                        // Leaving the queue is sent through groupLessonSubmitQueue
                                        // with the booking id; success arrives in onDataCancel.
                                        fragment.dismiss()
                                    }
                                    .bright("再想想") { fragment, view, obs ->
                                        fragment.dismiss()
                                    }
                                    .show(childFragmentManager)
                        } else {
                            // Group bookings first fetch their cancel limits; the loading
                            // indicator stays until the presenter answers in
                            // onLesson(GcourseLimiterInfoBean, FmLessonBean) or onFailed.
                            loading()
                            fmLessonListPresenter?.gCourseLimiterInfo(b)
                        }
                    } else {
                        //取消预约
                        CsNorDialog.attach(context)
                                .title("温馨提示")
                                .msg("您将取消${b.canleTimeString}\n\n${b.coachName} ${b.courseName}")
                                .cancelable(false)
                                .btnCancel("确认取消") { d, v ->
                                    fmLessonListPresenter?.cancelCourse(b.id!!)
                                    d.dismiss()
                                }
                                .btnOkR("再想想", null)
                                .play()
                    }
                }
            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: FmLessonBean?, position: Int) {

            }

            // Each row's flagEmpty is handed to the base adapter as its view type.
            override fun itemViewType(position: Int): Int {
                return otherDatas[position].flagEmpty
            }

            //空View,逻辑交给它自己判断
            override fun emptyView(context: Context?): FrameLayout {
                // Empty-state layout with the tip and a visible bottom button, which
                // onBindViewHolder wires to open the main screen.
                return CSViewUtils.createEmptyViewNotBgColor(context!!, emptyTip = "您还没有待上课程，快去约课吧~", bottomS = "去首页看看", bottomIsVisible = true)
            }

            // The count is the size of otherDatas, or 0 when it holds nothing.
            override fun getItemCount(): Int {
                val size = otherDatas
                return if (size.isNotEmpty()) this@FmLessonSortListFragment.otherDatas.size else 0; }

            override fun getItemId(position: Int): Long {
                return super.getItemId(position)
            }

            // Colours the text before the first "·"; callers pass "club·store", so only the club
            // part is coloured.
            private fun setClubTxtColor(sTitle: String): SpannableString {

                val sp = SpannableString(sTitle)
                sp.setSpan(
                        ForegroundColorSpan(resColor(R.color.color_bdbf197)),
                        0,
                        sTitle.indexOf("·"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return sp
            }
        }
        return lessonAdapter!!
    }

    /************************* 数据回调 *************************/
    override fun onLesson(b: MutableList<FmLessonBean>?) {
        // Hides the loading indicator and ends the refresh or load-more state for the current page
        // before the data is touched.
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        if (curPage == 1) {
            // The first page replaces the list. Later pages append.
            otherDatas.clear()
            // The adapter is told about the cleared list before rows are added back, and told
            // again at the end.
            lessonAdapter!!.notifyDataSetChanged()
            if (b.isNullOrEmpty()) {
                // An empty or null first page leaves a single placeholder FmLessonBean(-1), so one
                // row remains for the empty view.
                otherDatas.add(FmLessonBean(-1))
            } else {
                otherDatas.addAll(b)
            }
        } else if (b != null) {
            // Later pages append; a null page adds nothing.
            otherDatas.addAll(b)
        }
        lessonAdapter!!.notifyDataSetChanged()
    }

    //取消后刷新列表
    override fun onCancel(b: String) {
        // The cancel succeeded; pressing 确定 reloads the list through onRefresh.
        loadingHide()
        CsNorDialog.attach(context)
                .title("温馨提示")
                .msg("取消预约成功")
                .cancelable(false)
                .btnCancelS(null, null)
                .btnOkR("确定") { d, v ->
                    onRefresh()
                    d.dismiss()
                }
                .play()
    }

    // Set in preInitView; the dialogs below each attach a fresh CsNorDialog instead.
    private var norDialog: CsNorDialog? = null
    //团操课查询剩余取消次数回调
    override fun onLesson(b: GcourseLimiterInfoBean?, ss: FmLessonBean?) {
        // Handles the cancel-limit answer for group booking ss; a null b shows nothing.
        loadingHide()
        b?.let {
            // rateLimitEnable 0 means no weekly limit, so the plain cancel dialog is shown.
            if (it.rateLimitEnable == 0) //没开启，百分百普通取消
            {
                CsNorDialog.attach(context)
                        .title("温馨提示")
                        .msg("您将取消${ss?.canleTimeString}\n\n${ss?.coachName} ${ss?.courseName}")
                        .cancelable(false)
                        .btnCancel("确认取消") { d, v ->
                            fmLessonListPresenter?.cancelCourse(ss?.id!!)
                            d.dismiss()
                        }
                        .btnOkR("再想想", null)
                        .play()
                return
            }

            // Remaining chances are rateLimiter minus subedRateLimiter; e.g. 3 and 3 leave 0, so
            // the member gets a no-more-chances dialog with an option to call the store.
            if (it.rateLimiter!! - it.subedRateLimiter!! < 1)  // 还可用的取消次数小于1则提示联系门店人员
            {
                CsNorDialog.attach(context)
                        .title("温馨提示")
                        .msg("本周内您已经没有取消机会了哦\n\n请联系门店人员～")
                        .cancelable(false)
                        .btnCancel("我知道了", null)
                        .btnOkR("联系门店") { d, v ->
                            if (ss?.storePhone.isNullOrEmpty()) {
                                // Without a store phone only a toast appears; otherwise the number
                                // is dialled through CSSysUtil.callMobile.
                                CSToast.t(requireContext(), "门店暂无联系方式")
                            } else {
                                CSSysUtil.callMobile(requireContext(), ss?.storePhone.toString())
                            }
                            d.dismiss()
                        }
                        .play()
                return
            }

            // With chances left, e.g. 3 and 1, the message lists the booking followed by
            // "本周内您还有2次取消机会" in red.
            val builder = SpannableStringBuilder()
            builder.append("您将取消${ss?.canleTimeString}\n\n${ss?.coachName} ${ss?.courseName}")
                    .append("\n\n")

            val tips = "本周内您还有${it.rateLimiter!! - it.subedRateLimiter!!}次取消机会"
            val spt = SpannableString(tips)
            spt.setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 0, spt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            builder.append(spt)

            // Confirming calls cancelCourse with the booking id, which ends in onCancel on
            // success.
            CsNorDialog.attach(context)
                    .title("温馨提示")
                    .msg(builder)
                    .cancelable(false)
                    .btnCancel("确认取消") { p0, p1 ->
                        fmLessonListPresenter?.cancelCourse(ss?.id!!)
                        p0.dismiss()
                    }
                    .btnOkR("再想想", null)
                    .play()
        }

    }

    //取消排队后刷新列表
    override fun onDataCancel(b: String?) {
        // Leaving the queue succeeded; pressing 确定 reloads the list.
        loadingHide()
        CsNorDialog.attach(context)
                .title("温馨提示")
                .msg("取消排队成功")
                .cancelable(false)
                .btnCancelS(null, null)
                .btnOkR("确定") { d, v ->
                    onRefresh()
                    d.dismiss()
                }
                .play()
    }

    //确认排队按钮回调
    override fun onConfirm(b: String) {
    }

    override fun onInvisible() {
    }

    // Shows the error message, ends the refresh or load-more state and hides loading; the rows
    // already shown are left in place.
    override fun onFailed(e: Throwable, code: Int) {
        CSToast.t(requireContext(), e.message)
        actionRefreshCompleted(curPage, mListView())
        loadingHide()
    }


}
