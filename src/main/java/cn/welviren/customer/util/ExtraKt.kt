@file:JvmName("ExtraKt")

package cn.welviren.customer.util

/**
 * 工具类
 */

fun <T> Collection<T>?.isNonEmpty(): Boolean = this != null && !this.isEmpty()
