package cn.welviren.customer.ui.mine.medal

import cn.welviren.customer.base.IBaseView

/**
 * onLesson delivers the dialog's MyBadegDataDialogBean items as a list; the list and its items may be null.
 */
interface IMainMedalDialog : IBaseView{
    fun onLesson(b: List<MyBadegDataDialogBean?>?)
}
