@file:JvmName("ExtraKt")

package cn.welviren.customer.util

/**
 * 工具类
 */

fun <T> isNonEmpty(c: Collection<T>?): Boolean = c != null && !c.isEmpty()
