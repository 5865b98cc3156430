/*
 * A marathon activity list fragment whose rows come from nine locally built sample beans rather
 * than from a request. preInitView reads the type argument, attaches an FmPrizeStatePresenter and
 * a dialog, then fills otherDatas through setData. adapter() builds an anonymous list adapter that
 * reads otherDatas directly for count, view type and binding. For each row, convert sets an image,
 * a status badge chosen by prizeStatus, and the name and time, and styles the number inside two
 * sentences with colour, bold and size spans. Presenter failures show a toast, close the refresh
 * state for curPage and hide the loading view.
 */
package cn.welviren.customer.fragment.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.data.FmMarathonActivityBean
import cn.welviren.customer.bean.mine.FmLessonBean
import cn.welviren.customer.fragment.self.lesson.adapter.LessonSortListAdapter
import cn.welviren.customer.fragment.self.prize.FmPrizeStatePresenter
import cn.welviren.customer.fragment.self.prize.IPrizeStateList
import cn.welviren.customer.ui.activity.UserMarathonShareWebActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CsNorDialog

/**
 * 马拉松活动列表
 * */
class FmMarathonConductFragment : BaseLazyFragmentWithListWrapper(), IPrizeStateList {
    /**
     * Attached in preInitView; because it is lateinit, any access before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fmLessonListPresenter: FmPrizeStatePresenter
    var lessonSortAdapter: LessonSortListAdapter?=null
    /**
     * Assigned in adapter() and returned from there; it binds straight from otherDatas, so
     * whatever that list holds is what the rows show.
     */
    var marAdapter: UnicoRecyListEmptyAdapter<FmMarathonActivityBean>?=null
    private var norDialog: CsNorDialog?=null
    /**
     * Backing list shared with the adapter; setData appends nine sample items (3 + 2 + 2 + 2), and
     * nothing in this class clears it.
     */
    val otherDatas = ArrayList<FmMarathonActivityBean>()
    private var type = -1

    override fun preInitView() {
        // getInt's default covers a missing key and the elvis covers a null Bundle, so type is -1
        // in both cases.
        type = arguments?.getInt("type", -1)?: -1
        fmLessonListPresenter = FmPrizeStatePresenter()
        fmLessonListPresenter.attach(this)
        norDialog = CsNorDialog.attach(context)
        // setData appends on each call, so running preInitView twice on one instance would give
        // eighteen rows instead of nine.
        setData()
    }

    companion object {
        /**
         * Stores the type in the arguments Bundle, which the framework keeps across fragment
         * recreation; preInitView reads it back under the same "type" key.
         */
        fun instance(type: Int): FmMarathonConductFragment {
            return FmMarathonConductFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
        }
    }

    /**
     * Requests nothing, so the list holds only what setData put into otherDatas.
     */
    override fun data() {
    }

    // 填充本地示例数据
    private fun setData(){
        // Each iteration creates a new bean, so rows are separate objects; each group uses its own
        // prizeStatus (1, 0, 2, 3), and convert turns that value into the status badge.
        for (i in 0 until 3) {
            val item = FmMarathonActivityBean()
            item.prizeStatus=1
            item.name="2021全国马拉松系列赛-北京站"
            item.prizePic="https://oss.example/saas/saas_ba398207-50f7-4e37-86cc-802b0275c4a8.png"
            item.prizeTime="2021/06/21 06:55 - 2022/08/12 15:00"
            item.endDays="5"
            item.peorNum="274"
            item.signUp="6"
            otherDatas.add(item)
        }
        for (i in 0 until 2) {
            val item = FmMarathonActivityBean()
            item.prizeStatus=0
            item.name="2021时光迷你马拉松-速度与城市并肩，用脚步穿越千年"
            item.prizePic="https://shop.example/upload/image/202106/6a37afff-b0e2-4dee-b7f1-6a0cd53e8a8b_source.jpg"
            item.prizeTime="2021/06/21 06:55 - 2022/08/12 15:00"
            item.endDays="5"
            item.peorNum="274"
            item.signUp="69"
            otherDatas.add(item)
        }
        for (i in 0 until 2) {
            val item = FmMarathonActivityBean()
            item.prizeStatus=2
            item.name="2021武汉马拉松-跑出不一样"
            item.prizePic="https://shop.example/upload/image/202106/41b3bfdf-c44b-4ef9-a319-ce980cdb284e_source.jpg"
            item.prizeTime="2021/06/21 06:55 - 2022/08/12 15:00"
            item.endDays="5"
            item.peorNum="274"
            item.signUp="3"
            otherDatas.add(item)
        }
        for (i in 0 until 2) {
            val item = FmMarathonActivityBean()
            item.prizeStatus=3
            item.name="2021全国马拉松系列赛-内蒙古站"
            item.prizePic="https://oss.example/saas/saas_ba398207-50f7-4e37-86cc-802b0275c4a8.png"
            item.prizeTime="2021/06/21 06:55 - 2022/08/12 15:00"
            item.endDays="6"
            item.peorNum="1274"
            item.signUp="8"
            otherDatas.add(item)
        }
    }
    /**
     * Only defers to the base class; this fragment adds no paging of its own.
     */
    override fun onRefresh() {
        super.onRefresh()
    }

