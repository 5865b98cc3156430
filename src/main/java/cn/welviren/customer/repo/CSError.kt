/*
 * UI-facing error whose code and codeName back the Error interface.
 */
package cn.welviren.customer.repo

/**
 * UI层的错误实体
 */
data class CSError(
        var code: Int,
        var codeName: String
) : Error {
    override fun code(): Int = code
    override fun msg(): String = codeName
}
