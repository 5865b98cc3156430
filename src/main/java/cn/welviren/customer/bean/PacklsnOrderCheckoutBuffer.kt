/*
 * Carries the data for one course-package order checkout in a single object, covering member,
 * store, product, price, usage counts and a start and end time. Every field is nullable and
 * mutable, so an instance can start empty and be filled in step by step.
 */
package cn.welviren.customer.bean

/**
 * Apart from source, number and type, which start with fixed preset values, each property defaults
 * to null. Because this is a data class, equality and copy() use every constructor property.
 */
data class PacklsnOrderCheckoutBuffer(
        var memberId: String? = null,
        var memberName: String? = null,
        var memberMobile: String? = null,
        var name: String? = null,
        var storeId: String? = null,
        var storeName: String? = null,
        var clubId: String? = null,
        var productId: String? = null,
        var price: Double? = null,
        var actualAmount: Double? = null,
        var userId: String? = null,
        var userName: String? = null,
        var coursePackageId: String? = null,
        var thumb: String? = null,
        var supportCourseList: List<Any>? = null,
        var deductNum: Int? = null,
        var useNum: Int? = null,
        var exerciseTypeName: String? = null,
        var validDays: Int? = null,
        var source: Int? = 3,
        var number: Int? = 1,
        var type: Int? = 7,
        var coursePackageType: Int? = null,
        var subscribeNum: Int? = null,
        var courseRangeType: Int? = null,
        var subscribeLimit: String? = null,
        var startTime: String? = null,
        var endTime: String? = null
)
