/*
 * Binds each FmLessonBean in datas to one row of item_lesson_sort_list_layout, filling in the
 * coach, time, place, room, cancellation rule, and a course-type title and image. The same datas
 * list is handed to the base adapter and kept here, so itemViewType and getItemCount read the list
 * the rows are drawn from. When the list is empty, the base adapter can show the view built by
 * emptyView. A row's cancel button opens a dialog worded from that row's bean.
 */
package cn.welviren.customer.fragment.self.lesson.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.mine.FmLessonBean
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CsImgLoader
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CsNorDialog
import cn.welviren.customer.widget.round_img.CornerImageView

/**
 * describe: 已预约课程适配器
 */
class LessonSortListAdapter(c: Context, datas: ArrayList<FmLessonBean>) :
        UnicoRecyListEmptyAdapter<FmLessonBean>(c, datas, R.layout.item_lesson_sort_list_layout) {

    /**
     * Kept as a property because itemViewType and getItemCount index into it, and it is the same
     * list object given to the superclass.
     */
    val datas: ArrayList<FmLessonBean> = datas

    override fun convert(holder: UnicoViewsHolder?, b: FmLessonBean?, position: Int, payloads: MutableList<Any>?) {

        val tv1 = holder?.getView(R.id.tv_lesson_courseType) as CSTextView?
        val tv2 = holder?.getView(R.id.tv_lesson_coachName) as CSTextView?
        val tv3 = holder?.getView(R.id.tv_lesson_classPalce) as CSTextView?
        val tv4 = holder?.getView(R.id.tv_lesson_sort_list_data) as CSTextView?
        val img = holder?.getView(R.id.img_lesson_courseType) as CornerImageView?

        tv2?.text = "教练:" + b?.coachName
        tv4?.text = "上课时间:" + b?.courseDate
        // An empty or null club shows the store alone, both names give a coloured club prefix, and
        // otherwise only the club is shown.
        if (b?.clubName.equals("") || b?.clubName == null) {
            tv3?.text = b?.storeName
        } else if (!b?.storeName.equals("") && b?.storeName != null) {
            // The first test sends a null b or null club elsewhere, so b is smart-cast to non-null
            // here, and a text such as "ClubA·Store1" gets its club part coloured.
            tv3?.text = setClubTxtColor(b.clubName + "·" + b.storeName)
        } else {
            tv3?.text = b?.clubName.toString()
        }
        val tvStatus1 = holder?.getView(R.id.tv_lesson_classStatus) as CSTextView?
        val tvStatus12 = holder?.getView(R.id.tv_lesson_storeStu) as CSTextView?
        val tvStatus2 = holder?.getView(R.id.tv_lesson_classStatus2) as CSTextView?
        val cll = holder?.getView(R.id.cll_lesson_tot_or_btn) as CSLinearLayout?
        val tvStatusBtn = holder?.getView(R.id.tv_lesson_btnStatus) as CSTextView?

        val tvRoom = holder?.getView(R.id.tv_lesson_sort_list_room) as CSTextView?
        tvRoom?.text = "上课教室:" + b?.roomName
        tvStatus1?.visibility = View.VISIBLE

        // notCanelTime must be a numeric string, because null fails on !! and non-digits fail in
        // toInt. Values over 60 go through CSSCharTool.formatTimeS, exactly 60 reads as one hour,
        // and anything smaller prints the raw minutes, so "30" gives 上课前 30 分钟不可取消.
        if (b?.notCanelTime?.toInt()!! > 60) {
            tvStatus1?.text = "上课前 " + CSSCharTool.formatTimeS(java.lang.Long.parseLong(b.notCanelTime)) + " 分钟不可取消"
        } else if (Integer.parseInt(b.notCanelTime) == 60) {
            tvStatus1?.text = "上课前 1 小时不可取消"
        } else {
            tvStatus1?.text = "上课前 " + Integer.parseInt(b.notCanelTime) + " 分钟不可取消"
        }
        // Only a conty of exactly "4" shows the tv_lesson_storeStu label, and any other value,
        // null included, hides it.
        if (b.conty == "4") {
            tvStatus12?.visibility = View.VISIBLE
        } else {
            tvStatus12?.visibility = View.GONE
        }

        //课程类型(1:团操课 其余:私教课)
        if (b.courseType == 1) {
            // A null or empty courseName leaves just the type label, and otherwise the name
            // follows a ·. Group courses show the course picture and the room, while all others
            // show the coach picture and hide the room.
            tv1?.text = if (b.courseName.isNullOrEmpty()) "团操课" else "团操课·" + b.courseName
            CsImgLoader.instance().displayImgAsBitmap(context, b.pic, img, R.mipmap.icon_group_def)
            tvRoom?.visibility = View.VISIBLE
        } else {
            tv1?.text = if (b.courseName.isNullOrEmpty()) "私教课" else "私教课·" + b.courseName
            CsImgLoader.instance().displayImgAsBitmap(context, b.coachPic, img, R.mipmap.icon_group_def)
            tvRoom?.visibility = View.GONE
        }

        //是否可以取消(1:可取消)
        if (b?.isCanel == "1") {
            tvStatusBtn?.visibility = View.VISIBLE
        } else {
            tvStatusBtn?.visibility = View.GONE
        }
        // The listener is set again on every bind, so the dialog text uses this row's
        // canleTimeString, coachName and courseName.
        tvStatusBtn?.setOnClickListener {
            CsNorDialog.attach(context)
                    .title("温馨提示")
                    .msg("您将取消\n${b.canleTimeString}\n${b.coachName} ${b.courseName}")
                    .cancelable(false)
                    .btnCancel("确认取消", { dialog, _ -> dialog.dismiss() })
                    .btnOkR("再想想", null)
                    .play()
        }
    }

    /* 多 style item */
    override fun itemViewType(position: Int): Int {
        // The flagEmpty value of the bean at this position is returned as the row's view type.
        return datas[position].flagEmpty
    }

    override fun getItemCount() = this.datas.size

    override fun emptyView(context: Context?): FrameLayout {
        // context!! throws if null is passed in; the placeholder has a tip line and a visible
        // bottom button.
        return CSViewUtils.createEmptyViewNotBgColor(context!!, emptyTip = "您还没有待上课程，快去约课吧~", bottomS = "去首页看看", bottomIsVisible = true)
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: FmLessonBean?, position: Int) {
    }

    /**
     * Colours from index 0 up to the first ·, so "ClubA·Store1" tints only ClubA, and a club name
     * that itself contains · ends the tint early.
     */
    private fun setClubTxtColor(sTitle: String): SpannableString {
        val sString = SpannableString(sTitle)

        //俱乐部名称部分着色
        sString.setSpan(ForegroundColorSpan(resColor(R.color.color_bdbf197)), 0, sTitle.indexOf("·"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sString
    }

}
