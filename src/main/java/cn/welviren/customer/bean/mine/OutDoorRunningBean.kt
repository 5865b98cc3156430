/*
 * Mutable holder for one outdoor run, pairing raw totals and timing with display strings such as
 * zKm and zData. Every field defaults to zero or empty.
 */
package cn.welviren.customer.bean.mine

/**
 * Fields are var so they can be filled after construction. flagEmpty defaults to 0, which its
 * comment says means the record has data.
 */
class OutDoorRunningBean(
        var flagEmpty: Int = 0,             // 0 是有数据，1 是无 数据
        var startTime: String = "",
        var endTime: String = "",
        var highestSpeedPerkm: Double=0.0,  //*******最快配速（min/km) **************
        var highestSpeed: String = "",      //最快配速
        var totalLength: Double = 0.0,      // 总的里程（乘以1000）是多少KM
        var totalTime: String = "",
        var totalElevation: String = "",
        var totalSteps: String = "",
        var totalCalories: String = "",
        var id: String = "",
        var datas: String = "",

        var zKm: String = "",   //总的里程       0.00KM

        var zData: String = "",   //运动日期        日期 2017.12.2 周六

        var zPei: String = "",   //平均配速

        var zKuik: String = "",   //最快配速

        var zXiao: String = "",   //*总的消耗      0.00KAL

        var zB: String = "",   //*总的步数

        var hB: String = ""   //*高度步数
)
