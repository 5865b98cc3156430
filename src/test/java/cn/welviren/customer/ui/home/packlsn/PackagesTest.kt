/*
 * Exercises course packages through the catalogue's package tab and the asset board, using the
 * helpers shared with the card tests. packDetail opens a named package from the catalogue, and
 * checkout goes on to its checkout screen. Each test that alters the seeded server state restores
 * it in a finally block, so later tests see the same data. The tests cover an unpaid order with
 * its pay sheet, the card prompt, the refusal of a changed price, and an owned package's remaining
 * list and use records.
 */
package cn.welviren.customer.ui.home.packlsn

import android.view.View
import cn.welviren.customer.*
import cn.welviren.customer.ui.home.FmBuyPackGroupLsn
import cn.welviren.customer.ui.home.MainBuyActivity
import cn.welviren.customer.ui.home.MainBuyType
import cn.welviren.customer.ui.home.card.*
import cn.welviren.customer.ui.mine.packlsn.MinePacklsnDetailActivity
import cn.welviren.customer.ui.mine.packlsn.MinePacklsnUseRecordActivity
import cn.welviren.customer.ui.pay.PacklsnOrderCheckoutActivity
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.CSStandardBlockTitle
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RobolectricTestRunner

/** Browse and buy a course package; my packages, what is left of them and their records. */
class PackagesTest : ClubTest() {

    @Test fun buyingAPackageCreatesAnUnpaidOrderAndShowsThePaySheet() {
        val phone = "13800138000"                                   // a package needs a card of its store
        val checkout = checkout(packDetail(phone, "Pilates 10"))
        acceptAgreement(checkout)
        checkout.findViewById<View>(R.id.apl_bottom_btn_submit).tap()
        awaitDialog(checkout, CSBtmDialogPayView::class.java)
        val o = ordersOf(phone).last()
        try {
            // Compared as one list so a failure shows all four values: type 7, status 0, product
            // 8701, amount 900.0.
            assertEquals(listOf(7, 0, "8701", 900.0), listOf(o["type"].asInt, o["orderStatus"].asInt, o["productId"].asString, o["actualAmount"].asDouble))
        } finally {
            Club.server.state.orders.remove(o)                      // the member's orders stay as seeded
        }
    }

    @Test fun withoutACardThePackageOffersACardAndAChangedPackageClosesTheCheckout() {
        // This member has no card of the store, so submit opens a prompt instead of the checkout.
        val detail = packDetail("13900000201", "Pilates 10")
        detail.findViewById<View>(R.id.apl_bottom_btn_submit).tap()
        val ask = awaitDialog(detail, CSDialogStandard::class.java)
        assertTrue(textOf(ask.requireView()).contains("您无该店有效会籍卡"))
        // The right button sends the member to the catalogue.
        ask.requireView().findViewById<View>(R.id.dialog_base_button_right).tap()
        awaitStart(MainBuyActivity::class.java)

        // The package's server record is held so its price can be changed after the checkout has
        // loaded.
        val pkg = Club.server.state.packages.first { it["name"].asString == "Pilates 10" }
        val checkout = checkout(packDetail("13800138000", "Pilates 10"))
        acceptAgreement(checkout)
        try {
            // Raising the sale price to 950 after the checkout loaded makes the submit find a
            // changed package; finally puts back 900.
            pkg.addProperty("salePrice", 950)
            checkout.findViewById<View>(R.id.apl_bottom_btn_submit).tap()
            val tip = awaitDialog(checkout, CSDialogSingleBtnTip::class.java)
            assertTrue(textOf(tip.requireView()).contains("课程包信息已变更"))
            tip.requireView().findViewById<View>(R.id.dialog_base_button_right).tap()
            assertTrue(checkout.isFinishing)
        } finally {
            pkg.addProperty("salePrice", 900)
        }
    }

    @Test fun myPackageShowsWhatIsLeftAndItsRecords() {
        val board = assetBoard("13800138000")
        listIn(board.findViewById(R.id.amab_content_list))
        // Several views may carry this id, so the first one shown is taken.
        val more = board.window.decorView.all().first { it.id == R.id.item_mine_locker_more && it.isShown }
        more.tap()
        val mine = follow(MinePacklsnDetailActivity::class.java)
        idleUntil { textOf(mine.findViewById(R.id.ampd_pack_name)) == "Pilates 10" }
        // packId is read from the detail screen's intent, so that screen must have been started
        // with it.
        val remain = org.robolectric.Robolectric.buildActivity(cn.welviren.customer.ui.mine.packlsn.MinePacklsnRemainListActivity::class.java,   // as a range package's row opens it
            cn.welviren.customer.ui.mine.packlsn.MinePacklsnRemainListActivity.obtain(mine, mine.intent.getStringExtra("packId")!!, false)).setup().get()
        listIn(remain.window.decorView)
        // Reads the pull-down header's private state field by reflection on every call.
        val spinner = { org.robolectric.util.ReflectionHelpers.getField<Int>(org.robolectric.util.ReflectionHelpers.getField<Any>(remain.mListView(), "header"), "state") }
        remain.mListView().refresh()                                    // the pull-down
        assertEquals(2, spinner())                                      // 2: refreshing
        // The refresh has ended once the header leaves state 2.
        idleUntil { spinner() != 2 }
        // The title block's right element opens the package's use records.
        mine.findViewById<CSStandardBlockTitle>(R.id.ampd_title).rightEle()!!.tap()
        val records = follow(MinePacklsnUseRecordActivity::class.java)
        listIn(records.window.decorView)
    }

    private fun packDetail(phone: String, name: String): PackLsnDetailActivity {
        val buy = catalogue(phone, MainBuyType.PACKLSN)
        listIn(page(buy, FmBuyPackGroupLsn::class.java)).rowWith(name).tap()
        return follow(PackLsnDetailActivity::class.java).also { d -> idleUntil { textOf(d.findViewById(R.id.apd_course_name)) == name } }
    }

    private fun checkout(detail: PackLsnDetailActivity): PacklsnOrderCheckoutActivity {
        detail.findViewById<View>(R.id.apl_bottom_btn_submit).tap()
        return follow(PacklsnOrderCheckoutActivity::class.java)
    }
}
