package cn.welviren.customer.bean.home

import cn.welviren.customer.bean.PackGroupLessonBean

/**
 * The home page: the current store, its banners and activities, the recommended group lessons,
 * coach lessons, lesson packages and swimming lessons, the member's coins, and freeCard (a state
 * code of the member's free card, e.g. 80100 when a membership card must be bought first).
 */
class HomeDetailBean(
    val storeInfo: StoreInfoBean,
    val freeCard: Long? = 0L,
    val banners: ArrayList<MainHomeBannerBean> = arrayListOf(),
    val activities: ArrayList<HomeActiveBean> = arrayListOf(),
    val groups: ArrayList<GroupLessonBean> = arrayListOf(),
    val coachs: ArrayList<CoachLessonBean> = arrayListOf(),
    val coursePackage: ArrayList<PackGroupLessonBean> = arrayListOf(),
    val swimingCourse: ArrayList<CoachLessonBean> = arrayListOf(),
    val coinNum: String? = ""
)
