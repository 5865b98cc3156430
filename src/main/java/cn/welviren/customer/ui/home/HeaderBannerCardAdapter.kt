/*
 * Binds lesson and coach beans into fixed-size cards. On each bind it replaces the item's layout
 * params. It then fills the name, validity, remaining count, duration and a conditional tag from
 * the bean. Last it loads a rounded cover image.
 */
package cn.welviren.customer.ui.home

import android.app.Activity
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

class HeaderBannerCardAdapter(activity: Activity,list: ArrayList<LessonACoachBean>?)
    :UnicoRecyAdapter<LessonACoachBean>(activity,list,R.layout.item_lesson_coach_heaer_p) {

    /**
     * Each card is 88% of the screen width, so a 1080 px screen gives 950 px after truncation.
     */
    val mWidth = (CSSysUtil.getScreenSizeWidth(context) * 0.88f).toInt()
    /**
     * The height is a fixed 110 dp converted to pixels.
     */
    val mHeight = CSSysUtil.dp2px(context, 110f)

    override fun convert(holder: UnicoViewsHolder?, item: LessonACoachBean?, position: Int,payloads:MutableList<Any>?) {
        // New params are set on every bind, replacing the size from the inflated layout. They add
        // 3 dp gaps on the left and right only.
        val llp = RecyclerView.LayoutParams(mWidth,mHeight)
        val leftMar = CSSysUtil.dp2px(context,3f)
        val rightMar = CSSysUtil.dp2px(context,3f)
        llp.setMargins(leftMar,0,rightMar,0)

        holder?.itemView?.layoutParams = llp
        holder?.let {
            val cover = it.getView(R.id.p_lesson_coach_cover) as CSImageView
            val name = it.getView(R.id.p_lesson_coach_name) as CSTextView
            val validDay = it.getView(R.id.p_lesson_coach_valid_day) as CSTextView
            val remindCount = it.getView(R.id.p_lesson_coach_remind) as CSTextView
            val duration = it.getView(R.id.p_lesson_coach_duration) as CSTextView
            val give = it.getView(R.id.p_lesson_coach_give) as CSTextView
            // A null item leaves the text views unchanged, since recycled holders are not cleared
            // here.
            item?.let {
                name.text = item.courseName
                validDay.text = item.avalidTime
                remindCount.text = item.remindCNum
                duration.text = item.unitMinite
                // The tag is visible only when give equals 4, and hidden for any other value.
                give.visibility = if (item.give == 4) View.VISIBLE else View.GONE
            }
            val imgUrl = item?.coursePic ?: ""
            val uri = Uri.parse(imgUrl)
            // The cover is drawn with a corner radius of 4 and the rectangle placeholder resource.
            CSImageLoader.display(cover,uri,R.mipmap.icon_place_holder_reactangle,isCorner = true, radiusCorner = 4)
        }

    }
}
