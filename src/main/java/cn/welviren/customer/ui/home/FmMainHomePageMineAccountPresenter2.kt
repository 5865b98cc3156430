package cn.welviren.customer.ui.home

import cn.welviren.customer.ui.mine.setting.MineSettingManagerPresenter

/**
 * Factory that builds a new MineSettingManagerPresenter on every call.
 */
internal object FmMainHomePageMineAccountPresenter2 : () -> MineSettingManagerPresenter
{
    override fun invoke(): MineSettingManagerPresenter = MineSettingManagerPresenter()
}
