/*
 * Response for the badge page header, with the avatar and medal total in memberMedal and the badge
 * tabs in data.
 */
package cn.welviren.customer.bean.badge

import cn.welviren.customer.bean.BaseRespose

class MineBadgeHeadInfoBean(
        /*头像+勋章总数*/
        var memberMedal: Info? = null,
        /*勋章tab*/
        var data: List<Tabs>? = null
) : BaseRespose() {

    /**
     * medalnum starts as the string "0" rather than an empty string.
     */
    inner class Info(
            var pic: String? = "",
            var medalnum: String? = "0"
    )

    inner class Tabs(
            var typeId: String? = "",
            var typeName: String? = ""
    )

}
