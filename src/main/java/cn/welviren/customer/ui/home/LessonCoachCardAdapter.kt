/*
 * Binds LessonACoachBean items into fixed-size horizontal cards for MainLessonCAActivity. Each
 * card is 88% of the screen width and 110dp tall, with 3dp side margins. Course name, valid time,
 * remaining count and unit minutes go into text views, and the cover image is loaded with a
 * placeholder.
 */
package cn.welviren.customer.ui.home

import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.bean.home.LessonACoachBean
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

class LessonCoachCardAdapter(activity: MainLessonCAActivity, list: ArrayList<LessonACoachBean>)
    : UnicoRecyAdapter<LessonACoachBean>(activity, list, R.layout.item_lesson_coach_heaer_p) {

    /**
     * Derived once per adapter from the screen width. For example, 1080px × 0.88 = 950.4, and
     * toInt truncates this to 950px.
     */
    val mWidth: Int = (CSSysUtil.getScreenSizeWidth(context) * 0.88F).toInt()
    val mHeight = CSSysUtil.dp2px(context, 110F)

    override fun convert(holder: UnicoViewsHolder?, item: LessonACoachBean?, position: Int, payloads: MutableList<Any>?) {
        (RecyclerView.LayoutParams(mWidth, mHeight)).apply {
            setMargins(CSSysUtil.dp2px(context, 3F), 0, CSSysUtil.dp2px(context, 3F), 0)
            holder?.itemView?.layoutParams = this
        }
        holder?.apply {
            val cover = getView<CSImageView>(R.id.p_lesson_coach_cover)
            val name = getView<CSTextView>(R.id.p_lesson_coach_name)
            val vd = getView<CSTextView>(R.id.p_lesson_coach_valid_day)
            val remain = getView<CSTextView>(R.id.p_lesson_coach_remind)
            val duration = getView<CSTextView>(R.id.p_lesson_coach_duration)
            val give = getView<CSTextView>(R.id.p_lesson_coach_give)
            item?.apply {
                name.text = courseName
                vd.text = avalidTime
                remain.text = remindCNum
                duration.text = unitMinite
                // The give label shows only when give equals 4. Any other value, including a
                // recycled card's earlier state, hides it with GONE.
                give.visibility = if (this.give == 4) View.VISIBLE else View.GONE
            }
            // A null or empty coursePic becomes Uri.parse(""), so the loader is still called and
            // can show the placeholder rather than skipping the load.
            val coverUrl = Uri.parse(if (item?.coursePic.isNullOrEmpty()) "" else item!!.coursePic)
            CSImageLoader.display(cover, coverUrl, R.mipmap.icon_place_holder_reactangle, false, true, 4)
        }
    }
}
