/*
 * A singleton function object that builds a new MineSettingManagerPresenter on every call.
 */
package cn.welviren.customer.ui.home

import cn.welviren.customer.ui.mine.setting.MineSettingManagerPresenter

internal object MineSettingManagerPresenterFactory : () -> MineSettingManagerPresenter {
    override fun invoke() = MineSettingManagerPresenter()
}