    override fun onLoadMore() {
        super.onLoadMore()
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        // An anonymous adapter over otherDatas using the marathon row layout; its overrides supply
        // the view type, count, empty view, click handling and binding.
        marAdapter = object :UnicoRecyListEmptyAdapter<FmMarathonActivityBean>(context, otherDatas, R.layout.item_fm_marathon_activity_list){
            override fun itemViewType(position: Int): Int {
                // The view type is taken directly from each bean's flagEmpty field.
                return otherDatas[position].flagEmpty
            }

            // Gives otherDatas.size, which is 0 for an empty list.
            override fun getItemCount(): Int = if (otherDatas.isNotEmpty()) otherDatas.size else 0

            override fun emptyView(context: Context?): FrameLayout {
                // context!! throws if the empty view is requested while the adapter has no
                // context.
                return CSViewUtils.createEmptyViewNotBgColor(context!!, emptyTip = "您还没有待上课程，快去约课吧~", bottomS = "去首页看看", bottomIsVisible = true)
            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: FmMarathonActivityBean?, position: Int) {
                // Every row opens the same page with the same title and URL extras, whichever item
                // or position was tapped.
                startActivity(Intent(context, UserMarathonShareWebActivity::class.java).putExtra("adsTitle","活动中心").putExtra("adsUrl",Constants.H5_AGREEMENT))
            }

            override fun convert(holder: UnicoViewsHolder?, b: FmMarathonActivityBean?, position: Int, payloads: MutableList<Any>?) {
                // Each lookup is cast to a nullable type, so a null holder gives null; the image
                // view is then forced with !!, while every other view is null-checked before use.
                val if_item_lesson_list_img = holder?.getView(R.id.iv_item_marathon_list_img) as CSImageView?
                val if_item_lesson_list_right_status = holder?.getView(R.id.iv_item_marathon_list_right_status) as CSImageView?
                val if_item_lesson_list_name = holder?.getView(R.id.iv_item_marathon_list_name) as CSTextView?
                val if_item_lesson_list_activity_time = holder?.getView(R.id.iv_item_marathon_list_activity_time) as CSTextView?
                val if_item_lesson_list_count_down = holder?.getView(R.id.iv_item_marathon_list_count_down) as CSTextView?
                val if_item_lesson_list_number_people = holder?.getView(R.id.iv_item_marathon_list_number_people) as CSTextView?
                val if_item_lesson_list_activity_end_day = holder?.getView(R.id.iv_item_marathon_list_activity_end_day) as CSTextView?
                CSImageLoader.display(if_item_lesson_list_img!!, Uri.parse(b?.prizePic?:""), R.mipmap.icon_place_holder_reactangle)
                // Picks one of four status drawables; any other value, or a null bean, sets
                // nothing, so a recycled row keeps the badge from its earlier item.
                when (b?.prizeStatus) {
                    1 -> {
                        if (if_item_lesson_list_right_status != null) {
                            if_item_lesson_list_right_status.setImageResource(R.mipmap.icon_marathon_list_right_hace_in_hand)
                        }
                    }
                    0 -> {
                        if (if_item_lesson_list_right_status != null) {
                            if_item_lesson_list_right_status.setImageResource(R.mipmap.icon_marathon_list_right_registering)
                        }
                    }
                    2 -> {
                        if (if_item_lesson_list_right_status != null) {
                            if_item_lesson_list_right_status.setImageResource(R.mipmap.icon_marathon_list_right_not_started)
                        }
                    }
                    3 -> {
                        if (if_item_lesson_list_right_status != null) {
                            if_item_lesson_list_right_status.setImageResource(R.mipmap.icon_marathon_list_right_end)
                        }
                    }
                }
                if (if_item_lesson_list_name != null) {
                    if_item_lesson_list_name.text=b?.name
                }
                if (if_item_lesson_list_activity_time != null) {
                    // String concatenation with a null bean produces the literal text "null" after
                    // the prefix.
                    if_item_lesson_list_activity_time.text="活动时间:"+b?.prizeTime
                }
                if (if_item_lesson_list_number_people != null) {
                    // The spans run from index 2, just past the two-character prefix, to the first
                    // 个, so only the number is styled; with signUp "6" the text is 剩余6个报名余额 and
                    // the range is [2, 3).
                    val mSpannableStringBuilder = SpannableString("剩余${b?.signUp}个报名余额");
                    val mForegroundColorSpan = ForegroundColorSpan((context.resources.getColor(R.color.color_ff3500)));
                    mSpannableStringBuilder.setSpan(mForegroundColorSpan, 2, mSpannableStringBuilder.indexOf("个"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val mBoldSpan = StyleSpan(Typeface.BOLD)
                    mSpannableStringBuilder.setSpan(mBoldSpan, 2, mSpannableStringBuilder.indexOf("个"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Colour, bold and the 15sp size are each a separate span object set over the
                    // same range.
                    val mAbsoluteSizeSpan = AbsoluteSizeSpan(CSSysUtil.sp2px(context, 15f))
                    mSpannableStringBuilder.setSpan(mAbsoluteSizeSpan, 2, mSpannableStringBuilder.indexOf("个"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    if_item_lesson_list_number_people.text= mSpannableStringBuilder
                }
                if (if_item_lesson_list_activity_end_day != null) {
                    // The prefix 赛事还有 has four characters, so the range is [4, index of 天); with
                    // endDays "5" that is [4, 5), just the digit.
                    val mSpannableStringBuilder = SpannableString("赛事还有${b?.endDays}天结束");
                    val mForegroundColorSpan = ForegroundColorSpan((context.resources.getColor(R.color.color_ff3500)));
                    mSpannableStringBuilder.setSpan(mForegroundColorSpan, 4, mSpannableStringBuilder.indexOf("天"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val mBoldSpan = StyleSpan(Typeface.BOLD)
                    mSpannableStringBuilder.setSpan(mBoldSpan, 4, mSpannableStringBuilder.indexOf("天"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val mAbsoluteSizeSpan = AbsoluteSizeSpan(CSSysUtil.sp2px(context, 15f))
                    mSpannableStringBuilder.setSpan(mAbsoluteSizeSpan, 4, mSpannableStringBuilder.indexOf("天"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    if_item_lesson_list_activity_end_day.text= mSpannableStringBuilder
                }

            }

            override fun getItemId(position: Int): Long {
                return super.getItemId(position)
            }
        }

        // Cannot be null here because it was assigned just above.
        return marAdapter!!
    }

    /**
     * Lesson results delivered through this callback are ignored by this fragment.
     */
    override fun onLesson(b: List<FmLessonBean>?) {
    }

    /**
     * Clears the refresh state and the loading view after the toast; requireContext throws
     * IllegalStateException if the fragment is no longer attached when the failure arrives.
     */
    override fun onFailed(e: Throwable, code: Int) {
        CSToast.t(requireContext(), e.message)
        actionRefreshCompleted(curPage, mListView())
        loadingHide()
    }

    /**
     * Dialog confirm and cancel callbacks take no action in this fragment.
     */
    override fun onConfirm(b: String?) {
    }

    override fun onCancel(b: String?) {
    }

    /**
     * Becoming invisible triggers no work here.
     */
    override fun onInvisible() {
    }
}
