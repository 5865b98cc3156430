/*
 * Walks the product catalogue from the buy tile to a card's detail, its order page and payment,
 * then checks the orders and member cards in server state. cardDetail and cardOrder chain
 * catalogue, detail and order, and each waits for the next activity. refusal submits the order and
 * returns the text of the single-button dialog that the server's answer brings up. Server objects
 * changed to provoke refusals are put back in a finally block. markPaid is called on the server
 * state directly once the pay sheet shows.
 */
package cn.welviren.customer.ui.home.card

import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.welviren.customer.ui.mine.product.MineMembershipDetailActivity
import cn.welviren.customer.util.dialog.CSDialogAddGroup
import cn.welviren.customer.util.dialog.PrivacyAgreementDialog
import androidx.viewpager2.widget.ViewPager2
import cn.welviren.customer.*
import cn.welviren.customer.ui.home.*
import cn.welviren.customer.ui.home.MainBuyType.*
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.widget.CSBtmDialogPayView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RobolectricTestRunner

/** The product catalogue, membership cards and their purchase. */
class CardsTest : ClubTest() {

    @Test fun theBuyTileOpensTheCatalogueWithATabForEachKindOnSale() {
        val buy = catalogue("13900000101")
        // Six kinds appear as tabs in this order, and the pager has one page per tab.
        assertEquals(listOf(MSHIPCARD, COACH, VALCARD, SWIMLSN, PACKLSN, OTHER), buy.titleData)
        assertEquals(6, buy.findViewById<ViewPager2>(R.id.main_buy_pager).adapter!!.itemCount)
    }

    @Test fun aCardOfTheCatalogueShowsItsPriceRulesStoresAndVipAreas() {
        val detail = cardDetail(catalogue("13900000102"), "Annual Card")
        assertTrue(textOf(detail.window.decorView).contains("Unlimited entry to every store for a year."))
        listIn(detail.findViewById(R.id.main_mem_detail_limit)).rowWith("可用门店").tap()
        val stores = textOf(listIn(follow(MainHMStoreActivity::class.java).window.decorView, 2))
        // Both seeded stores must appear in the store list. The assertion message is the list's
        // whole text.
        assertTrue(stores, stores.contains("Riverside Central") && stores.contains("Riverside North"))
        listIn(detail.findViewById(R.id.main_mem_detail_limit)).rowWith("VIP区域").tap()
        val vip = follow(MainHSupporAreasActivity::class.java)
        listIn(vip.window.decorView, 2)
        val areas = textOf(vip.window.decorView)
        // The VIP page must show a total of 4 areas and list Gym floor and Studios.
        assertTrue(areas, areas.contains("共计可通行4个VIP区域") && areas.contains("VIP区域: Gym floor、Studios"))
    }

    @Test fun buyingACardCreatesAnUnpaidOrderWithTheSalesmanAndShowsThePaySheet() {
        val phone = "13900000103"
        val order = cardOrder(catalogue(phone), "20-Visit Card")
        acceptAgreement(order)
        pickSalesman(order, order.findViewById(R.id.main_mem_order_salesman), "Grace")
        order.findViewById<View>(R.id.bottom_btn_commit).tap()
        // The pay sheet shows only after the order has been submitted.
        awaitDialog(order, CSBtmDialogPayView::class.java)
        val o = ordersOf(phone).single()
        // The new order has type 1, orderStatus 0 (unpaid), product 9002 and userId 4501, which is
        // Grace's id among the seeded salesmen.
        assertEquals(listOf(1, 0, "9002", "4501"), listOf(o["type"].asInt, o["orderStatus"].asInt, o["productId"].asString, o["userId"].asString))
        Club.server.state.markPaid(o["memberOrderId"].asLong)
        // After markPaid, the member owns a card of product 9002.
        assertTrue(Club.server.state.memberCards.any { it["memberId"].asString == o["memberId"].asString && it["productId"].asString == "9002" })
    }

    @Test fun theOrderNeedsTheAgreementAndAnswersAGoneSalesmanAChangedPriceAndAGoneCard() {
        val phone = "13900000104"
        val order = cardOrder(catalogue(phone), "Annual Card")
        val commit = order.findViewById<View>(R.id.bottom_btn_commit)
        // The agreement dialog opens with the page, and committing before accepting it gives the
        // toast asking to tick the agreement.
        awaitDialog(order, PrivacyAgreementDialog::class.java)
        commit.tap()
        assertEquals("请勾选同意后再下单", lastToast())
        acceptAgreement(order)
        val st = Club.server.state
        pickSalesman(order, order.findViewById(R.id.main_mem_order_salesman), "Grace")
        val grace = st.salesmen.first { it["nickName"].asString == "Grace" }
        val card = st.cards.first { it["productId"].asString == "9001" }
        // Each change provokes one refusal, in this order: salesman gone, price changed, card
        // gone. The finally puts all three fields back even if an assertion fails.
        try {
            grace.addProperty("id", 4599)                                                     // 80040: Grace has left
            assertEquals("员工已离职", refusal(order, commit))
            grace.addProperty("id", 4501)
            card.addProperty("sellPrice", 3199)                                               // 80016: the detail is read again
            assertEquals("商品信息已修改，\n请重新下单", refusal(order, commit))
            // After the price-changed refusal, the order page shows the new total 3199.
            idleUntil { textOf(order.findViewById(R.id.m_order_total_amount)).contains("3199") }
            card.addProperty("productId", 9099)                                               // 80123: back to the catalogue
            assertTrue(refusal(order, commit).startsWith("抱歉哦~会籍卡已下架"))
            // The card-gone refusal sends the user back to MainBuyActivity.
            awaitStart(MainBuyActivity::class.java)
        } finally {
            grace.addProperty("id", 4501)
            card.addProperty("sellPrice", 2999)
            card.addProperty("productId", 9001)
        }
        // None of the refused submits may leave an order for this member.
        assertTrue(ordersOf(phone).isEmpty())
    }

