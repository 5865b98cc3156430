package cn.welviren.customer.bean

/**
 * 字母索引实体
 */
class CharNumBean(
        val title: String? = ""
)
