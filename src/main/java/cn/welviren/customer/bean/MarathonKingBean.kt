/*
 * Pairs a club list with a store list, both nullable but starting empty.
 */
package cn.welviren.customer.bean

class MarathonKingBean(
        var clubList: ArrayList<MarathonKingClubBean>? = ArrayList()
        , var storeList: ArrayList<MarathonKingStoreBean>? = ArrayList()
)
