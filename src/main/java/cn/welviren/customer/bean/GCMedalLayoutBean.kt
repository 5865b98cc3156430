package cn.welviren.customer.bean

import cn.welviren.customer.bean.badge.BadgeActivityPreviewListBean
import cn.welviren.customer.bean.badge.BadgePreviewListBean

/**会员勋章布局 标题 + 勋章列表*/
class GCMedalLayoutBean(
    var header: String = "",
    var medalList: ArrayList<BadgePreviewListBean>? = ArrayList(),
    var activityMedalList: ArrayList<BadgeActivityPreviewListBean>? = ArrayList(),
    //课程类型，lesType 运动类型（1.团体课程，2.私教课程，3.游泳课程，4.场地租赁）
    var lesType: Int = 0
)
