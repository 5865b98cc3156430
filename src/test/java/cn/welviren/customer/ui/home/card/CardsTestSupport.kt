package cn.welviren.customer.ui.home.card

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import cn.welviren.customer.Club
import cn.welviren.customer.R
import cn.welviren.customer.signedIn
import cn.welviren.customer.ui.home.MainBuyActivity
import cn.welviren.customer.ui.home.MainBuyType
import cn.welviren.customer.ui.mine.MineAssetsBoardActivity
import cn.welviren.customer.util.dialog.PrivacyAgreementDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import cn.welviren.customer.all
import cn.welviren.customer.awaitStart
import cn.welviren.customer.follow
import cn.welviren.customer.idleUntil
import cn.welviren.customer.tap
import cn.welviren.customer.ui.home.MOrderSalesmanActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** Helpers of the card, package, stored-card and asset tests: lists, dialogs, the agreement, the salesman picker. */

/** The texts of [v] and its children, joined. */
internal fun textOf(v: View): String = v.all().filterIsInstance<TextView>().joinToString(" ") { it.text.toString() }

/** The first list under [root] that shows at least [min] rows (laid out as a screen would). */
internal fun listIn(root: View, min: Int = 1): RecyclerView {
    var rv: RecyclerView? = null
    idleUntil {
        rv = root.all().filterIsInstance<RecyclerView>().firstOrNull { (it.adapter?.itemCount ?: 0) >= min && it.isShown }
        rv?.layoutAll()
        rv != null
    }
    return rv!!
}

/** Lays [this] list out as tall as its rows (a screen shows the rest when scrolled). */
internal fun RecyclerView.layoutAll() {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, measuredHeight)
}

/** The list row that holds [v]. */
internal fun rowOf(v: View): View {
    var p = v.parent
    while (p !is RecyclerView) p = p.parent
    return p.findContainingItemView(v)!!
}

/** The row of this list whose text holds [text], once it is there. */
internal fun RecyclerView.rowWith(text: String): View {
    var v: View? = null
    runCatching { idleUntil { layoutAll(); v = (0 until childCount).map { getChildAt(it) }.firstOrNull { textOf(it).contains(text) }; v != null } }
    return v ?: throw AssertionError("no row with $text in " + (0 until childCount).joinToString(" / ") { textOf(getChildAt(it)) })
}

internal fun <T : DialogFragment> awaitDialog(a: FragmentActivity, cls: Class<T>): T {
    var d: T? = null
    idleUntil { d = a.supportFragmentManager.fragments.filterIsInstance(cls).firstOrNull { it.isAdded && it.view != null }; d != null }
    return d!!
}

/** Reads the purchase agreement to the end of its countdown and accepts it. */
internal fun acceptAgreement(a: FragmentActivity) {
    val d = awaitDialog(a, PrivacyAgreementDialog::class.java)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
    d.requireView().findViewById<View>(R.id.tv_privacy_agreement_btn).tap()
}

/** Taps [row] of [a], picks [name] in the salesman list and hands the choice back to [a]. */
internal fun pickSalesman(a: Activity, row: View, name: String) {
    row.tap()
    val request = awaitStart(MOrderSalesmanActivity::class.java)
    val picker = Robolectric.buildActivity(MOrderSalesmanActivity::class.java, request).setup().get()
    listIn(picker.window.decorView, 2).rowWith(name).tap()
    shadowOf(a).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Signs [phone] in and taps the home tile "购买": the catalogue, once every tab is known. */
internal fun catalogue(phone: String, tab: MainBuyType = MainBuyType.MSHIPCARD): MainBuyActivity {
    val main = signedIn(phone)
    idleUntil { main.findViewById<View>(R.id.fmhp_store_func_buy) != null }
    main.findViewById<View>(R.id.fmhp_store_func_buy).tap()
    return follow(MainBuyActivity::class.java).also { buy ->
        idleUntil { MainBuyType.OTHER in buy.titleData }
        // The tabs come in two answers (showers, lockers), each setting the pager up again on its first page: the tab
        // is picked (at once, as a tap on it) until its page has resumed, which loads its list.
        val pager = buy.findViewById<ViewPager2>(R.id.main_buy_pager)
        idleUntil {
            val i = buy.titleData.indexOf(tab)
            if (pager.currentItem != i) pager.setCurrentItem(i, false)
            ReflectionHelpers.getField<List<Fragment>>(buy, "fragments")[i].isResumed
        }
    }
}

/** The page of [buy] that is a [cls]. */
internal fun <T : Fragment> page(buy: FragmentActivity, cls: Class<T>): View =
    buy.supportFragmentManager.fragments.filterIsInstance(cls).single().requireView()

/** Signs [phone] in, opens the tab "我的" and its asset board entry. */
internal fun assetBoard(phone: String): MineAssetsBoardActivity {
    val main = signedIn(phone)
    main.findViewById<BottomNavigationView>(R.id.bv_home_navigation).selectedItemId = R.id.home_me
    idleUntil { main.findViewById<View>(R.id.mine_asset_board_enter) != null }
    main.findViewById<View>(R.id.mine_asset_board_enter).tap()
    return follow(MineAssetsBoardActivity::class.java)
}

/** The orders of the member with [phone], oldest first. */
internal fun ordersOf(phone: String): List<JsonObject> {
    val st = Club.server.state
    val id = st.members.first { it["mobile"].asString == phone }["memberId"].asString
    return st.orders.filter { it["memberId"].asString == id }
}
