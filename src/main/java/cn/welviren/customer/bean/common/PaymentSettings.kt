/*
 * Holds one named payment setting and reads its string value as an on or off switch.
 */
package cn.welviren.customer.bean.common

data class PaymentSettings(
    var id:String? = "",
    var parameter:String? = "" ,
    var paramValue:String? = ""
){

    /**
     * 当前开关是否打开
     */
    fun isTrue():Boolean{
        if (paramValue == "true" || paramValue == "false")
            return (paramValue == "true") || paramValue.toBoolean()
        // Any value other than exactly "true" or "enable", including null or "TRUE", counts as
        // off.
        return (paramValue == "enable")
    }
}
