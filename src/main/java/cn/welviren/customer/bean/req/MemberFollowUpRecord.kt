/*
 * Holds paging and id filters for a follow-up record query, starting at page 1 with 15 rows per
 * page.
 */
package cn.welviren.customer.bean.req

data class MemberFollowUpRecord(var pageSize: Int = 15,
                                var pageNum: Int = 1,
                                var memberId: String? = "",
                                var storeId: String? = "",
                                var clubId: String? = "") {

    /**
     * Yields the same text a data class would generate, listing every property in declaration
     * order.
     */
    override fun toString(): String {
        return "MemberFollowUpRecord(pageSize=$pageSize, pageNum=$pageNum, memberId=$memberId, storeId=$storeId, clubId=$clubId)"
    }


}
