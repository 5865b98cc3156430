package cn.welviren.customer.ui.home

import cn.welviren.customer.bean.mine.MineSettingManagerBean

internal class OutdoorRunSettingsHandler constructor(
        private val page: FmMainHomePage,
) : (MineSettingManagerBean?) -> Unit
{
    override fun invoke(bean: MineSettingManagerBean?)
    {
        // Runs when the outdoor-run settings arrive and hides the loading shown before the
        // request. bean may be null.
        page.loadingHide()
        page.executeBannerGudongClickEvent(bean)
    }
}
