/*
 * Gated on checkMshipCardEnable(true), then asks the presenter for usable cards: a false result
 * shows a toast, otherwise the leave screen opens with those cards under the "data" extra.
 */
package cn.welviren.customer.ui.home

import cn.welviren.customer.util.CSToast

/**
 * 请假
 */
suspend fun FmMainHomePage.setupStoreFuncLeave() {
    if (! checkMshipCardEnable(true)) return
    presenter.checkEnableMshipcardList { ok, cards ->
        if (! ok) {
            CSToast.t(requireContext(), "暂无可请假的会籍卡")
            return@checkEnableMshipcardList
        } else {
            launcherBusi.launch(
                MainLeaveActivity.obtain(requireContext())
                    .putParcelableArrayListExtra("data", cards)
            )
        }
    }
}
