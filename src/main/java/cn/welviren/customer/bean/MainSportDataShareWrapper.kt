/*
 * Carries club, store, member, exercise totals and share text together as one mutable value
 * object.
 */
package cn.welviren.customer.bean

/**
 * Each property is a nullable var defaulting to empty or zero, except userList, which starts null;
 * data-class equality and copy span all fields.
 */
data class MainSportDataShareWrapper(
        var clubId: String? = "",
        var clubName: String? = "",
        var logo: String? = "",
        var cityName: String? = "",
        var nickName: String? = "",
        var duration: Long? = 0, //运动耗时
        var fat: Double? = 0.0,
        var storeId: String? = "",
        var storeName: String? = "",
        var exerciseDate: String? = "",
        var memberAvatar: String? = "",
        var arrivalStoreNum: Int? = 0,
        var calorie: Double? = 0.0,
        var totalDistance: Double? = 0.0,
        var backgroundImg: String? = "",
        var shareSlogan: String? = "",
        var address: String? = "",
        var dataSource: Int? = 0,
        var totalTime: Long? = 0, //运动总耗时
        var courseNum: Int? = 0,
        var customCount: Int? = 0,
        var userList: List<MainSportDataShareCoachList>? = null
)
