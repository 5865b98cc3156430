/*
 * Holds training totals as strings, two integer status flags and three optional nested summaries,
 * all mutable and defaulted so an empty instance can be filled in later.
 */
package cn.welviren.customer.bean.data

import cn.welviren.customer.base.CurrentMonthBean
import cn.welviren.customer.base.MeasurementBean
import cn.welviren.customer.base.TodayExerciseBean

class MainDataFmBean(
    var totalDuration: String = "",
    var totalCalorie: String = "",
    var totalTimes: String = "",
    var memberId: String = "",
    var thirdGdAuth: Int = -1,        //快动用户头像授权 0-未授权，1-已授权
    var authGdCoin: Int = 0,          //快动测试币是否已领取 0-未领取，1-已领取

    var currentMonthRanking: CurrentMonthBean? = null,   // 当月排名
    var measurementInfo: MeasurementBean? = null,        // 体测信息
    var todayExerciseInfo: TodayExerciseBean? = null     // 今日训练
)
