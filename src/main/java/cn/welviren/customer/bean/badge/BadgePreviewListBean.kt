/*
 * Holds one medal preview entry; BadegBean keeps lists of these. It pairs general medal fields
 * with the same activity fields that BadgeActivityPreviewListBean carries.
 */
package cn.welviren.customer.bean.badge

/**
 * Non-null fields (medalStatus, scale, status, medalCount, finishRatio, finishDate, id) sit beside
 * nullable ones; numbers default to 0.0 or 0, own to -1, and text to empty.
 */
class BadgePreviewListBean(
    var medalStatus: String = "",
    var medalPic: String? = "",
    var medalName: String? = "",
    var scale: Double = 0.0,
    var medaldescribe: String? = "",
    var status: Int = 0,
    var typeId: String? = "",
    var datetime: String? = "",
    var medalId: String? = "",
    var medalCount: String = "",
    var finishRatio: Double = 0.0,
    var finishDate: String = "",
    var id: String = "",
    var typeName: String? = "",
    var memberPic: String? = "",
    var createTime: String? = "",
    var brightRecordId: String? = "",
    var conditionNumber: String? = "",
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
