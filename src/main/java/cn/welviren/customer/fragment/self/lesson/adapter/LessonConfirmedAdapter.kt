/*
 * Binds confirmed lesson rows of FmLessonBean into the same list item layout the cancelled list
 * uses, hiding the parts this list does not need. convert fills in the coach, date, venue and room
 * text, then sets the in-store badge and the course-type label and image. Last, it shows the
 * status button only when courseStatus is 1. Row view types come from each bean's flagEmpty, and
 * the count comes from the datas list given to the constructor.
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
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.round_img.CornerImageView

class LessonConfirmedAdapter(
        c: Context,
        val datas: ArrayList<FmLessonBean>) :
        UnicoRecyListEmptyAdapter<FmLessonBean>(c, datas, R.layout.item_lesson_sort_list_layout) {


    /**
     * Each view whose visibility depends on the row is set on every bind, because a recycled
     * holder keeps the previous row's state.
     */
    override fun convert(holder: UnicoViewsHolder?, item: FmLessonBean?, position: Int, payloads: MutableList<Any>?) {
        val courseTypeName = holder?.getView(R.id.tv_lesson_sort_list_courseName) as CSTextView? //课程类型
        val coachName = holder?.getView(R.id.tv_lesson_coachName) as CSTextView?                  //教练姓名
        val clubName = holder?.getView(R.id.tv_lesson_sort_list_clubName) as CSTextView?          //门店
        val courseDate = holder?.getView(R.id.tv_lesson_sort_list_data) as CSTextView?            //上课日期
        val civ = holder?.getView(R.id.civ_lesson_sort_list_icon) as CornerImageView?             //图片

        //填充基本数据
        coachName?.text = "教练:" + item?.coachName
        courseDate?.text = "上课时间:" + item?.courseDate //课程日期
        // Venue text follows the same three cases: storeName alone when clubName is empty, "A·B"
        // for clubName "A" and a non-empty storeName "B", and otherwise clubName alone.
        if (item?.clubName == "") {
            clubName?.text = item?.storeName
        } else if (item?.storeName != "" && item?.storeName != null) {
            clubName?.text = setClubTxtColor(item.clubName + "·" + item.storeName)//门店名字
        } else {
            clubName?.text = item?.clubName.toString()
        }

        var tvlesson_classStatus = holder?.getView(R.id.tv_lesson_classStatus) as CSTextView?
        val tvlesson_storeStu = holder?.getView(R.id.tv_lesson_storeStu) as CSTextView?
        var tvlesson_classStatus2 = holder?.getView(R.id.tv_lesson_classStatus2) as CSTextView?
        var tvlesson_btnStatus = holder?.getView(R.id.tv_lesson_btnStatus) as CSTextView?
        var tvlesson_sort_list_room = holder?.getView(R.id.tv_lesson_sort_list_room) as CSTextView?
        var clltvlesson_totOrBtn = holder?.getView<View>(R.id.cll_lesson_tot_or_btn)
        tvlesson_sort_list_room?.text = "上课教室:" + item?.roomName

        // The layout is shared with the cancelled list, so for every confirmed row its cancel-time
        // line and the cll_lesson_tot_or_btn container are hidden.
        tvlesson_classStatus?.visibility = View.GONE
        clltvlesson_totOrBtn?.visibility = View.GONE

        //门店上课标志
        if (item?.conty == "4") {
            // The in-store badge shows only when conty equals the string "4".
            tvlesson_storeStu?.visibility = View.VISIBLE
        } else {
            tvlesson_storeStu?.visibility = View.GONE
        }

        //课程类型
        if (item?.courseType != 1) {   //私教课
            // Any courseType other than 1, null included, is treated as a private class.
            // courseName is appended after "·" only when it is non-empty.
            courseTypeName?.text = if (item?.courseName.isNullOrEmpty()) "私教课" else "私教课·" + item?.courseName
            // Private classes load the coach photo and group classes load pic, with a placeholder
            // chosen by isfamale(). The !! assertion requires item to be non-null here.
            CsImgLoader.instance().displayImgAsBitmap(this.context, item?.coachPic, civ, if (item!!.isfamale()) R.mipmap.icon_defualt_famales else R.mipmap.icon_default_males)
            tvlesson_sort_list_room?.visibility = View.GONE
        } else {
            courseTypeName?.text = if (item?.courseName.isNullOrEmpty()) "团操课" else "团操课·" + item?.courseName
            CsImgLoader.instance().displayImgAsBitmap(this.context, item!!.pic, civ, if (item.isfamale()) R.mipmap.icon_defualt_famales else R.mipmap.icon_default_males)
            tvlesson_sort_list_room?.visibility = View.VISIBLE
        }

        // The status button appears only for courseStatus 1. Any other value, including null,
        // hides it.
        when (item?.courseStatus) {
            1 -> {
                tvlesson_btnStatus?.visibility = View.VISIBLE
            }
            else -> {
                tvlesson_btnStatus?.visibility = View.GONE
            }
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
     * Each row's view type is its bean's flagEmpty value.
     */
    override fun itemViewType(position: Int): Int {
        return datas[position].flagEmpty
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun emptyView(context: Context?): FrameLayout {
        // The !! assertion requires context to be non-null. The returned view carries the "no
        // confirmed lessons" message.
        val view = CSViewUtils.createEmptyView(context!!, 0, "暂无已确认的课程~");
        return view
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: FmLessonBean?, position: Int) {

    }

}
