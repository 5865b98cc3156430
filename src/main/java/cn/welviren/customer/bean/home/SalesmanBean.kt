/*
 * Salesperson record with a non-null empty flag; the other fields are nullable and default to zero
 * or empty strings.
 */
package cn.welviren.customer.bean.home

data class SalesmanBean(
        val emptyFlag: Int = 0,
        val id: Long? = 0L,
        val clubId: Long? = 0L,
        val sex: Int? = 0,
        val name: String? = "",
        val mobile: String? = "",
        val avatar: String? = "",
        val nickName: String? = ""
)
