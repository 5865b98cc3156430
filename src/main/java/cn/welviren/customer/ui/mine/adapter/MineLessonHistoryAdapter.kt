/*
 * Binds one row of the lesson history list: a coach photo behind the row, the store logo, the
 * store and coach names, a three-line course summary, a remaining/total session count, and a
 * status badge. UnicoRecyListEmptyAdapter supplies the list handling. This adapter fills each row
 * in convert, reads the view type from each item's flagEmpty and builds the empty placeholder with
 * CSViewUtils. The only navigation is the more label, which opens MineLessonUseActivity for the
 * row's memberCourseId.
 */
package cn.welviren.customer.ui.mine.adapter

import android.content.Context
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.MineLessonListBean
import cn.welviren.customer.ui.mine.product.lesson.MineLessonUseActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CsImgLoader
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils
import cn.welviren.customer.widget.round_img.CornerImageView

class MineLessonHistoryAdapter(c: Context, val datas: ArrayList<MineLessonListBean>)
    : UnicoRecyListEmptyAdapter<MineLessonListBean>(c, datas, R.layout.item_mine_lesson_history_list) {

    var type: Int = 0

    override fun convert(holder: UnicoViewsHolder?, b: MineLessonListBean?, position: Int, payloads: MutableList<Any>) {
        // Views come from a nullable holder, so the ?.let blocks below leave a view untouched when
        // the view or the holder is absent.
        val mineLessonBg: CornerImageView? = holder?.getView(R.id.mine_lesson_history_bg) as CornerImageView?
        val lessonLogo: CSImageView? = holder?.getView(R.id.im_mine_lesson_history_logo) as CSImageView?
        val tvMore: CSTextView? = holder?.getView(R.id.tv_item_lesson_list_more) as CSTextView?
        val storeName: CSTextView? = holder?.getView(R.id.tv_mine_lesson_history_storeName) as CSTextView?
        val studentStore: CSTextView? = holder?.getView(R.id.tv_mine_lesson_history_coachName) as CSTextView?
        val lessonInfo: CSTextView? = holder?.getView(R.id.tv_mine_lesson_history_info) as CSTextView?
        val lessonFrequency: CSTextView? = holder?.getView(R.id.tv_my_lesson_history_frequency) as CSTextView?
        val failureLesson: ImageView? = holder?.getView(R.id.icon_mine_failure) as ImageView?

        //教练等级为空时隐藏标签
        val coachLevelLesson: CSTextView? = holder?.getView(R.id.mine_lesson_coach_history_tag) as CSTextView?
        if (b?.coachLevel.isNullOrEmpty()) {
            coachLevelLesson?.visibility = View.GONE
        } else {
            coachLevelLesson?.visibility = View.VISIBLE
            coachLevelLesson?.text = b?.coachLevel
        }

        //教练头像背景
        CsImgLoader.instance().displayImgAsBitmap(context, b?.coachPic, mineLessonBg, if (b?.isfamale == true) R.mipmap.icon_defualt_famales else R.mipmap.icon_default_males)
        // Sets the coach photo to 60% opacity. The placeholder passed to the loader above depends
        // on isfamale.
        mineLessonBg!!.alpha = 0.6f

        //设置logo
        CSImageLoader.display(lessonLogo!!, Uri.parse(b?.logo ?: ""),
                R.drawable.shape_oval_solid_eeeeee, true, isCircle = true)
        //设置抬头标题
        storeName?.let {
            storeName.text = b?.storeName
        }
        studentStore?.let {
            studentStore.text = b?.coachName
        }
        //设置课程时间
        lessonInfo?.let {
            val courseName = b?.courseName
            val courseTime = b?.courseTime
            val startTime = b?.courseStartDateText ?: ""
            // Both dates are parsed with the full timestamp pattern and written back as the date
            // only, with dots instead of dashes and no time of day.
            val startTimes = CSDateUtils.parse(startTime, "yyyy-MM-dd HH:mm:ss")
            val startStr = CSDateUtils.format(startTimes.time, "yyyy.MM.dd")

            val endTime = b?.courseEndDateText ?: ""
            val endTimes = CSDateUtils.parse(endTime, "yyyy-MM-dd HH:mm:ss")
            val endStr = CSDateUtils.format(endTimes.time, "yyyy.MM.dd")
            // Builds three lines: the course name, the single-session length in minutes (a
            // courseTime of 45 gives 单节时长:45分钟), and the validity range joined by 至.
            lessonInfo.text = "$courseName\n单节时长:${courseTime}分钟\n有效期:$startStr" + "至" + endStr
        }
        //设置次数
        val formatContent = "剩余" + b?.frequency + "节/共计" + b?.courseSum + "节"
        val stringBuilder = SpannableString(formatContent)
        val sizeSpan = AbsoluteSizeSpan(ViewUtils.sp2px(context, 17f))
        // Both spans run from index 0 up to the slash, which the literal always contains. With
        // frequency 3 and courseSum 10 the text is 剩余3节/共计10节 and the slash is at index 4, so only
        // 剩余3节 becomes 17sp and grey.
        stringBuilder.setSpan(sizeSpan, 0, formatContent.indexOf("/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        stringBuilder.setSpan(ForegroundColorSpan(resColor(R.color.grey_999999)), 0, formatContent.indexOf("/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        lessonFrequency?.let {
            lessonFrequency.text = stringBuilder
        }

        // The badge image depends on status: 5 gives icon_mian_hostory_refund, 8 gives
        // icon_lesson_hostory_makepover, and any other value, including a null item, gives
        // icon_failure_bg.
        when (b?.status) {
            5 -> {
                failureLesson?.let {
                    failureLesson.setImageResource(R.mipmap.icon_mian_hostory_refund)
                }
            }

            8 -> {
                failureLesson?.let {
                    failureLesson.setImageResource(R.mipmap.icon_lesson_hostory_makepover)
                }
            }
            else -> {
                failureLesson?.let {
                    failureLesson.setImageResource(R.mipmap.icon_failure_bg)
                }
            }
        }

        // The listener captures b from this bind call, and a recycled row gets a new listener each
        // time it is rebound.
        tvMore!!.setOnClickListener {
            context.startActivity(MineLessonUseActivity.obtain(context).putExtra("lesson_id", b?.memberCourseId))
        }


    }

    override fun itemViewType(position: Int): Int {
        return list[position].flagEmpty
    }

    override fun emptyView(context: Context?): FrameLayout? {
        return CSViewUtils.createEmptyView(context!!)
    }

    /**
     * Whole-row taps do nothing; the more label is the only click target.
     */
    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MineLessonListBean?, position: Int) {

    }
}