    @Test fun theHolderOfAPaidGroupCardAddsAMemberOnceAndNeedsANameAndAFullPhoneNumber() {
        val phone = "13900000105"
        val order = cardOrder(catalogue(phone), "Family Card")
        acceptAgreement(order)
        order.findViewById<View>(R.id.bottom_btn_commit).tap()
        awaitDialog(order, CSBtmDialogPayView::class.java)
        // The order is marked paid before newProcess, and the asset board is opened afterwards for
        // the same phone.
        Club.server.state.markPaid(ordersOf(phone).single()["memberOrderId"].asLong)
        newProcess(testEnds = false)
        val board = assetBoard(phone)
        listIn(board.findViewById(R.id.amab_content_list))
        rowOf(board.window.decorView.all().first { it.id == R.id.item_m_card_name && it.isShown }).tap()
        val card = follow(MineMembershipDetailActivity::class.java)
        idleUntil { textOf(card.findViewById(R.id.mine_m_name)).contains("Family Card") }
        card.findViewById<View>(R.id.mine_m_detail_group).tap()
        // Fills the add-member dialog and taps confirm, or dismisses the dialog when confirm is
        // disabled. It returns whether confirm was enabled, which means the dialog accepted the
        // input.
        fun invite(name: String, mobile: String): Boolean {
            card.findViewById<View>(R.id.bottom_btn_commit).tap()
            val d = awaitDialog(card, CSDialogAddGroup::class.java)
            assertNotNull(d.requireView().findViewById<TextView>(R.id.dialog_base_title).compoundDrawables[1])   // the header image
            d.requireView().findViewById<EditText>(R.id.group_add_name).setText(name)
            d.requireView().findViewById<EditText>(R.id.group_add_mobile).setText(mobile)
            val ok = d.requireView().findViewById<View>(R.id.dialog_base_button_right)
            if (ok.isEnabled) ok.tap() else d.dismiss()
            idleUntil { !d.isAdded }
            return ok.isEnabled
        }
        // An empty name leaves confirm disabled, and so does a 10-digit phone number.
        assertFalse(invite("", "13900000106"))
        assertFalse(invite("Ann", "1390000010"))
        assertTrue(invite("Ann", "13900000106"))
        idleUntil { lastToast() == "添加成功" }
        // The same person again is accepted by the dialog but refused by the server, which leaves
        // the group with one entry.
        assertTrue(invite("Ann", "13900000106"))
        idleUntil { lastToast() == "该成员已在卡中" }                                             // 90035
        val mine = Club.server.state.memberCards.single { it["orderId"]?.asLong == ordersOf(phone).single()["memberOrderId"].asLong }
        // The card found by its order id must hold exactly one group member.
        assertEquals(1, mine.getAsJsonArray("group").size())
    }

    private fun cardDetail(buy: MainBuyActivity, name: String): MainBMembershipDetailActivity {
        // single requires exactly one FmBuyMembership to be attached.
        val fm = buy.supportFragmentManager.fragments.filterIsInstance<FmBuyMembership>().single()
        listIn(fm.requireView(), 2).rowWith(name).tap()
        // Returns only once the detail shows the card's name, so callers read a loaded page.
        return follow(MainBMembershipDetailActivity::class.java).also { d ->
            idleUntil { d.findViewById<TextView>(R.id.main_mem_detail_name).text.toString() == name }
        }
    }

    private fun cardOrder(buy: MainBuyActivity, name: String): MainBMembershipOrderActivity {
        cardDetail(buy, name).findViewById<View>(R.id.bottom_btn_commit).tap()
        return follow(MainBMembershipOrderActivity::class.java)
    }

    /** Submits, waits for the refusal and taps its button; returns its message. */
    private fun refusal(order: MainBMembershipOrderActivity, commit: View): String {
        commit.tap()
        val d = awaitDialog(order, CSDialogSingleBtnTip::class.java)
        // The message is the first TextView mentioning 员工, 商品 or 会籍卡, the words of the three
        // refusals tested here. Any other refusal text makes first throw.
        val text = d.requireView().all().filterIsInstance<TextView>().map { it.text.toString() }
            .first { it.contains("员工") || it.contains("商品") || it.contains("会籍卡") }
        d.requireView().findViewById<View>(R.id.dialog_base_button_right).tap()
        // Waits until the dialog is removed, so the next submit's dialog is not mistaken for this
        // one.
        idleUntil { !d.isAdded }
        return text
    }
}
