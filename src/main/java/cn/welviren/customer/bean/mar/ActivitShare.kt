/*
 * Holds nullable title, subtitle and cover picture strings, each defaulting to empty.
 */
package cn.welviren.customer.bean.mar

class ActivitShare(
        var title: String? = "",
        var subTitle: String? = "",
        var coverPic: String? = ""
) {

}
