package cn.welviren.customer.bean.common

/**
 * 商户配置
 */
data class SHConfigBean(
    var flagShowCoinModule:Int? = 0                 /* 是否开启币生态模块 1:开启 其他值隐藏 */
)
