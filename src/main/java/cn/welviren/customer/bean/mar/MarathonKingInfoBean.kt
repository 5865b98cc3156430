/*
 * Groups display strings, stat start and end times, and two nested share beans into one mutable
 * record.
 */
package cn.welviren.customer.bean.mar

/**
 * Every parameter has a default, so it can be built empty; viewRange starts at -1, not null.
 */
class MarathonKingInfoBean(
        var id: String? = "",
        var title: String? = "",
        var coverPic: String? = "",
        var rankingHeadImg: String? = "",
        var rankingPic: String? = "",
        var kmRankingMax: String? = "",
        var statStartTime: String? = "",
        var statEndTime: String? = "",
        var activityShare: ActivitShare? = null,
        var reportShare: ReportShare? = null,
        var viewRange: Int? = -1
)
