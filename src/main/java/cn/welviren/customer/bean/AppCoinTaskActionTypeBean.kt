/*
 * Holds one coin task's progress and reward; per the field notes, -1 in actionType or finished
 * means the task is not shown.
 */
package cn.welviren.customer.bean

data class AppCoinTaskActionTypeBean(
    var actionBonusCap: Int? = -1,/*周期任务最多完成次数*/
    var upperStatus: Int? = -1,/*上方状态显示   -1：不显示   1、2、*/
    var actionType: Int? = -1,/*动作类型:-1（不显示该任务）*/
    var currentFinishedCount: Int? = null,/*当前完成次数*/
    var memberCircleCoinTaskId: Long? = null,
    var taskGuideBookList: List<String>? = null,/*示意图*/
    var taskId: String? = null,
    var bonusAmount: Int? = 0,/*奖励币*/
    var finished: Int? = -1/*是否完成:-1 (不显示该任务)*/
)
