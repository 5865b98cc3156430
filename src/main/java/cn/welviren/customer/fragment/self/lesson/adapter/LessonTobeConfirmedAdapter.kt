/*
 * Binds each FmLessonBean in datas to a row of item_lesson_sort_list_layout, with
 * tv_lesson_tobe_btnStatus as the row's confirm button. The course type picks the title prefix and
 * the image, and eliminateCourseWay decides whether the row shows a scan-to-confirm hint or the
 * button. Button clicks go to an OnPlayClickListener registered through setOnPlayClickListener,
 * which receives the row's holder and bean. datas is shared with the base adapter for view types
 * and the count, and emptyView supplies the placeholder.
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
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CsImgLoader
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.round_img.CornerImageView

/**
 * describe: 待确认课程适配器
 */
class LessonTobeConfirmedAdapter(c: Context, datas: ArrayList<FmLessonBean>)
    : UnicoRecyListEmptyAdapter<FmLessonBean>(c, datas, R.layout.item_lesson_sort_list_layout) {

    /**
     * This is the same list instance given to the superclass, and itemViewType and getItemCount
     * read it.
     */
    val datas: ArrayList<FmLessonBean> = datas

    override fun convert(holder: UnicoViewsHolder?, item: FmLessonBean?, position: Int, payloads: MutableList<Any>?) {
        val tv1 = holder?.getView(R.id.tv_lesson_courseType) as CSTextView?
        val tv2 = holder?.getView(R.id.tv_lesson_coachName) as CSTextView?
        val tv3 = holder?.getView(R.id.tv_lesson_classPalce) as CSTextView?
        val tv4 = holder?.getView(R.id.tv_lesson_sort_list_data) as CSTextView?
        val img = holder?.getView(R.id.img_lesson_courseType) as CornerImageView?

        tv2?.text = "教练:" + item?.coachName
        tv4?.text = "上课时间:" + item?.courseDate
        // An empty or null club shows the store alone, both names give a coloured club prefix,
        // and otherwise only the club is shown.
        if (item?.clubName.equals("") || item?.clubName == null) {
            tv3?.text = item?.storeName
        } else if (!item?.storeName.equals("") && item?.storeName != null) {
            // A null item takes the first branch, so item is non-null here and its club and store
            // names can be joined directly.
            tv3?.text = setClubTxtColor(item.clubName + "·" + item.storeName)
        } else {
            tv3?.text = item?.clubName.toString()
        }
        val tvStatus1 = holder?.getView(R.id.tv_lesson_classStatus) as CSTextView?
        val tvStatus12 = holder?.getView(R.id.tv_lesson_storeStu) as CSTextView?
        val tvStatus2 = holder?.getView(R.id.tv_lesson_classStatus2) as CSTextView?
        val cll = holder?.getView(R.id.cll_lesson_tot_or_btn) as CSLinearLayout?
        val tvStatusBtn = holder?.getView(R.id.tv_lesson_tobe_btnStatus) as CSTextView?

        val tvRoom = holder?.getView(R.id.tv_lesson_sort_list_room) as CSTextView?
        tvStatusBtn?.visibility = View.VISIBLE
        tvRoom?.text = "上课教室:" + item?.roomName

        //课程类型(1:团操课 2:私教课 其余:泳教课)
        when (item?.courseType) {
        //团体操
            1 -> {
                // Group course: the course picture with a placeholder chosen by isfamale(), and
                // the room line visible.
                tv1?.text = if (item.courseName.isNullOrEmpty()) "团操课" else "团操课·" + item.courseName
                CsImgLoader.instance().displayImgAsBitmap(context, item.pic, img, if (item.isfamale()) R.mipmap.icon_defualt_famales else R.mipmap.icon_default_males)
                tvRoom?.visibility = View.VISIBLE
                // This parses as (eliminateCourseWay ?: 1) == 2, so null counts as 1. A value of 2
                // swaps the button for the scan instruction, and any other value hides the
                // instruction and shows the button.
                if (item.eliminateCourseWay ?: 1 == 2) {
                    tvStatus1?.visibility = View.VISIBLE
                    tvStatus1?.text = "请联系教练出示签到码，使用微信扫码确认"
                    tvStatusBtn?.visibility = View.GONE
                } else {
                    tvStatus1?.visibility = View.GONE
                    tvStatusBtn?.visibility = View.VISIBLE
                }
            }

            //私教课
            2 -> {
                // Private course follows the same rules, but with the coach picture, no room line
                // and the 消课码 wording.
                tv1?.text = if (item.courseName.isNullOrEmpty()) "私教课" else "私教课·" + item.courseName
                CsImgLoader.instance().displayImgAsBitmap(context, item.coachPic, img, if (item.isfamale()) R.mipmap.icon_defualt_famales else R.mipmap.icon_default_males)
                tvRoom?.visibility = View.GONE
                if (item.eliminateCourseWay ?: 1 == 2) {
                    tvStatus1?.visibility = View.VISIBLE
                    tvStatus1?.text = "请联系教练出示消课码，使用微信扫码确认"
                    tvStatusBtn?.visibility = View.GONE
                } else {
                    tvStatus1?.visibility = View.GONE
                    tvStatusBtn?.visibility = View.VISIBLE
                }
            }
            else -> {
                tv1?.text = if (item?.courseName.isNullOrEmpty()) "泳教课" else "泳教课·" + item?.courseName
                // item!! throws for a null bean, and after this line item is smart-cast to
                // non-null.
                CsImgLoader.instance().displayImgAsBitmap(context, item?.coachPic, img, if (item!!.isfamale()) R.mipmap.icon_defualt_famales else R.mipmap.icon_default_males)
                tvRoom?.visibility = View.GONE
                if (item.eliminateCourseWay ?: 1 == 2) {
                    tvStatus1?.visibility = View.VISIBLE
                    tvStatus1?.text = "请联系教练出示消课码，使用微信扫码确认"
                    tvStatusBtn?.visibility = View.GONE
                } else {
                    tvStatus1?.visibility = View.GONE
                    tvStatusBtn?.visibility = View.VISIBLE
                }
            }
        }

        // Only a conty of "4" shows the tv_lesson_storeStu label.
        if (item.conty == "4") {
            tvStatus12?.visibility = View.VISIBLE
        } else {
            tvStatus12?.visibility = View.GONE
        }
        // The second status line is hidden on every row of this list.
        tvStatus2?.visibility = View.GONE

        // isSelected is set true on each bind just before the listener is attached, so a click
        // forwards to onItemPlayClick unless isSelected changes in between. With no listener
        // registered, the click does nothing.
        tvStatusBtn?.isSelected = true
        tvStatusBtn?.setOnClickListener {
            if (tvStatusBtn.isSelected)
                onItemPlayClick?.onItemClick(holder, item)
        }
    }

    /**
     * Receives confirm-button clicks and stays null until setOnPlayClickListener is called.
     */
    var onItemPlayClick: LessonTobeConfirmedAdapter.OnPlayClickListener? = null

    fun setOnPlayClickListener(onItemPlayClick: LessonTobeConfirmedAdapter.OnPlayClickListener) {
        this.onItemPlayClick = onItemPlayClick
    }

    interface OnPlayClickListener {
        fun onItemClick(holder: UnicoViewsHolder?, item: FmLessonBean?)
    }

    /**
     * Tints the text from index 0 to the first ·, so "ClubA·Store1" colours only ClubA.
     */
    private fun setClubTxtColor(sTitle: String): SpannableString {
        val sString = SpannableString(sTitle)

        //俱乐部名称部分着色
        sString.setSpan(ForegroundColorSpan(resColor(R.color.color_bdbf197)), 0, sTitle.indexOf("·"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sString
    }

    /* 多 style item */
    override fun itemViewType(position: Int): Int {
        // The bean's flagEmpty is used as the row's view type.
        return datas[position].flagEmpty
    }

    override fun getItemCount() = this.datas.size

    override fun emptyView(context: Context?): FrameLayout {
        // context!! throws on a null context; this placeholder has only a tip text.
        return CSViewUtils.createEmptyView(context!!, emptyTip = "暂无待确认的课程~")
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: FmLessonBean?, position: Int) {
    }
}
