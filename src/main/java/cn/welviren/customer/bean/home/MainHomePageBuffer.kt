/*
 * Holds a nullable store id, null until one is assigned.
 */
package cn.welviren.customer.bean.home

data class MainHomePageBuffer(var storeId: Long? = null)
