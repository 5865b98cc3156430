package cn.welviren.customer.bean.mine

//我的置物柜
data class MineCurLockerListBean (
        var storeName:String? = "",
        var lockerNo:String? = "",
        var lockerRegion:String? = ""
/*
 * storeName	common	S	否	所属门店
 * lockerNo	common	S	否	置物柜编号
 * lockerRegion	common	S	否	置物柜位置
 *
 * */
)
