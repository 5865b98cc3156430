package cn.welviren.customer.bean.mine

import android.content.Context
import cn.welviren.customer.R
import cn.welviren.customer.bean.MainOrderDetailBean

/**
 * An order in the order list: the order's detail fields, plus the buyer's picture and
 * flagEmpty (-1 for the placeholder row of an empty list).
 */
class FmOrderAllBean(
    val flagEmpty: Int = 0,
    var userAvatar: String? = ""
) : MainOrderDetailBean(samePriceCoach = null, supportStores = arrayListOf()) {

    /**
     * A private lesson order's kind: several coaches (productDetailType 10) or one.
     */
    fun obtainCourseOrderMultiType(c: Context): String = c.getString(
        if (productDetailType == 10) R.string.main_lesson_multi_coach_type_multi
        else R.string.main_lesson_multi_coach_type_single
    )

    /**
     * A swimming lesson order's kind: several coaches (productDetailType 12) or one.
     */
    fun obtainSwimCourseOrderMultiType(c: Context): String = c.getString(
        if (productDetailType == 12) R.string.main_swimlesson_multi_coach_type_multi
        else R.string.main_swimlesson_multi_coach_type_single
    )
}
