/*
 * Gated on checkMshipCardEnable(true); when it passes, the group list screen is launched through
 * launcherBusi.
 */
package cn.welviren.customer.ui.home

/**
 * 打开团课列表
 */
suspend fun FmMainHomePage.setupStoreFuncLaunchGroupList() {
    if (! checkMshipCardEnable(true)) return
    launcherBusi.launch(MainLGroupListActivity.obtain(requireContext()))
}
