/*
 * Exercises the ranking, activity, medal, prize, coin and trial-card screens. Most tests build the
 * activity from a signed-in home page and read its view tree as text. The helpers at the top
 * flatten a tree into its texts, wait for a text, find the list row holding a text, and reach the
 * newest DialogFragment's view. Tests combine them to tap a row, then check the activity or dialog
 * that follows, or the server state. The prize test resets its reward's status in a finally block,
 * so the reward stays unclaimed for other tests.
 */
package cn.welviren.customer.ui.home

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.*
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.base.ComWebNotActivity
import cn.welviren.customer.fragment.ranking.FmUserDataRanking
import cn.welviren.customer.ui.activity.UserActivityMarathonKingActivity
import cn.welviren.customer.ui.activity.UserMarathonActyActivity
import cn.welviren.customer.ui.data.ranking.UserDataRanKingActivity
import cn.welviren.customer.ui.home.share_medal.LdodoDailyShareMedalActivity
import cn.welviren.customer.ui.mine.medal.MainMedalLayoutActivity
import cn.welviren.customer.ui.mine.medal.prize.MyMainPrizeListActivity
import cn.welviren.customer.ui.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** Ranking, activities, medals, rewards, coins and the trial card (the events page is in WebPagesTest). */
@Config(qualifiers = "w360dp-h1600dp")   // a tall screen: every row of the short lists is laid out
class RewardsTest : ClubTest() {

    /**
     * all() visits the view and its descendants. Only TextViews contribute, each as its text
     * string, in traversal order.
     */
    private fun View.texts() = all().mapNotNull { (it as? TextView)?.text?.toString() }.toList()
    private fun Activity.root(): View = window.decorView
    /**
     * Substring match, so part can be any piece of a longer label.
     */
    private fun View.waitText(part: String) = idleUntil { texts().any { it.contains(part) } }
    /**
     * first throws if no TextView contains part, which is why callers wait for the text before
     * calling this.
     */
    private fun View.withText(part: String) = all().first { (it as? TextView)?.text?.toString()?.contains(part) == true }
    /** The list row showing [part]. */
    private fun View.row(part: String): View {
        var v = withText(part)
        // Climbs until the parent is a RecyclerView, which makes v the item view. If there is no
        // RecyclerView above, it stops at the topmost view whose parent is not a View.
        while (v.parent !is RecyclerView && v.parent is View) v = v.parent as View
        return v
    }
    /**
     * Null when no DialogFragment is open. With several open, this is the last one in the fragment
     * manager's list.
     */
    private fun FragmentActivity.dialog(): View? = supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.view
    /**
     * Starts cls with an explicit Intent from the given activity and runs it through setup, with
     * no tap involved.
     */
    private fun <T : Activity> open(cls: Class<T>, from: Activity) = Robolectric.buildActivity(cls, android.content.Intent(from, cls)).setup().get()
    /**
     * The member's coins as a Double, read from server state by mobile. first throws if no member
     * has that phone number.
     */
    private fun coins(phone: String) = Club.server.state.members.first { it.get("mobile").asString == phone }.get("coins").asDouble

    @Test fun theStoreRankingListsTheLeadersAndSwitchesToLastMonth() {
        val ranking = open(UserDataRanKingActivity::class.java, signedIn())
        ranking.root().waitText("Chen")
        // Collects the names in the first and second ranking slots across every ranking fragment,
        // then drops empty and repeated names. Only Chen and Zhou may remain, in that order.
        assertEquals(listOf("Chen", "Zhou"), ranking.root().all().filter { it.id == R.id.tv_fm_data_ranking_name1 || it.id == R.id.tv_fm_data_ranking_name2 }
            .map { (it as TextView).text.toString() }.filter { it.isNotEmpty() }.distinct().toList())
        ranking.findViewById<View>(R.id.layout_title_tv_title).tap()
        // The title opens a PopupWindow, and the application's latest popup supplies the menu
        // content.
        val popup = shadowOf(ranking.application).latestPopupWindow.contentView
        popup.findViewById<View>(R.id.tv_popup_window_last_month).tap()
        assertEquals("上月排行", ranking.findViewById<TextView>(R.id.layout_title_tv_title).text.toString())
        // Switching to last month sets rankingMonthMode 2 on every ranking fragment, not only the
        // visible one.
        assertTrue(ranking.supportFragmentManager.fragments.filterIsInstance<FmUserDataRanking>().all { it.rankingMonthMode == 2 })
        idleUntil { ranking.root().all().filter { it.id == R.id.tv_fm_data_ranking_name1 }.all { (it as TextView).text.toString() == "Zhou" } }   // last month's leader
    }

