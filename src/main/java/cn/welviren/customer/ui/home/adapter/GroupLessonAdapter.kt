/*
 * Binds group-lesson beans into rows of item_main_home_lesson and opens the group lesson detail
 * screen for a tapped row. convert fills the text fields, chooses the status badge's text,
 * background and color through a fixed order of checks, toggles the remaining-count view against
 * an icon, and loads the cover image. The row view type comes from each bean's empty flag, and
 * emptyView supplies a placeholder with a message for that case. Clicks start the detail activity
 * for a result, so the hosting context must be an AppCompatActivity.
 */
package cn.welviren.customer.ui.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.GroupLessonBean
import cn.welviren.customer.ui.home.MainLGroupDetailActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils

class GroupLessonAdapter(c: Context, val datas: ArrayList<GroupLessonBean>)
    : UnicoRecyListEmptyAdapter<GroupLessonBean>(c, datas, R.layout.item_main_home_lesson) {

    /**
     * The lint suppression covers the status label built by string template from a formatted time
     * plus a fixed suffix.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: UnicoViewsHolder?, item: GroupLessonBean?, position: Int, payloads: MutableList<Any>?) {
        // Casting a nullable lookup to a non-null type throws if holder is null, and after this
        // line holder is smart-cast so the other lookups need no safe call.
        val status = holder?.getView(R.id.main_lesson_status) as CSTextView
        val groupName = holder.getView(R.id.main_lesson_group_name) as CSTextView
        val lsnImg = holder.getView(R.id.main_lesson_image) as CSImageView
        val lsnMid = holder.getView(R.id.main_buy_middle) as CSTextView
        val lsnBottom = holder.getView(R.id.main_lesson_type_bottom) as CSTextView
        val lsnLeftN = holder.getView(R.id.main_lesson_less_num) as CSTextView
        val groupTag = holder.getView(R.id.main_lesson_tag) as CSTextView
        val lessIcon = holder?.getView(R.id.main_lesson_less_num_icon) as CSTextView

        // Throws on a null item and smart-casts item to non-null for the rest of the method.
        item!!

        val middle = lsnMid.context.let { item.getLessonMid(it) }
        lsnMid.text = middle
        lsnBottom.text = item.getType()

        lsnLeftN.text = item.getSurplusCountS()

        groupName.text = item.getGroupName()

        groupTag.text = if (item.getSubscribeType() == 2) "课程包可预约" else "免费预约"

        // This check comes first, so when isThree is true the grey badge with white text wins over
        // every course status.
        if (item.isThree()){
            status.setBackgroundResource(R.drawable.shape_corner12_solid_ffcecece)
            status.text = "未开启"
            status.setTextColor(Color.parseColor("#FFFFFF"))
        }else{
            // Statuses 2, 7 and 8 skip the booking-window check and always show the bean's own
            // status text, made bold across its full length, with the bean's background and color.
            if (item.getCourseStatus() == 2 || item.getCourseStatus() == 7 || item.getCourseStatus() == 8){
                val statusS = SpannableString(item.getLessonStatusS()).apply {
                    setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                status.text = statusS
                status.setBackgroundResource(item.getLessonStatusBg())
                status.setTextColor(item.getLessonStatusC())
            }else{
                // A missing time-limit flag counts as 0, meaning off.
                val timeLimitEnable = item.getTimeLimitEnable() ?: 0
                // 1 开启, 判断当前时间是否在约课时间区间
                if (timeLimitEnable == 1 && item.stateInClassTime() == 1){
                    // The label takes getBizEndTime, parses it with the full date-time pattern and
                    // keeps only hours and minutes, so an end time of 18:30:00 shows as 18:30
                    // before the suffix.
                    status.setBackgroundResource(R.drawable.shape_corner12_solid_ffcecece)
                    status.text = "${CSDateUtils.format(CSDateUtils.parse(item.getBizEndTime(), "yyyy-MM-dd HH:mm:ss").time, "HH:mm")}后可预约"
                    status.setTextColor(Color.parseColor("#FFFFFF"))
                }else{
                    // Falls back to the same bold status styling as the 2/7/8 branch when no
                    // booking window blocks the lesson.
                    val statusS = SpannableString(item.getLessonStatusS()).apply {
                        setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    status.text = statusS
                    status.setBackgroundResource(item.getLessonStatusBg())
                    status.setTextColor(item.getLessonStatusC())
                }
            }
        }

        // Statuses 6 to 9 show the icon in place of the remaining-count text, and every other
        // status shows the count; status 7, for example, gets both the bean's status badge and the
        // icon.
        if ( item.getCourseStatus() == 6
            || item.getCourseStatus() == 7
            || item.getCourseStatus() == 8
            || item.getCourseStatus() == 9){
            lessIcon.visibility = View.VISIBLE
            lsnLeftN.visibility = View.GONE
        }else{
            lessIcon.visibility = View.GONE
            lsnLeftN.visibility = View.VISIBLE
        }

        // A null picture becomes an empty-string Uri, and the rectangular placeholder with
        // 8-radius rounded corners is passed along with it.
        CSImageLoader.display(lsnImg,
                Uri.parse(item.getLessonPic() ?: ""),
                R.mipmap.icon_place_holder_reactangle,
                isCorner = true, radiusCorner = 8)
    }

    /**
     * The view type is the bean's empty flag as given, or -1 when that flag is null.
     */
    override fun itemViewType(position: Int): Int = datas[position].getEmptyFlag() ?: -1

    override fun getItemCount(): Int = datas.size

    override fun emptyView(context: Context?): FrameLayout {

        // Throws if the framework passes a null context.
        return CSViewUtils.createEmptyView(context!!,
                R.mipmap.icon_place_holder_sport_overview_empty,
                "暂无排课，可以看看其它时间~")


    }

    /**
     * Casting context to AppCompatActivity throws if the adapter was built with any other context,
     * and item!! throws on a null row; the 80007 request code is what the activity's result
     * callback receives back.
     */
    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: GroupLessonBean?, position: Int) {

        (context as AppCompatActivity).startActivityForResult(MainLGroupDetailActivity.obtain(context)
                .putExtra("courseId", item!!.getId())
                .putExtra("templateId", item.getTemplateId())
                .putExtra("coachId", item.getCoachId())
                , 80007)

    }

}
