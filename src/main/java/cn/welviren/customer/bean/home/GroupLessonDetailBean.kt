package cn.welviren.customer.bean.home

import android.graphics.Color
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import cn.welviren.customer.R
import cn.welviren.customer.widget.radarview.RadarItem
import kotlinx.parcelize.Parcelize

/**
 * A scheduled group lesson in full (course/getScheduleCourseDetail): the schedule and room, the
 * coach, the store, the booking rules and the member's state for it (courseStatus as in
 * GroupLessonBean, queue place, package need). startTime and endTime are clock times "HH:mm" of
 * startDate ("yyyy-MM-dd"); radarScores are the course's scores (0..100) in the order of the
 * radar's titles.
 */
@Parcelize
data class GroupLessonDetailBean(
    val id: Long? = null,
    val templateId: String? = null,
    val courseSubscribeId: String? = null,
    val courseName: String? = "",
    val typeName: String? = "",
    val lessonPic: String? = "",
    val kcal: String? = "",
    val courseEffect: String? = "",
    val description: String? = "",
    val radarScores: List<Float>? = null,
    val startDate: String? = "",
    val startTime: String? = "",
    val endTime: String? = "",
    val classTime: String? = "",
    val roomName: String? = "",
    val clubName: String? = "",
    val storeName: String? = "",
    val storeAddress: String? = "",
    val coachId: String? = null,
    val coachName: String? = "",
    val coachPic: String? = "",
    val coachSex: Int? = 0,
    val coachLevel: String? = "",
    val coachLabels: String? = "",
    val minUserCount: Int? = 0,
    val maxUserCount: Int? = 0,
    val pNumLimit: String? = "",
    val cancelTime: Int? = 0,
    val subscribeType: Int? = 0,
    val supportStoreIdsMember: String? = null,
    val courseStatus: Int? = 0,
    val lessonStatusS: String? = "",
    val totalInQueueCount: Int? = 0,
    val currInQueueIndex: Int? = 0,
    val isPackCourseNeedBuy: Boolean? = false,
    val isThree: Boolean = false,
    val timeLimitEnable: Int? = 0,
    val bizStartTime: String? = "",
    val bizEndTime: String? = "",
    val leavingStartTime: String? = null,
    val leavingEndTime: String? = null
) : Parcelable {

    /**
     * The store's name and address on one line.
     */
    val storeAndAddress: String
        get() = listOf(storeName, storeAddress).filter { !it.isNullOrEmpty() }.joinToString(" ")

    /**
     * The coach's default portrait, by sex (0 male).
     */
    val coachDefaultHeader: Int
        get() = if (coachSex == 0) R.mipmap.icon_male_default_r else R.mipmap.icon_female_default_r

    /**
     * The lesson's start as "yyyy-MM-dd HH:mm".
     */
    fun classTimeS(): String = "$startDate $startTime"

    /**
     * The lesson's end as "yyyy-MM-dd HH:mm".
     */
    fun classTimeE(): String = "$startDate $endTime"

    /**
     * The text shown once the lesson is booked, e.g. "已成功预约 05-20 18:30 瑜伽", the lesson in
     * the accent colour.
     */
    fun successAppointTitle(): SpannableStringBuilder {
        val lesson = SpannableString("${startDate?.substringAfter('-') ?: ""} $startTime ${courseName ?: ""}")
        lesson.setSpan(ForegroundColorSpan(Color.parseColor("#FFB800")), 0, lesson.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return SpannableStringBuilder("已成功预约 ").append(lesson)
    }

    /**
     * One radar item per title, scored from radarScores (0 where there is none).
     */
    fun getRadarData(titles: Array<String>): List<RadarItem> = titles.mapIndexed { i, title ->
        val score = radarScores?.getOrNull(i) ?: 0f
        RadarItem(title, score.toInt().toString(), score)
    }

    /**
     * 1 when booking is closed right now by the daily window (see GroupLessonBean).
     */
    fun stateInClassTime(): Int = GroupLessonBean.stateInClassTime(bizStartTime, bizEndTime)
}
