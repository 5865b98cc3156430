package cn.welviren.customer.repo

/**
 * UI层的错误实体
 */
data class CSError(
        var code: Int,
        var codeName: String
)
