package cn.welviren.customer.bean.home

/**
 * An activity shown on the home page: type 1 or 2 are the app's own activity pages, detailType 3
 * opens hrefUrl, others the activity banner page.
 */
class HomeActiveBean(
    var activityId: Long? = null,
    var name: String? = "",
    var type: Int? = 0,
    var coverImg: String? = "",
    var detailType: Int? = 0,
    var hrefUrl: String? = ""
)
