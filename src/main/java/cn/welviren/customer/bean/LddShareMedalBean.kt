/*
 * Carries medal, club, member and activity values as mutable nullable properties, so callers can
 * fill any subset by name or after construction. Unset text fields start as empty strings,
 * conditionNumber and own start at -1, and rankNo, totalTime and finishKilometer start at 0.
 */
package cn.welviren.customer.bean

/**
 * A plain class rather than a data class, so equality is by reference; the defaults on every
 * parameter give it a no-argument constructor.
 */
class LddShareMedalBean(

        var medalPic: String? = "",
        var medalName: String? = "",
        var clubLogo: String? = "",
        var distance: String? = "",
        var clubName: String? = "",    //  会籍俱乐部名称

        var clubId: String? = "",
        var memberName: String? = "",
        var finishDate: String? = "",

        var storeName: String? = "",
        var medalId: String? = "",
        var allTime: String? = "",
        var memberPic: String? = "",

        var id: String? = "",
        var brightRecordId: String? = "",
        var conditionNumber: Int? = -1,

        var activityId: String? = "",
        var activityName: String? = "",
        var activityTitle: String? = "",
        var avatar: String? = "",

        var nickName: String? = "",
        var medalDescription: String? = "",
        var brightImage: String? = "",
        var notBrightImage: String? = "",
        var brightTime: String? = "",
        var own: Int? = -1,

        var rankNo: Int? = 0,
        var totalTime: Int? = 0,
        var finishKilometer: Int? = 0,
        var enrollTime: String? = ""

)
