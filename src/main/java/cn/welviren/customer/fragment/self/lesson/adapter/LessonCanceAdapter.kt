/*
 * Binds cancelled lesson rows of FmLessonBean into the shared lesson list item layout, and
 * supplies an empty-state view when there are no rows. convert fills in the coach, date, venue and
 * room text. It then sets a cancel-time line whose wording depends on courseStatus, the
 * course-type label with its image, and finally the in-store badge. Row view types come from each
 * bean's flagEmpty, and the item count follows the datas list passed to the constructor.
 */
package cn.welviren.customer.fragment.self.lesson.adapter

import android.content.Context
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.mine.FmLessonBean
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CsImgLoader
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils
import cn.welviren.customer.widget.round_img.CornerImageView

class LessonCanceAdapter(
        c: Context,
        val datas : ArrayList<FmLessonBean>
)
    : UnicoRecyListEmptyAdapter<FmLessonBean>(c, datas, R.layout.item_lesson_sort_list_layout) {

    /**
     * Views are looked up by id on every bind, and each visibility is set in both branches,
     * because a recycled holder keeps whatever state the previous row left.
     */
    override fun convert(holder: UnicoViewsHolder?, item: FmLessonBean?, position: Int, payloads: MutableList<Any>?) {
        val tvlesson_sort_list_courseName = holder?.getView(R.id.tv_lesson_sort_list_courseName) as CSTextView? //课程类型
        val tvlesson_coachName = holder?.getView(R.id.tv_lesson_coachName) as CSTextView?         //教练姓名
        val tvlesson_sort_list_clubName = holder?.getView(R.id.tv_lesson_sort_list_clubName) as CSTextView?   //门店
        val tvlesson_sort_list_data = holder?.getView(R.id.tv_lesson_sort_list_data) as CSTextView?   //上课日期
        val civ = holder?.getView(R.id.civ_lesson_sort_list_icon) as CornerImageView?      //图片
        tvlesson_coachName?.text = "教练:" + item?.coachName
        tvlesson_sort_list_data?.text = "上课时间:" + item?.courseDate //课程日期
        // Venue text: an empty clubName shows storeName alone. Otherwise a non-empty storeName is
        // joined on, e.g. clubName "A" and storeName "B" give "A·B". Failing both, clubName is
        // shown by itself.
        if (item?.clubName == "") {
            tvlesson_sort_list_clubName?.text = item?.storeName
        } else if (item?.storeName != "" && item?.storeName != null) {
            tvlesson_sort_list_clubName?.text = setClubTxtColor(item.clubName + "·" + item.storeName)//门店名字
        } else {
            tvlesson_sort_list_clubName?.text = item?.clubName.toString()
        }

        val tvlesson_classStatus = holder?.getView(R.id.tv_lesson_classStatus) as CSTextView?
        val tvlesson_storeStu = holder?.getView(R.id.tv_lesson_storeStu) as CSTextView?
        val tvlesson_sort_list_classStatus2 = holder?.getView(R.id.tv_lesson_classStatus2) as CSTextView?
        val clllesson_sort_list_totOrBtn = holder?.getView(R.id.cll_lesson_tot_or_btn) as CSLinearLayout?
        val tvlesson_sort_list_btnStatus = holder?.getView(R.id.tv_lesson_btnStatus) as CSTextView?
        val tvlesson_sort_list_room = holder?.getView(R.id.tv_lesson_sort_list_room) as CSTextView?
        tvlesson_sort_list_room?.text = "上课教室:" + item?.roomName
        // Every row in this list shows the cancel-time line.
        tvlesson_classStatus?.visibility = View.VISIBLE
        when (item?.courseStatus) {

            //排队失败
            12 -> {
                // canelTime holds seconds as a string and is multiplied by 1000 to get
                // milliseconds, e.g. "1500" becomes 1500000. A null or non-numeric value becomes 0
                // before formatting.
                tvlesson_classStatus?.text = "排队失败时间:" + CSDateUtils.format((item?.canelTime?.toLongOrNull() ?: 0L) * 1000L, "yyyy.MM.dd HH:mm")
            }
            //取消排队
            11 -> {
                tvlesson_classStatus?.text = "取消排队时间:" + CSDateUtils.format((item?.canelTime?.toLongOrNull() ?: 0L) * 1000L, "yyyy.MM.dd HH:mm")
            }
            else -> {
                // Any status other than 12 or 11, null included, gets the plain cancel-time label.
                tvlesson_classStatus?.text = "取消时间:" + CSDateUtils.format((item?.canelTime?.toLongOrNull() ?: 0L) * 1000L, "yyyy.MM.dd HH:mm")
            }
        }
        //课程类型
        if (item?.courseType != 1) {   //私教课
            // Any courseType other than 1, null included, is treated as a private class.
            // courseName is appended after "·" only when it is non-empty.
            tvlesson_sort_list_courseName?.text = if (item?.courseName.isNullOrEmpty()) "私教课" else "私教课·" + item?.courseName
            // Private classes show the coach photo and group classes show pic. In both branches
            // the placeholder depends on isfamale(), and the !! assertion requires item to be
            // non-null here.
            CsImgLoader.instance().displayImgAsBitmap(this.context, item?.coachPic, civ, if (item!!.isfamale()) R.mipmap.icon_defualt_famales else R.mipmap.icon_default_males)
            // The classroom line only applies to group classes, so it is hidden here and shown in
            // the other branch.
            tvlesson_sort_list_room?.visibility = View.GONE
        } else {
            tvlesson_sort_list_courseName?.text = if (item?.courseName.isNullOrEmpty()) "团操课" else "团操课·" + item?.courseName
            CsImgLoader.instance().displayImgAsBitmap(this.context, item!!.pic, civ, if (item.isfamale()) R.mipmap.icon_defualt_famales else R.mipmap.icon_default_males)
            tvlesson_sort_list_room?.visibility = View.VISIBLE
        }
        //门店上课标志
        if (item?.conty == "4") {
            // The in-store badge shows only when conty equals the string "4".
            tvlesson_storeStu?.visibility = View.VISIBLE
        } else {
            tvlesson_storeStu?.visibility = View.GONE
        }

    }


    /**
     * Wraps the joined venue name in a SpannableString with no spans set, so it displays as plain
     * text.
     */
    private fun setClubTxtColor(sTitle: String): SpannableString {
        val spannableString = SpannableString(sTitle)
        return spannableString
    }

    /**
     * Each row's view type is its bean's flagEmpty value, so the base adapter can tell rows apart
     * by that field.
     */
    override fun itemViewType(position: Int): Int {
        return datas[position].flagEmpty
    }

    override fun getItemCount(): Int {
        return datas.size
    }


    /**
     * The !! assertion requires context to be non-null. The returned view carries the "no
     * cancelled lessons" message.
     */
    override fun emptyView(context: Context?): FrameLayout {
        val view = CSViewUtils.createEmptyView(context!!, 0, "暂无已取消的课程~");
        return view
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: FmLessonBean?, position: Int) {

    }


}
