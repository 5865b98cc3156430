package cn.welviren.customer.bean

import java.util.ArrayList

/*马拉松是谁的---首页数据*/
class GCMarathonKingBean(
        var header: String = "",
        var clubList: ArrayList<MarathonKingClubBean>? = ArrayList(),
        var storeList: ArrayList<MarathonKingStoreBean>? = ArrayList(),
        var lesType: Int = 0
)
