/*
 * Groups one month's calorie, distance and store-visit results with the store they belong to.
 */
package cn.welviren.customer.base

class CurrentMonthBean(
        var calorieInfo: CalorieInfoBean? = null,//热量
        var distanceInfo: CalorieInfoBean? = null,//跑量
        var arriveStoreInfo: CalorieInfoBean? = null,//到店
        var storeName : String = "",
        var storeId : String = "") {
    /**
     * Achievement defaults to "0" and the ranking position to an empty string.
     */
    class CalorieInfoBean(
            var rankingNo : String = "",
            var achievement: String = "0")
}
