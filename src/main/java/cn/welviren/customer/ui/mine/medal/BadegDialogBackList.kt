/*
 * Plain holder of badge dialog values: mileage, finish time, accumulated duration and badge id.
 */
package cn.welviren.customer.ui.mine.medal

class BadegDialogBackList(var pace: String = "",//跑步里程
                          var finishDate: String = "",//完成时间
                          var allTime: String = "", //累计运动时长
                          var memberMedalId: String = "" //徽章id
)
