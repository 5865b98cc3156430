package cn.welviren.customer.bean.badge

/*勋章墙Fm->bean*/
class FmMineBadgeListBean(
        var typeName: String? = "",
        var typeId: String? = "",
        var obtainCount: Int = 0,
        var emptyFlag:Int = 0,//1没有默认空数据
        var list: List<MyBadgeListBean>? = null
)
