/*
 * Covers the asset board, which lists what a member owns, along with the detail and record screens
 * it opens for cards, lessons, shower credits, stored-value cards and deposits. Helpers from the
 * shared test base (assetBoard, listIn, follow, awaitDialog) open screens and wait for them to
 * load. The buying tests go through the catalogue and check the created order in the server state.
 * They then mark it paid on the server and start a new process, so the board is rebuilt from the
 * server's data.
 */
package cn.welviren.customer.ui.mine

import android.view.View
import cn.welviren.customer.*
import cn.welviren.customer.ui.home.FmBuyOtherFragment
import cn.welviren.customer.ui.home.FmProductStoredCardList
import cn.welviren.customer.ui.home.MainBOtherOrderActivity
import cn.welviren.customer.ui.home.MainBuyType
import cn.welviren.customer.ui.home.card.*
import cn.welviren.customer.ui.home.storedcard.StoredCardProductDetailActivity
import cn.welviren.customer.ui.mine.product.MineMembershipDetailActivity
import cn.welviren.customer.ui.mine.product.MineMembershipUseActivity
import cn.welviren.customer.ui.mine.product.MineOtherUseActivity
import cn.welviren.customer.ui.mine.product.lesson.MineLessonDetailActivity
import cn.welviren.customer.ui.mine.product.lesson.MineLessonUseActivity
import cn.welviren.customer.ui.pay.StoredCardOrderCheckoutActivity
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.util.dialog.CSDialogStandard4List
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.CSStandardBlockTitle
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** My assets and deposits, their details and records; shower credits and stored-value cards. */
class MyAssetsTest : ClubTest() {

    @Test fun theBoardShowsEachKindTheMemberOwnsAndOpensItsHistory() {
        val board = assetBoard("13800138000")
        val list = listIn(board.findViewById(R.id.amab_content_list), 4)
        val text = textOf(list)
        // The whole board text is the failure message, so a failing run prints what the board
        // actually showed.
        listOf("Annual Card", "Value Card 500", "Pilates 10").forEach { assertTrue(text, text.contains(it)) }
        board.findViewById<CSStandardBlockTitle>(R.id.amab_title).rightEle()!!.tap()
        // awaitStart hands back the started intent. The same MineAssetsBoardActivity class serves
        // as the history view, chosen by the isHistory extra; the default of false makes a missing
        // extra fail the test.
        assertTrue(awaitStart(MineAssetsBoardActivity::class.java).getBooleanExtra("isHistory", false))
    }

    @Test fun myCardShowsItsDetailAndItsRecords() {
        val board = assetBoard("13800138000")
        listIn(board.findViewById(R.id.amab_content_list))
        // The isShown filter skips copies of the id that are not on screen. rowOf then takes the
        // row that holds the shown name, and that row is what opens the detail.
        rowOf(board.window.decorView.all().first { it.id == R.id.item_m_card_name && it.isShown }).tap()
        val card = follow(MineMembershipDetailActivity::class.java)
        // The detail fills its name in after loading, so the test waits for the text before using
        // the title's right element.
        idleUntil { textOf(card.findViewById(R.id.mine_m_name)).contains("Annual Card") }
        card.findViewById<CSStandardBlockTitle>(R.id.cs_main_m_detail_title).rightEle()!!.tap()
        // listIn waits for the record list inside the use screen, which proves that the records
        // screen loaded entries.
        listIn(follow(MineMembershipUseActivity::class.java).window.decorView)
    }

    @Test fun myLessonsShowTheirDetailAndBookingRecords() {
        val board = assetBoard("13800138000")
        listIn(board.findViewById(R.id.amab_content_list))
        assertTrue(board.window.decorView.all().any { it.id == R.id.item_mine_lesson_btn_reverse && it.isShown })   // usable: it can be booked
        board.window.decorView.all().first { it.id == R.id.tv_item_lesson_list_more && it.isShown }.tap()
        val lesson = follow(MineLessonDetailActivity::class.java)
        lesson.findViewById<CSStandardBlockTitle>(R.id.amld_title).rightEle()!!.tap()
        follow(MineLessonUseActivity::class.java)
    }

    @Test fun buyingShowerCreditsCreatesAnOrderAndPaidCreditsShowInTheBoardWithTheirRecords() {
        val phone = "13900000301"
        val buy = catalogue(phone, MainBuyType.OTHER)
        // rowWith picks the catalogue row by its product-name text, here the shower product.
        listIn(page(buy, FmBuyOtherFragment::class.java)).rowWith("淋浴").tap()
        val order = follow(MainBOtherOrderActivity::class.java)
        acceptAgreement(order)
        order.findViewById<View>(R.id.bottom_btn_commit).tap()
        // The pay sheet appearing shows the order was created. The test then reads the order from
        // the server instead of paying.
        awaitDialog(order, CSBtmDialogPayView::class.java)
        val o = ordersOf(phone).single()
        assertEquals(listOf(3, 0, "8301", 5.0), listOf(o["type"].asInt, o["orderStatus"].asInt, o["productId"].asString, o["actualAmount"].asDouble))   // one shower at its price
        // Marks the order paid directly in the server state, with no payment step in the app.
        Club.server.state.markPaid(o["memberOrderId"].asLong)
        // A new process makes the board load from scratch after the payment recorded on the
        // server.
        newProcess(testEnds = false)
        val board = assetBoard(phone)
        listIn(board.findViewById(R.id.amab_content_list))
        board.window.decorView.all().first { it.id == R.id.item_mine_asset_board_shower_detail && it.isShown }.tap()
        listIn(follow(MineOtherUseActivity::class.java).window.decorView)
    }

