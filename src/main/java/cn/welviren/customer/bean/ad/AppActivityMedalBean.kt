/*
 * A mutable data holder for an activity medal with bright and not-bright images. Its numeric
 * fields default to -1.
 */
package cn.welviren.customer.bean.ad

data class AppActivityMedalBean(
    var id: String? = "",
    var brightRecordId: String? = "",
    var medalName: String? = "",
    var brightImage: String? = "",
    var notBrightImage: String? = "",
    var detailBackgroundImage: String? = "",
    var activityName: String? = "",
    var brightTime: String? = "",
    var own: Int? = -1,
    var flag: Int? = -1) {
}
