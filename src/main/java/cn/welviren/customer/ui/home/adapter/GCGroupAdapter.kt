/*
 * Lists lessons in groups, with a header and a divider footer per group. A group with lessonType 1
 * draws its children from childrenG as group-lesson cards, and any other group draws from
 * children. The bind code fills only type 2 groups from that list, as coach cards. Both kinds
 * share one child layout, so each branch sets the visibility, text and colours of every view it
 * uses, because recycled views keep state from the other branch. Header taps open a list screen,
 * and child taps open detail screens that receive storeId.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.bean.home.GCLessonBean
import cn.welviren.customer.bean.home.GroupLessonBean
import cn.welviren.customer.ui.home.LsnType
import cn.welviren.customer.ui.home.MainBuyActivity
import cn.welviren.customer.ui.home.MainBuyType
import cn.welviren.customer.ui.home.MainCoachDetailActivity
import cn.welviren.customer.ui.home.MainLGroupDetailActivity
import cn.welviren.customer.ui.home.MainLGroupListActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSStandardRowBlock
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.grouplist.adapter.GroupedRecyclerViewAdapter
import cn.welviren.customer.widget.grouplist.holder.BaseViewHolder

import java.util.ArrayList

/**
 * The groups list is kept by reference, not copied, so clear() also empties the caller's list.
 */
