/*
 * Carries one member's daily exercise summary for sharing: club, store, date, avatar, visit and
 * course counts, calorie, distance, weight, and the share image and slogan.
 */
package cn.welviren.customer.bean

/**
 * Every field is a nullable String defaulting to empty, so counts and measurements arrive as text.
 */
data class SunpigDailyShareBean(
    var clubId: String? = "",
    var clubName: String? = "",
    var logo: String? = "",
    var cityName: String? = "",  //城市名称
    var storeId: String? = "",
    var storeName: String? = "",
    var exerciseDate: String? = "",// 今日锻炼年月日
    var memberAvatar: String? = "",// 用户头像
    var arrivalStoreNum: String? = "",//会员当天到店次数：0或1
    var calorie: String? = "",// 卡路里
    var totalDistance: String? = "",// 里程数：数据第一位为整数，之后为小数
    var weight: String? = "",// 体重：数据第一位为整数，之后为小数
    var privateCourseNum: String? = "",//会员当天私教上课次数：0或1
    var backgroundImg: String? = "",//app每日图片的url
    var shareSlogan: String? = "",//app分享标语
    var groupCourseNum: String? = "",//会员当天上团课次数：0或N
    var groupCourseName: String? = "",//团课名称
    var address: String? = "",// 门店地址
    var nickName: String? = "",
    var swimmingCourseNum: String? = ""//会员当天游泳课次数：0或1
)
