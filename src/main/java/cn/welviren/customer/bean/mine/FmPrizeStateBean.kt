package cn.welviren.customer.bean.mine

/**
 * 抽奖记录
 * */
class FmPrizeStateBean(
        var flagEmpty: Int = 0,
        var prizeType: Int? = 0,
        var prizeStatus: Int? = 0,
        var prizeTime: String? = "",
        var prizePic: String? = "",
        var name: String? = ""
)
