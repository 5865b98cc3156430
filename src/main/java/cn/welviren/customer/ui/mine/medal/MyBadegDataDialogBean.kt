/*
 * Mutable holder of one medal's details for a dialog, with defaults so any field can be left
 * unset; medalCount is a string defaulting to "0".
 */
package cn.welviren.customer.ui.mine.medal

class MyBadegDataDialogBean(
    var emptyFlag: Int = 0,
    var finishDateText: String = "",
    var type: Int = 0,
    var medalId: String = "",
    var finishDate: String = "",
    var medalPic: String = "",
    var clubId: String = "",
    var clubName: String = "",
    var backPic: String = "",
    var medalCount: String = "0",
    var medalDescribe: String = "",
    var medalName: String = "",
    var memberMedalId: String = "",
    var finishRatio: Double = 0.0,
    var completeLogId: String = "",
    var medalBackList:ArrayList<BadegDialogBackList>? = null
)
