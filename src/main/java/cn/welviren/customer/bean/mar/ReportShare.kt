/*
 * Holds the same three nullable text fields as ActivitShare, each defaulting to empty.
 */
package cn.welviren.customer.bean.mar

class ReportShare(
        var title: String? = "",
        var subTitle: String? = "",
        var coverPic: String? = ""
) {

}
