package cn.welviren.customer.bean

/**
 * Base of the older beans that carry their payload fields at the top level beside the envelope's
 * status (MineBadgeHeadInfoBean, UserDataHomeBean); the envelope itself is base.ApiResponse.
 */
open class BaseRespose
