package cn.welviren.customer.bean.data

import java.util.ArrayList

// 分享图片地址列表
data class DataShareBestUrl(
    var picUrl: ArrayList<String>? = null
)
