/*
 * Holds the fields of one stored-card purchase: card type, store, club, product, buyer, member,
 * quantity, prices, validity and which stores the card applies to. Being a data class, it gets
 * equals, hashCode, toString and copy over every constructor field.
 */
package cn.welviren.customer.bean

/**
 * Every field is a mutable var. openMethod is the only non-nullable field. Five fields have
 * non-null defaults: type, openMethod, number, source and supportStoreIdsMember.
 */
data class ProductStoredCardPurchaseBuffer(
        //cardType
        var type: Int? = 8,
        var name: String? = null,
        //店铺
        var storeId: String? = null,
        var storeName: String? = null,
        //俱乐部
        var clubId: String? = null,
        var clubName: String? = null,
        //课程
        var clueName: String? = null,
        var productId: String? = null,
        //1代表现金开卡、2代表快捷开卡
        var openMethod: Int = 1,
        var number: Int? = 1,
        var price: Double? = null,
        var originalPrice: Double? = null,
        var actualAmount: Double? = null,
        //userId
        var userId: String? = null,
        var userName: String? = null,
        var validDayNum: Int? = null,
        var source: Int? = 3,
        var memberId: String? = null,
        var memberName: String? = null,
        var memberMobile: String? = null,
        var faceValue: Double? = null,
        var supportStoreIdsMember: String? = "",
        //多店借卡-适用门店类型(0全部门店，1当前店铺，2指定店铺)
        var supportStoreType: Int? = null
) {

}