    @Test fun buyingAStoredValueCardCreatesAnUnpaidOrderAndThePaidCardShowsWithNoSpendingYet() {
        val phone = "13900000302"
        val buy = catalogue(phone, MainBuyType.VALCARD)
        listIn(page(buy, FmProductStoredCardList::class.java)).rowWith("Value Card 1000").tap()
        val detail = follow(StoredCardProductDetailActivity::class.java)
        // Waits for the product detail to load; its text states that paying 1000 gives 1150 to
        // spend.
        idleUntil { textOf(detail.window.decorView).contains("Pay 1000, spend 1150.") }
        detail.findViewById<View>(R.id.apl_bottom_btn_submit).tap()
        val checkout = follow(StoredCardOrderCheckoutActivity::class.java)
        acceptAgreement(checkout)
        checkout.findViewById<View>(R.id.apl_bottom_btn_submit).tap()
        awaitDialog(checkout, CSBtmDialogPayView::class.java)
        val o = ordersOf(phone).single()
        // The order's actualAmount is 1000.0, the price paid, and not the 1150 the card lets the
        // member spend.
        assertEquals(listOf(8, 0, "9102", 1000.0), listOf(o["type"].asInt, o["orderStatus"].asInt, o["productId"].asString, o["actualAmount"].asDouble))
        Club.server.state.markPaid(o["memberOrderId"].asLong)
        newProcess(testEnds = false)
        val board = assetBoard(phone)
        listIn(board.findViewById(R.id.amab_content_list))
        board.window.decorView.all().first { it.id == R.id.item_mine_asset_board_storedcard_use_record && it.isShown }.tap()
        // A freshly paid card has no spending yet. Tapping its use record therefore gives a toast,
        // built from "暂无" plus the record label, instead of a list dialog.
        idleUntil { lastToast() == "暂无" + board.getString(R.string.mine_asset_board_type_stored_card_use_record) }
    }

    @Test fun myStoredValueCardShowsItsInstructionsChangesAndSpending() {
        val board = assetBoard("13800138000")
        listIn(board.findViewById(R.id.amab_content_list))
        // Collected once and reused. The dialogs open over the board, and the board's own views
        // stay in place, so these references remain valid.
        val views = board.window.decorView.all().toList()
        views.first { it.id == R.id.item_mine_asset_board_storedcard_use_desc && it.isShown }.tap()
        val desc = awaitDialog(board, CSDialogSingleBtnTip::class.java)
        // The instructions dialog lists both stores where the card can be used.
        assertTrue(textOf(desc.requireView()), textOf(desc.requireView()).contains("使用门店: Riverside Central、Riverside North"))
        desc.requireView().findViewById<View>(R.id.dialog_base_button_right).tap()
        views.first { it.id == R.id.item_mine_asset_board_storedcard_change_record && it.isShown }.tap()
        val changes = awaitDialog(board, CSDialogStandard4List::class.java)
        // The change-record dialog must show the 550 amount, and the use-record dialog further on
        // must show 319.5.
        assertTrue(textOf(changes.requireView()), textOf(changes.requireView()).contains("550"))
        changes.dismiss()
        // Waits until the change dialog is gone. Without this, awaitDialog for the use record
        // could return the old list dialog of the same class.
        idleUntil { !changes.isAdded }
        views.first { it.id == R.id.item_mine_asset_board_storedcard_use_record && it.isShown }.tap()
        val uses = awaitDialog(board, CSDialogStandard4List::class.java)
        assertTrue(textOf(uses.requireView()), textOf(uses.requireView()).contains("319.5"))
    }

    @Test fun aDepositShowsWhatItIsForAndAUsedOneCopiesItsOrder() {
        val board = assetBoard("13800138000")
        listIn(board.findViewById(R.id.amab_content_list))
        // Deposit rows can show after the rest of the list, so the test waits for a shown tip
        // before tapping it.
        idleUntil { board.window.decorView.all().any { it.id == R.id.item_tv_deposit_tip && it.isShown } }
        board.window.decorView.all().first { it.id == R.id.item_tv_deposit_tip && it.isShown }.tap()
        // The tip opens a plain Dialog rather than a dialog fragment, so it is read through
        // ShadowDialog's latest dialog.
        assertTrue(textOf(ShadowDialog.getLatestDialog().window!!.decorView).contains("用途说明：Membership card/Private lessons"))
        board.findViewById<CSStandardBlockTitle>(R.id.amab_title).rightEle()!!.tap()
        val history = follow(MineAssetsBoardActivity::class.java)
        listIn(history.findViewById(R.id.amab_content_list))
        // The history view shows the order that a used deposit was spent on.
        idleUntil { textOf(history.window.decorView).contains("使用订单：202611010001") }
        history.window.decorView.all().first { it.id == R.id.tv_mine_deposit_list_history_order_btn && it.isShown }.tap()
        // Tapping the order button copies the order number. The toast is checked first, then the
        // clipboard's first item must hold exactly that number.
        idleUntil { lastToast() == "已复制到剪贴板" }
        val clip = history.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!
        assertEquals("202611010001", clip.getItemAt(0).text.toString())
    }
}
