/*
 * Drives the message centre through its screens and checks the in-process Club.server state after
 * each action. Each test opens the centre from the signed-in home page and waits until some
 * category shows unread messages. It then acts on one category and runs inside keepingUnread, so
 * the messages that were unread beforehand are unread again afterwards, whether the test passes or
 * throws.
 */
package cn.welviren.customer.ui.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.*
import cn.welviren.customer.base.Constants
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSTextView
import org.junit.*
import org.junit.Assert.*
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The message centre (categories, one category, one message, mark all read, customer service). */
class MessagesTest : ClubTest() {

    /**
     * The server's messages with readStatus 0, across all members. The filter runs on each call,
     * so every call reads the state as it is now.
     */
    private fun unread() = Club.server.state.messages.filter { it.get("readStatus").asInt == 0 }

    /** The seeded member's messages are left unread again, for the other tests of the run. */
    private fun <T> keepingUnread(body: () -> T): T {
        // Captured before the body runs, so only messages unread at the start are reset. The
        // finally restores readStatus 0 on those same objects even when an assertion fails.
        val before = unread()
        try { return body() } finally { before.forEach { it.addProperty("readStatus", 0) } }
    }

    /** The row of the list whose title reads [title]. */
    private fun RecyclerView.row(title: String?): View {
        // Only rows currently attached as children are searched. A null title matches a row that
        // has no title view.
        fun find() = (0 until childCount).map { getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.cs_item_tv_title)?.text?.toString() == title }
        idleUntil { find() != null }
        return find()!!
    }

    private fun openCentre(): MainMessageListActivity {
        val main = signedIn()
        main.findViewById<View>(R.id.fmhp_title_message).tap()
        // Waits for a category with an unread count above zero, with a null count taken as 0, so
        // each test starts from a loaded list.
        return follow(MainMessageListActivity::class.java).also { c -> idleUntil { c.datas.any { (it.unReadNumer ?: 0) > 0 } } }
    }

    @Test fun markAllReadClearsEveryCategorysUnreadCount() = keepingUnread {
        val centre = openCentre()
        centre.findViewById<CSStandardBlockTitle>(R.id.tbwwl_title).rightEle()!!.tap()
        // The mark-all control is the title's right element. After every category's count reaches
        // 0, no message of the seeded member may remain unread on the server.
        idleUntil { centre.datas.all { (it.unReadNumer ?: 0) == 0 } }
        assertTrue(unread().none { it.get("memberId").asString == memberId() })
    }

    @Test fun aCategoryListsItsMessagesMarksThemReadAndOneOpensInFull() = keepingUnread {
        val centre = openCentre()
        val list = centre.findViewById<RecyclerView>(R.id.tbwwl_list)
        val row = list.row(centre.datas.first { it.messageType == 1 }.titles)
        // The seeded last message is 3 hours old, so depending on the hour its time reads today or
        // yesterday, followed by HH:mm.
        assertTrue(Regex("(今天|昨天) \\d\\d:\\d\\d").matches(row.findViewById<TextView>(R.id.cs_item_tv_time).text))   // its last message is 3 hours old
        row.tap()
        val category = follow(MainMessageSListActivity::class.java)
        idleUntil { category.datas.size == 2 }
        assertEquals("Booking reminder", category.datas[0].titles)
        // Opening the category marks its messages read: every type-1 message of this member must
        // leave the unread set.
        idleUntil { unread().none { it.get("messageType").asInt == 1 && it.get("memberId").asString == memberId() } }
        // the page opens a message with the Intent it builds for "check more"
        val intent = with(category) { HomeMessageDetailActivity.obtain(this).putParcelExtra("data", datas[0]) }
        // The detail activity is built directly from that Intent and must show the first message's
        // body text.
        val detail = Robolectric.buildActivity(HomeMessageDetailActivity::class.java, intent).setup().get()
        assertEquals("Your class starts in one hour.", detail.findViewById<CSTextView>(R.id.msg_detail).text.toString())
    }

    @Test fun theCustomerServiceCategoryOpensTheMallsServicePage() = keepingUnread {
        val centre = openCentre()
        centre.findViewById<RecyclerView>(R.id.tbwwl_list).row(centre.datas.first { it.messageType == 2 }.titles).tap()
        // The customer-service category (messageType 2) starts LddSmallActivity with adsUrl set to
        // Constants.mallKfCenterWeb instead of opening a message list.
        assertEquals(Constants.mallKfCenterWeb, awaitStart(LddSmallActivity::class.java).getStringExtra("adsUrl"))
    }

    /**
     * Finds the member by mobile 13800138000. first throws if no member has that number.
     */
    private fun memberId() = Club.server.state.members.first { it.get("mobile").asString == "13800138000" }.get("memberId").asString
}
