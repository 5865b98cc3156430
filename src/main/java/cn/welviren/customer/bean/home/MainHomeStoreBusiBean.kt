/*
 * Pairs a resource id and title with a business-status code.
 */
package cn.welviren.customer.bean.home

data class MainHomeStoreBusiBean(
        var resId:Int=0,
        var title:String?="",
        //营业状态，0停止营业，1营业中，2即将关店，3即将开店
        var type:Int=0
)
