package cn.welviren.customer.bean

/**
 * 运动数据
 */

data class OyxBean(
    var calorie: Int? = 0,//有氧运动本次消耗的kcal
    var distance: Double = 0.0,//有氧运动本次跑步距离 km
    var duration: Long? = 0,  //时长 毫秒
    var exerciseTime: String = "",  //运动时间 单位 分 取时间 比如运动50分20秒 就取50  截取完后多余的秒抛弃
    var pace: Int = 0,  //配速
    var speed: Double = 0.0,  //速度
    var avatar: String? = "",  //头像
    var nickName: String? = "",  //昵称
    var startTime: String? = "",  //开始时间 单位是 分钟
    var endTime: String? = "",  //结束时间  单位是 分钟
    var times: Int? = 0,  //次数 单位是 个
    var className: String? = "",  //课程名字

    var fat: Float? = 0f,  //后台录脂率 百分进制
    var flag_empty: Int = 0

) {


    /**
     * A null calorie counts as 0, so this never returns null despite the Double? type; for
     * example, 500 kcal gives 55.0.
     */
    val fat_2: Double? get() {
        //定义消耗的卡路里  与燃脂有关系 这个消耗的卡路里为固定的    X= 0.11 * 卡路里
        return 0.11 * (calorie?: 0)
    }
}
