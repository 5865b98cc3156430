package cn.welviren.customer.bean.badge

/**
 * Flat holder whose fields the trailing comments assign to the personal page, the medal ranking or
 * the medal previews, and every field is nullable. It is not a data class, so it gets no generated
 * equals, copy or toString.
 */
class MyBadegDataListBean(
    var memberPic: String? = "",                // 个人主页|我的勋章
    var allMedalCount: Int? = 0,                // 个人主页|我的勋章
    var finshMedalCount: Int? = 0,              // 个人主页|我的勋章
    var medalCount: Int? = 0,               // 个人主页|我的勋章
    var memberId: String? = "",             // 勋章排行
    var brightActivityMedalNum: Int? = 0,           // 勋章排行
    var totalActivityMedalNum: Int? = 0,            // 勋章排行
    var ownerNum: Int? = 0,             // 勋章排行
    var rankNo: Int? = 0,               // 勋章排行
    var medalDescription: String? = null,               // 勋章排行
    var medalList: ArrayList<BadgePreviewListBean>? = null,         // 勋章预览
    var activityMedalList: ArrayList<BadgeActivityPreviewListBean>? = null // 活动勋章预览
)
