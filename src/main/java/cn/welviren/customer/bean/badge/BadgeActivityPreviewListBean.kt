/*
 * Describes one activity medal: its names, images, progress, rank and ownership, all as nullable
 * mutable properties.
 */
package cn.welviren.customer.bean.badge

/**
 * Every value defaults to empty text except own, which defaults to -1.
 */
class BadgeActivityPreviewListBean(
    var id: String? = "",
    var brightRecordId: String? = "",
    var conditionNumber: String? = "",
    var medalName: String? = "",
    var medalDescription: String? = "",
    var brightImage: String? = "",
    var notBrightImage: String? = "",
    var detailBackgroundImage: String? = "",
    var activityId: String? = "",
    var activityName: String? = "",
    var activityEndTime: String? = "",
    var entryNum: String? = "",
    var brightTime: String? = "",
    var own: Int? = -1,
    var finishProgress: String? = "",
    var ownerNum: String? = "",
    var rankNo: String? = ""
)
