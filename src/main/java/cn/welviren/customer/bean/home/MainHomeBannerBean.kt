package cn.welviren.customer.bean.home

/**
 * 轮播图数据
 */
data class MainHomeBannerBean(
        var emptyFlag: Int = 0,
        val adImage: String = "",
        val adName: String = "",
        val adUrl: String? = "",
        val jumpType: Int = 0,//广告跳转,0-站外H5(带入token和mobile);1-站内Native;2-站内网络H5;3-原生商品详情;
        val memberAdId: String? = "",
        val position: Int = 0,//1 首页，3 圈币挑战
        val activityId: String? = "",//jumpType=3,传活动id
        val activityName: String? = ""//jumpType=3,传活动名称
)
