/*
 * Wraps one nullable order status, which defaults to -1 when not given.
 */
package cn.welviren.customer.bean

class OrderStatusBean(
  var orderStatus: Int? = -1
)