    @Test fun aStoreWithTwoRankedShowsTheirCaloriesWhole() {
        val ranking = open(UserDataRanKingActivity::class.java, signedIn())
        ranking.root().waitText("Chen")
        ranking.findViewById<View>(R.id.layout_title_btn_right).tap()
        // The right title button opens a store-picking dialog, which must list Riverside North.
        idleUntil { ranking.dialog()?.texts()?.any { it.contains("Riverside North") } == true }
        ranking.dialog()!!.row("Riverside North").tap()
        // The fragment created with typeRanking 1 is the one whose data column is read for Sun's
        // calories.
        val calories = ranking.supportFragmentManager.fragments.filterIsInstance<FmUserDataRanking>().first { it.arguments?.getInt("typeRanking") == 1 }.requireView()
        // Returns Sun's value from whichever of the two slots holds Sun, or null while neither
        // does.
        val sun = { listOf(R.id.tv_fm_data_ranking_name1 to R.id.tv_fm_data_ranking_data1, R.id.tv_fm_data_ranking_name2 to R.id.tv_fm_data_ranking_data2)
            .firstOrNull { calories.findViewById<TextView>(it.first).text.toString() == "Sun" }?.let { calories.findViewById<TextView>(it.second).text.toString() } }
        idleUntil { sun() != null }
        // The calories show as the whole number 1500, with no decimal part.
        assertEquals("1500", sun())
    }

    @Test fun theActivityCentreOpensAnActivityPageWhoseRankClickOpensItsRanking() {
        val centre = open(UserMarathonActyActivity::class.java, signedIn())
        centre.root().waitText("Spring 50 km")
        centre.findViewById<View>(R.id.fm_mar_activity_card).tap()
        val web = follow(ComWebActivity::class.java)
        // The activity card passes activity id 7701 and isShare true to the web page.
        assertEquals("7701", web.intent.getStringExtra("activityId"))
        assertTrue(web.intent.getBooleanExtra("isShare", false))
        // the H5 page calls the app back through the bridge the WebView holds
        val bridge = shadowOf(web.root().all().filterIsInstance<WebView>().first()).getJavascriptInterface("javaInterface")
        // Calls rankClick reflectively with a JSON string whose image fields are empty, as the
        // page would call it. The ranking activity must then open for the same activity id.
        ReflectionHelpers.callInstanceMethod<Unit>(bridge, "rankClick", ReflectionHelpers.ClassParameter.from(String::class.java, "{\"rankingHeadImg\":\"\",\"rankingPic\":\"\"}"))
        val king = follow(UserActivityMarathonKingActivity::class.java)
        assertEquals("7701", king.intent.getStringExtra("activityId"))
        king.root().waitText("Chen")
    }

    @Test fun theMedalWallOpensAMedalItsCertificateAndItsShare() {
        val wall = open(MainMedalLayoutActivity::class.java, signedIn())
        wall.root().waitText("First Step")
        wall.root().row("First Step").findViewById<View>(R.id.ll_badge_wall_item_chick).tap()
        idleUntil { wall.dialog()?.texts()?.any { it.contains("获得了“First Step”勋章") } == true }
        wall.dialog()!!.findViewById<View>(R.id.layout_dialog_marathon_type_0_tv_medal_cert).tap()
        // The certificate button starts ComWebNotActivity with a certificate page URL that carries
        // memberMedalId.
        assertTrue(awaitStart(ComWebNotActivity::class.java).getStringExtra("adsUrl")!!.contains("lddCertificate/index.html?memberMedalId="))
        wall.dialog()!!.findViewById<View>(R.id.tv_dialog_bottom_text_share).tap()
        // Share opens the share activity, which must show both the medal name and 获得该勋章.
        follow(LdodoDailyShareMedalActivity::class.java).root().run { waitText("First Step"); waitText("获得该勋章") }
    }