class GCGroupAdapter(
        context: Context,
        groups: ArrayList<GCLessonBean>,
        storeId: Long
) : GroupedRecyclerViewAdapter(context) {

    val TAG = javaClass.simpleName

    /**
     * Only getGroupCount tolerates null here, and every other method force-unwraps it.
     */
    private var mGroups: ArrayList<GCLessonBean>? = null
    var storeId: Long? = null

    init {
        this.mGroups = groups
        this.storeId = storeId
    }


    /**
     * A null list counts as zero groups, so nothing else is asked for.
     */
    override fun getGroupCount(): Int = if (mGroups == null) 0 else mGroups!!.size

    /**
     * The same lessonType test must match onBindChildViewHolder, or child positions index into the
     * wrong list. For example, with lessonType 1 the count comes from childrenG.
     */
    override fun getChildrenCount(groupPosition: Int)
            = if (mGroups!![groupPosition].lessonType == 1)
        mGroups!![groupPosition].childrenG.size
    else
        mGroups!![groupPosition].children.size


    override fun hasHeader(groupPosition: Int) = true


    override fun hasFooter(groupPosition: Int) = true


    override fun getHeaderLayout(viewType: Int) = R.layout.item_c_s_l_header

    override fun getFooterLayout(viewType: Int) = R.layout.item_line

    override fun getChildLayout(viewType: Int) = R.layout.item_main_home_lesson

    /**
     * Needs a non-null list, and it empties that list in place before redrawing.
     */
    fun clear() {
        mGroups!!.clear()
        notifyDataChanged()

    }

    /**
     * Swaps in a new list reference, and null is allowed, which shows no groups.
     */
    fun setGroups(groups: ArrayList<GCLessonBean>?) {
        mGroups = groups
        notifyDataChanged()
    }


    /**
     * The header row shows the group's title, and its tap target follows lessonType: 1 opens the
     * group lesson list, and anything else opens the buy screen in coach mode.
     */
    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        (holder.get(R.id.c_s_header_title) as CSStandardRowBlock)
                .eleStartText(mGroups!![groupPosition].header)
        (holder.get(R.id.c_s_header_title) as CSStandardRowBlock).setOnClickListener {
            if (mGroups!![groupPosition].lessonType == 1) {
                mContext.startActivity(MainLGroupListActivity.obtain(mContext))
            } else {
                mContext.startActivity(MainBuyActivity.obtain(mContext, MainBuyType.COACH))
            }
        }
    }


    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }


    /**
     * The group's lessonType picks the branch. For a type other than 1 or 2, no view is touched.
     */
    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val lesson = mGroups!![groupPosition]
        val mainLessonStatus = holder.get(R.id.main_lesson_status) as CSTextView
        val lessonName = holder.get(R.id.item_lesson_name) as CSTextView
        val lessonImage = holder.get(R.id.main_lesson_image) as CSImageView
        val mainLessonType = holder.get(R.id.main_buy_middle) as CSTextView
        // Unlike the other views, this one is cast as nullable, and the two branches handle it
        // with !! and ?. respectively.
        val lessonTypeBottom = holder.get(R.id.main_lesson_type_bottom) as CSTextView?
        val lessonNum = holder.get(R.id.main_lesson_less_num) as CSTextView
        val lessonTag = holder.get(R.id.main_lesson_tag) as CSTextView
        val lessonNumIc = holder.get(R.id.main_lesson_less_num_icon) as CSTextView
        val layout = holder.get(R.id.item_child_layout) as ConstraintLayout
        if (lesson.lessonType == 1) {
            val child = lesson.childrenG[childPosition]
            // Only subscribeType 2 reads as a course-package booking. A null or any other value
            // reads as a free booking.
            lessonTag.text = if (child?.subscribeType == null || child.subscribeType != 2)
                "免费预约"
            else
                "课程包预约"
            lessonTag.visibility = View.VISIBLE
            mainLessonStatus.visibility = View.VISIBLE
            mainLessonStatus.text = child.lessonStatusS
            mainLessonStatus.setBackgroundResource(child.lessonStatusBg)
            // The row stays enabled only for courseStatus 0, 6 or 8, so status 7, for example,
            // disables it.
            holder.itemView.isEnabled = (child.courseStatus == 0
                    || child.courseStatus == 6
                    || child.courseStatus == 8)
            mainLessonStatus.setTextColor(child.lessonStatusC)
            mainLessonType.text = child.getLessonMid(mainLessonType.context)
            lessonTypeBottom!!.visibility = View.VISIBLE
            lessonTypeBottom.text = child.type
            // Colours are set in every bind because the coach branch sets a different text colour
            // and background on this same view.
            lessonTypeBottom.setTextColor(Color.parseColor("#FF33BE75"))
            lessonTypeBottom.setBackgroundResource(android.R.color.transparent)
            lessonNum.text = child.surplusCountS
            lessonName.text = child.groupName
            CSImageLoader.display(lessonImage, Uri.parse(child.lessonPic ?: ""),
                    R.mipmap.icon_place_holder_reactangle, isCorner = true, radiusCorner = 8)

            // For statuses 6 through 9 the remaining count is hidden with INVISIBLE, which keeps
            // its space, and the icon is shown in its place.
            if (child.courseStatus == 6 || child.courseStatus == 7 || child.courseStatus == 8 || child.courseStatus == 9) {
                lessonNum.visibility = View.INVISIBLE
                lessonNumIc.visibility = View.VISIBLE
            } else {
                lessonNum.visibility = View.VISIBLE
                lessonNumIc.visibility = View.GONE
            }
            // The cast requires the adapter's context to be an AppCompatActivity. The result comes
            // back under request code 80007 with the course, template, store and coach ids as
            // extras.
            layout.setOnClickListener {
                (mContext as AppCompatActivity).startActivityForResult(MainLGroupDetailActivity.obtain(mContext)
                        .putExtra("courseId", child.id)
                        .putExtra("templateId", child.templateId)
                        .putExtra("storeId", storeId)
                        .putExtra("coachId", child.coachId), 80007)
            }
        } else if (lesson.lessonType == 2) {
            val child = lesson.children[childPosition]
            // Coach cards never show the count or its icon.
            lessonNum.visibility = View.GONE
            lessonNumIc.visibility = View.GONE
            if (child.coachTagIsVisible()) {
                lessonTag.visibility = View.VISIBLE
            } else {
                lessonTag.visibility = View.GONE
            }
            mainLessonStatus.visibility = View.GONE
            lessonTag.text = child.level
            lessonName.text = child.nickName
            mainLessonType.text = child.labels
            // The cumulative-count label shows only when classCount is above 0, and otherwise it
            // stays INVISIBLE so the layout keeps its height.
            lessonTypeBottom?.visibility = if (child.classCount > 0) View.VISIBLE else View.INVISIBLE
            lessonTypeBottom?.text = child.cumulativeCount
            lessonTypeBottom?.setTextColor(Color.parseColor("#FFF13C3B"))
            lessonTypeBottom?.setBackgroundResource(R.drawable.shape_corner2_solid_fff3f3)
            CSImageLoader.display(lessonImage, Uri.parse(child.coachPic ?: ""),
                    child.coachSexDefaultHeader, isCorner = true, radiusCorner = 8)
            // The coach detail screen receives storeId converted to a string.
            layout.setOnClickListener {
                mContext.startActivity(MainCoachDetailActivity.obtain(
                        mContext,
                        LsnType.COACH,
                        child.id,
                        storeId.toString()
                ))
            }
        }
    }
}
