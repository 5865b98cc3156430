package cn.welviren.customer.bean.badge

/**
 * The medal list item, under the name the medal wall beans use.
 */
typealias MyBadgeListBean = MyBadegDataListBean
