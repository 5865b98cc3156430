package cn.welviren.customer.ui.mine.medal

import cn.welviren.customer.base.IBaseView

/**
 * onLesson delivers the dialog's MyBadegDataDialogBean items as a mutable list.
 */
interface IMainMedalDialog : IBaseView{
    fun onLesson(b: MutableList<MyBadegDataDialogBean>)
}
