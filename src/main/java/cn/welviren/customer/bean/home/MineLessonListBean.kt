package cn.welviren.customer.bean.home

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One of the member's private lessons (bought courses): its course, coach, store, the lessons
 * left (frequency) of courseSum, and its state. flagEmpty -1 marks the placeholder row of an
 * empty list; privateCourseType 2 is a lesson for several people.
 */
@Parcelize
data class MineLessonListBean(
    val flagEmpty: Int = 0,
    val memberCourseId: String? = null,
    val courseId: String? = null,
    val courseName: String? = "",
    val courseTime: String? = "",
    val coachName: String? = "",
    val coachPic: String? = "",
    val coachSex: String? = "",
    val coachLevel: String? = "",
    val courseSum: String? = "0",
    val frequency: String? = "0",
    val status: Int? = 0,
    val privateCourseType: Int? = 0,
    val isStoreAvailable: Boolean? = true,
    val isUse: Int? = 0,
    val memberId: String? = "",
    val clubId: String? = "",
    val storeId: String? = "",
    val storeName: String? = "",
    val logo: String? = "",
    val productImg: String? = "",
    val payment: String? = "",
    val courseStartDateText: String? = "",
    val courseEndDateText: String? = "",
    val effectiveDays: Int? = 0
) : Parcelable {

    /**
     * The coach is a woman ("1"), for the default portrait.
     */
    val isfamale: Boolean
        get() = coachSex == "1"
}
