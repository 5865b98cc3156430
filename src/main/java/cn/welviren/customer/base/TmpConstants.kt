package cn.welviren.customer.base

//门店活动
object TmpConstants {

    //活动Id
    val STORE_ACTIVITY_WITH_QINGNIAO_2110_ID = "1442058200611086336"

    //活动跳转链接
    const val STORE_ACTIVITY_WITH_QINGNIAO_2110_TARGET_URL = "https://activity.example/?p=ItIrU22j9"
}