    @Test fun aMedalClosedBeforeItsDetailsCameDoesNotCrash() {
        val wall = open(MainMedalLayoutActivity::class.java, signedIn())
        wall.root().waitText("First Step")
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1))
        wall.root().row("First Step").findViewById<View>(R.id.ll_badge_wall_item_chick).performClick()   // the main looper does not run,
        wall.supportFragmentManager.executePendingTransactions()                                         // so the dialog asks and is closed
        wall.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dismiss()      // before its answer is handled
        wall.supportFragmentManager.executePendingTransactions()
        val crashes = mutableListOf<Throwable>()                                                         // a failed coroutine lands here
        val main = Thread.currentThread()
        val before = main.uncaughtExceptionHandler
        // The main thread's handler is replaced only for the settle loop and restored in finally,
        // so later tests keep the previous one.
        main.setUncaughtExceptionHandler { _, e -> crashes += e }
        // Twenty rounds of settle with 20 ms sleeps give the late answer time to be handled after
        // the dialog has closed.
        try { repeat(20) { settle(); Thread.sleep(20) } } finally { main.uncaughtExceptionHandler = before }
        // Any exception raised while handling the late answer would be in crashes, so the list
        // must stay empty.
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test fun aRewardIsClaimedAtItsStore() {
        val reward = Club.server.state.rewards.first()
        try {
            val main = signedIn()
            // Selecting the home_me tab brings up the page that holds the 我的奖品 row.
            main.findViewById<BottomNavigationView>(R.id.bv_home_navigation).selectedItemId = R.id.home_me
            idleUntil { main.root().texts().contains("我的奖品") }
            main.root().row("我的奖品").tap()
            val prizes = follow(MyMainPrizeListActivity::class.java)
            prizes.root().waitText("Club towel")
            prizes.root().row("Club towel").findViewById<View>(R.id.main_prize_ex).tap()
            // The claim dialog is a child fragment of one of the page's fragments, so every
            // fragment's child manager is searched.
            val dialogs = { prizes.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<DialogFragment>() }
            idleUntil { dialogs().isNotEmpty() }                                    // it opens once the reward's store is back
            val dialog = dialogs().single()
            // The dialog must name Riverside Central. Confirming it sets the reward's status to 1
            // and its storeId to 2001 on the server.
            assertTrue(dialog.requireView().texts().contains("Riverside Central"))
            dialog.requireView().findViewById<View>(R.id.dialog_base_button_right).tap()
            idleUntil { reward.get("status").asInt == 1 }
            assertEquals("2001", reward.get("storeId").asString)
        } finally { reward.addProperty("status", 0) }
    }

    @Test fun theCoinCentreShowsTheBalanceTasksAndHistory() {
        val centre = open(MainCoinCenterActivity::class.java, signedIn())
        centre.root().waitText("Share your sport data")
        // The balance label starts with the member's coins truncated to an integer, followed by
        // 圈币. For example, 120.5 coins reads 120圈币.
        assertTrue(centre.findViewById<TextView>(R.id.coin_num).text.startsWith("${coins("13800138000").toInt()}圈币"))
        centre.findViewById<View>(R.id.coin_row_more).tap()
        follow(MainCoinListActivity::class.java).root().waitText("Book a group class")
        // The end element of the clear-tip row opens the coin detail list.
        centre.findViewById<View>(R.id.coin_clear_tip_container).let { (it as cn.welviren.customer.widget.CSStandardRowBlock).eleEnd()!!.tap() }
        follow(MainCoinDetailListActivity::class.java)
    }

    @Test fun theCoinPopUpCollectsTheReadyCoins() {
        val phone = "13800138003"
        val main = signedIn(phone)
        val before = coins(phone)
        // Sum over all tasks of each task's claimable count times its bonusAmount, computed before
        // the pop-up is used. For example, two claimable of bonus 5 plus one of bonus 10 give 20.
        val ready = Club.server.state.coinTasks.sumOf { Club.server.state.claimable(it) * it.get("bonusAmount").asDouble }
        // When nothing is ready, no dialog is expected, so the wait ends at once.
        idleUntil { main.dialog()?.findViewById<View>(R.id.tv_receive_dialog_btn) != null || ready == 0.0 }
        if (ready > 0) {
            main.dialog()!!.findViewById<View>(R.id.tv_receive_dialog_btn).tap()
            // Waits for the balance to rise by exactly ready, compared as Doubles with ==.
            idleUntil { coins(phone) == before + ready }
        }
        // Afterwards no task has a claimable count left, whether or not anything was collected.
        assertEquals(0.0, Club.server.state.coinTasks.sumOf { Club.server.state.claimable(it).toDouble() }, 0.0)
    }

    @Test fun theTrialCardPosterCarriesItsShareQrCode() {
        val main = signedIn()
        // Builds the trial-card activity from its obtain Intent with feedCard 7951.
        val card = Robolectric.buildActivity(MainOverlordActivity::class.java, MainOverlordActivity.obtain(main).putExtra("feedCard", 7951L)).setup().get()
        card.root().waitText("3")
        val list = card.findViewById<RecyclerView>(R.id.overlord_list)
        // the carousel settles on its first card, as after the user's swipe
        ReflectionHelpers.callInstanceMethod<Unit>(list, "dispatchOnScrollStateChanged", ReflectionHelpers.ClassParameter.from(Int::class.java, 0))
        card.root().waitText("送你一张免费健身卡")
        // The share QR image must have a drawable once the card has settled.
        assertTrue(card.findViewById<android.widget.ImageView>(R.id.share_eq).drawable != null)
        // The storage permissions are granted so the share tap is not stopped by a permission
        // request. The tap then ends in the toast saying WeChat is not installed on the device.
        shadowOf(card.application).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        card.findViewById<View>(R.id.overlord_share_friend).tap()
        idleUntil { lastToast() == "当前设备未安装微信" }
    }

    @Test fun aMemberWithoutACardIsSentToBuyOneFromTheGroupClassTask() {
        val centre = open(MainCoinCenterActivity::class.java, signedIn("13800138001"))
        centre.findViewById<View>(R.id.coin_row_more).tap()
        val tasks = follow(MainCoinListActivity::class.java)
        tasks.root().waitText("Book a group class")
        // The task row's last TextView with a click listener is its action. For this member,
        // tapping it brings up a dialog that mentions 会籍卡.
        tasks.root().row("Book a group class").all().last { it is TextView && it.hasOnClickListeners() }.tap()
        idleUntil { tasks.dialog()?.texts()?.any { it.contains("会籍卡") } == true }
    }
}
