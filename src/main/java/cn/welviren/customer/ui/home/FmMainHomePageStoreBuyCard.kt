package cn.welviren.customer.ui.home

/**
 * 会员卡可用时打开会员卡购买页
 */
internal suspend fun FmMainHomePage.setupStoreFuncBuyMembershipCard()
{
    // Stops quietly when the card check reports the membership card is unavailable.
    if (!checkMshipCardEnable(false)) return
    launcherBusi.launch(MainBuyActivity.obtain(requireContext(), MainBuyType.MSHIPCARD))
}
