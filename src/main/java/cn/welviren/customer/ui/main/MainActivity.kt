/*
 * Hosts the app's main screen: a three-page pager (home, data, mine) switched only by the bottom
 * navigation bar, with the status bar restyled per ROM and per tab. When today's per-user key is
 * missing from the local ads map, init attaches homePresenter and starts a request chain; each
 * AdView callback either shows a dialog or asks the presenter for the next item. Once the home
 * fragment reports it is prepared, the activity fetches temporary lockers a single time, places a
 * draggable floating badge that lists them, and binds the push alias. It also hides the navigation
 * bar while the soft keyboard is open, needs a second back press within 3 seconds to exit, and
 * offers to enable notifications unless a refusal was stored.
 */
package cn.welviren.customer.ui.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.welviren.customer.R
import cn.welviren.customer.action.ToastAction
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.BaseKtLazyWithHiddenFragment
import cn.welviren.customer.bean.ad.AppActivityMedalBean
import cn.welviren.customer.bean.ad.AppAdBean
import cn.welviren.customer.bean.home.CoinTaskListBean
import cn.welviren.customer.bean.mine.MineCurLockerListBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.data.MainDataFragment
import cn.welviren.customer.ui.home.FmMainHomePage
import cn.welviren.customer.ui.home.IMainHomeFragmentPreparedCallback
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.index.AdView
import cn.welviren.customer.ui.mine.MainMineFragment
import cn.welviren.customer.ui.mine.MyMainMinePresenter
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSRomUtil
import cn.welviren.customer.util.CSStatusBarUtil
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.KeyboardWatcher
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.AdsMainDialog
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.util.dialog.CSDialogStandard4List
import cn.welviren.customer.util.dialog.MainMedalDialog
import cn.welviren.customer.util.dialog.receive.ReceiveCircleCoinDialog
import cn.welviren.customer.util.dialog.receive.ReceiveCircleCoinRecommendDialog
import cn.welviren.customer.util.push.isNotificationEnable
import cn.welviren.customer.util.push.openAppNotification
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.NoScrollViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.igexin.sdk.PushManager
import im.ashen1.push.CSPushHelper
import org.joda.time.DateTime
import java.util.Locale
import cn.welviren.customer.base.BaseFragmentAdapter

/**
 * Acts as the AdView target for homePresenter; tmpLockerPresenter is attached too but reports back
 * through a lambda.
 */
class MainActivity : BaseActivityWrapperStandard(),
        ToastAction,
        KeyboardWatcher.SoftKeyboardStateListener,
        BottomNavigationView.OnNavigationItemSelectedListener,
        AdView
{

    companion object
    {
        // Only builds the explicit intent; the caller must start it.
        fun obtain(context: Context): Intent
        {
            return Intent(context, MainActivity::class.java)
        }
    }

    // Time of the last back press in milliseconds. Starting at 0 makes the very first press always
    // fall into the toast branch of onKeyDown.
    private var backTime: Long = 0
    // Attached only in init when today's ads key is absent, so its callbacks fire only on such
    // days.
    var homePresenter = MainHomePresenter()

    // Date as yyyy-MM-dd directly followed by the business user id, with no separator. It is
    // computed once when the activity is constructed, so an instance kept past midnight still uses
    // the earlier date.
    val key = StringBuffer(DateTime.now().toString("yyyy-MM-dd"))
            .append(CSLocalRepo.userIdBusi()).toString()

    // Cleared and refilled on every onCoinTask, so it never holds more than two tasks.
    val taskDataList = arrayListOf<CoinTaskListBean>()

    private val tmpLockerPresenter = MyMainMinePresenter()
    // Created lazily on the first non-empty locker result and kept afterwards, even after it is
    // removed from the container.
    private var blockTmpLocker: CSTextView? = null
    private var commTmpLockerTouchLastY = 0f

    // Read once here; init and the home tab both branch on it to pick the status bar style.
    private val curRom = CSRomUtil.checkRom()
    private var fmHome: FmMainHomePage? = null

    //是否请求过暂存柜数据
    private var isExecutedTmpLocker = false

    override fun layoutResId(): Int
    {
        return R.layout.activity_main
    }

    // Presenters are attached before any request is made. Fragments are added in the order home,
    // data, mine, which fixes the page indices 0, 1 and 2 used by onNavigationItemSelected.
    override fun init()
    {
        tmpLockerPresenter.attach(this)
        // A key already present means the ad chain already ran today for this user, so no ad
        // request is sent.
        if (!CSLocalRepo.adsData.containsKey(key))
        {
            homePresenter.attach(this)
            homePresenter.adMainIndexCoinNum()
        }

        // A null tint list keeps the menu icons in their own drawable colours instead of the
        // selected and unselected tint.
        findViewById<BottomNavigationView>(R.id.bv_home_navigation).itemIconTintList = null
        findViewById<BottomNavigationView>(R.id.bv_home_navigation)
                .setOnNavigationItemSelectedListener(this)
        KeyboardWatcher.with(this).setListener(this)

        mPagerAdapter = BaseFragmentAdapter(this)
        fmHome = FmMainHomePage.instance().also {
            // The home fragment calls this back when it is ready; the temporary locker fetch and
            // push binding depend on it.
            it.callbackOnReq = callbackOnFmHomePrepared
            mPagerAdapter?.addFragment(it)
        }
        mPagerAdapter?.addFragment(MainDataFragment.instance())
        mPagerAdapter?.addFragment(MainMineFragment.instance())
        mPagerAdapter?.lazyMode = true

        findViewById<NoScrollViewPager>(R.id.vp_home_pager).adapter = mPagerAdapter

        val bv = findViewById<BottomNavigationView>(R.id.bv_home_navigation)
        // The ids must be listed in the same order as the menu items, since clearToast pairs
        // ids[i] with the i-th child view.
        clearToast(bv, mutableListOf(R.id.menu_home , R.id.home_data , R.id.home_me))

        // 设置状态栏
        if (curRom == CSRomUtil.CSRom.MIUI || curRom == CSRomUtil.CSRom.EMUI || curRom == CSRomUtil.CSRom.OPPO)
        {
            // MIUI, EMUI and OPPO get a plain white status bar; every other ROM gets the drawable
            // background below. The home tab repeats the same choice.
            CSStatusBarUtil.statusBarColor(this, Color.WHITE, 0, true)
        }
        else
        {
            CSStatusBarUtil.statusBarTransparentWithDrawable(this, R.drawable.shape_main_home_page_statusbar)
        }

        //推送消息
        execNotificationEnable()
    }

    // Left empty so the base class applies no status bar style; init and tab selection set it
    // instead.
    override fun setupStatusBar()
    {
    }

    // The temporary locker fetch is guarded by isExecutedTmpLocker so it runs on the first call
    // only, whereas the alias binding and manifest check run on every onPrepared.
    private val callbackOnFmHomePrepared = object : IMainHomeFragmentPreparedCallback {
        override fun onPrepared()
        {
            CSLogger.e(this, "callbackOnFmHomePrepared onPrepared")
            if (!isExecutedTmpLocker)
            {
                //update tmp locker
                executeTmpLocker()

                isExecutedTmpLocker = true
            }

            //bind push user id
            CSLogger.e(this@MainActivity, "user.id.platform: ${CSLocalRepo.userIdPlatform()}" )
            // The platform user id is used as the push alias, tying pushes to the logged-in
            // account.
            PushManager.getInstance().bindAlias(applicationContext, CSLocalRepo.userIdPlatform())

            // 检查 AndroidManifest.xml 的配置
            try
            {
                // Any exception from the manifest check is printed and swallowed, so setup carries
                // on.
                PushManager.getInstance().checkManifest(this@MainActivity)
            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }
        }

    }

    override fun onSoftKeyboardOpened(keyboardHeight: Int)
    {
        // Hidden while the keyboard is up; onSoftKeyboardClosed shows it again.
        findViewById<BottomNavigationView>(R.id.bv_home_navigation).visibility = View.GONE
    }

    override fun onSoftKeyboardClosed()
    {
        findViewById<BottomNavigationView>(R.id.bv_home_navigation).visibility = View.VISIBLE
    }

    private var mPagerAdapter: BaseFragmentAdapter<BaseKtLazyWithHiddenFragment>? = null
    // Every branch restyles the status bar before switching the page. Returning true lets the bar
    // mark the item as selected; an unknown id returns false and leaves the selection unchanged.
    override fun onNavigationItemSelected(item: MenuItem): Boolean
    {
        when (item.itemId)
        {
            R.id.menu_home ->
            {
                if (curRom == CSRomUtil.CSRom.MIUI || curRom == CSRomUtil.CSRom.EMUI || curRom == CSRomUtil.CSRom.OPPO)
                {
                    CSStatusBarUtil.statusBarColor(this, Color.WHITE, 0, true)
                }
                else
                {
                    CSStatusBarUtil.statusBarTransparentWithDrawable(this, R.drawable.shape_main_home_page_statusbar)
                }
                findViewById<NoScrollViewPager>(R.id.vp_home_pager).currentItem = 0
                // The locker badge shows on the home and mine pages and is hidden on the data
                // page.
                blockTmpLocker?.visibility = View.VISIBLE
            }
            R.id.home_data ->
            {
                // Gender value 1 gets color_ffe240; any other value, including unset, gets
                // color_acf3f7.
                if (CSLocalRepo.gender() == 1)
                {
                    CSStatusBarUtil.statusBarColor(this, rcolor(R.color.color_ffe240), 0, true)
                }
                else
                {
                    CSStatusBarUtil.statusBarColor(this, rcolor(R.color.color_acf3f7), 0, true)
                }
                findViewById<NoScrollViewPager>(R.id.vp_home_pager).currentItem = 1
                blockTmpLocker?.visibility = View.GONE
            }
            R.id.home_me ->
            {
                CSStatusBarUtil.statusBarColor(this, rcolor(R.color.color_fff1d4), 0, true)
                findViewById<NoScrollViewPager>(R.id.vp_home_pager).currentItem = 2
                blockTmpLocker?.visibility = View.VISIBLE
            }
            else ->
            {
                return false
            }
        }
        return true
    }

    override fun onDestroy()
    {
        // Detaching the adapter and listener before super drops the pager's and the bar's
        // references to this activity and its fragments.
        findViewById<NoScrollViewPager>(R.id.vp_home_pager).adapter = null
        findViewById<BottomNavigationView>(R.id.bv_home_navigation).setOnNavigationItemSelectedListener(null)
        super.onDestroy()
    }

    // Presenter failures are ignored here, so no dialog appears and no follow-up request is sent.
    override fun onFailed(e: Throwable, code: Int)
    {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Example: first press at t with backTime 0 stores t, shows the toast and returns
            // false. A second press at t+1200 ms is within 3000 ms, so the activity finishes. A
            // press at t+4000 ms only shows the toast again.
            return if (System.currentTimeMillis() - backTime > 3000)
            {
                backTime = System.currentTimeMillis()
                val tx = String.format(Locale.CHINESE, "再次点击退出%s", rstr(R.string.app_name))
                CSToast.t(this, tx)

                false
            }
            else
            {
                finish()
                true
            }
        }
        else
            return false

    }

    // A non-empty list records today's key and shows the ads dialog, which ends the chain. A null
    // or empty list shows loading and asks for the activity medal next.
    override fun onDataList(b: List<AppAdBean>?)
    {
        if (null != b && b.isNotEmpty())
        {
            if (!CSLocalRepo.adsData.containsKey(key))
            {
                //记录当天已弹出广告
                CSLocalRepo.adsData.toMutableMap().also {
                    // Only the key's presence is ever checked; its hash value is never read.
                    it.put(key, key.hashCode())
                    CSLocalRepo.putAdsData(it)
                }
            }
            // The presenter must deliver an ArrayList; any other List implementation would make
            // this cast throw.
            AdsMainDialog.with().data(b as ArrayList)
                    .show(supportFragmentManager)
        }
        else
        {
            loading()
            homePresenter.homeActivityMedal()
        }
    }

    // Hides the loading started in onDataList. A medal with flag 1 shows the medal dialog, a medal
    // with any other flag ends the chain silently, and null moves on to the 7-day coin check.
    override fun onLessonMedal(b: AppActivityMedalBean?)
    {
        loadingHide()
        if (null != b)
        {
            if (b.flag == 1)
            {
                MainMedalDialog.with().data(b.brightImage, b.medalName.toString())
                        .show(supportFragmentManager)
            }
        }
        else
            homePresenter.homeActivityCoin7Day()
    }

    // Only an explicit false continues to the coin task request; true or null ends the chain.
    override fun onDataCoin7Day(b: Boolean?)
    {
        if (null != b && !b)
        {
            homePresenter.homeActivityCoinTask()
        }
    }

    // The string is parsed as a number, so a non-numeric value would throw. For example "3.5"
    // shows the receive dialog with 0 and an empty string, while "0" or null requests adMainIndex.
    override fun onDataCoin(b: String?)
    {
        if (null != b && b.toDouble() > 0)
            ReceiveCircleCoinDialog.with().data(0, "")
                    .show(supportFragmentManager)
        else
            homePresenter.adMainIndex()
    }

    // Keeps at most the first two tasks. Five tasks give two and one task gives one. An empty list
    // still shows the dialog with no entries, while null shows nothing.
    override fun onCoinTask(b: List<CoinTaskListBean>?)
    {
        loadingHide()
        taskDataList.clear()
        b?.let {
            if (it.isNotEmpty() && it.size > 2)
            {
                taskDataList.addAll(it.take(2))
            }
            else
            {
                taskDataList.addAll(it)
            }
            ReceiveCircleCoinRecommendDialog.with().data(taskDataList)
                    .show(supportFragmentManager)
        }
    }

    /**
     * 去掉 BottomNavigationView 内部View的 Toast
     * ids: 菜单id
     */
    fun clearToast(bottomNavigationView: BottomNavigationView, ids: List<Int>)
    {
        // Assumes the bar's first child is the ViewGroup that holds the item views in menu order.
        val menuView = bottomNavigationView.getChildAt(0) as ViewGroup

        for (i in 0 until ids.size)
        {
            val itemView = menuView.getChildAt(i).findViewById<View>(ids[i])
            // Consuming the long click stops the item from showing its long-press label.
            itemView.setOnLongClickListener { true }
        }
    }

    //执行暂存柜
    private fun executeTmpLocker()
    {
        // The callback receives the current locker list; an empty list removes the badge and a
        // non-empty one creates or refreshes it.
        tmpLockerPresenter.checkMyTmpLocker {

            if (it.isEmpty())
            {
                // The view is removed only when it exists and a view with its id is still inside
                // the container, so a badge that was never attached is left alone.
                if (null != blockTmpLocker && findViewById<FrameLayout>(R.id.am_container)
                            .findViewById<View?>(R.id.main_comm_tmp_locker_floating_button) != null)
                {
                    findViewById<FrameLayout>(R.id.am_container)
                            .removeView(blockTmpLocker)
                }
            }
            else
            {
                val location = intArrayOf(0, 0)
                // The bar's on-screen y position is taken at this moment and fixes the lowest
                // point the badge may be dragged to.
                findViewById<BottomNavigationView>(R.id.bv_home_navigation).getLocationOnScreen(location)

                if (null == blockTmpLocker)
                {
                    blockTmpLocker = CSTextView(this@MainActivity).also {
                        it.id = R.id.main_comm_tmp_locker_floating_button
                        // 30dp tall, pinned to the bottom-end corner of the container, 120dp above
                        // its bottom edge.
                        it.layoutParams = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                CSSysUtil.dp2px(this@MainActivity, 30f)).apply {
                            gravity = Gravity.BOTTOM or Gravity.END
                            bottomMargin = CSSysUtil.dp2px(this@MainActivity, 120f)
                        }
                    }
                    blockTmpLocker?.run {
                        gravity = Gravity.CENTER

                        setPadding(CSSysUtil.dp2px(this@MainActivity, 15f),
                                0, CSSysUtil.dp2px(this@MainActivity, 12f), 0)
                        compoundDrawablePadding = CSSysUtil.dp2px(this@MainActivity, 5f)
                        setCompoundDrawables(
                                rdr(R.mipmap.icon_home_page_tmp_locker_floating_button), null, null, null)
                        textSize = 14F
                        setTextColor(Color.parseColor("#7A4200"))
                        // 设置背景
                        setBackgroundResource(R.drawable.shape_corner15_left_solid_ffd43f)
                    }
                }

                blockTmpLocker?.run {
                    // Refreshed on every result, so the count always matches the latest list.
                    text = SpannableString("临时柜:${it.size}个")
                    // Re-set on each result, so the dialog always lists the latest lockers.
                    setOnClickListener { _ ->
                        CSDialogStandard4List.with()
                                .adapter(object : UnicoRecyAdapter<MineCurLockerListBean>(
                                        this@MainActivity,
                                        it,
                                        R.layout.item_mine_storedcard_record_list)
                                {
                                    override fun convert(holder: UnicoViewsHolder?, item: MineCurLockerListBean?,
                                                         position: Int, payloads: MutableList<Any>?)
                                    {
                                        holder?.getView<View>(R.id.item_mine_storedcard_record_line)?.also {
                                            // The divider is hidden on the first row only, so
                                            // dividers appear only between entries.
                                            it.visibility = if (position == 0) View.GONE else View.VISIBLE
                                        }
                                        holder?.getView<CSTextView>(R.id.item_mine_storedcard_record_left)?.also {
                                            it.setLineSpacing(CSSysUtil.dp2px(this@MainActivity, 4f).toFloat(), 1f)
                                            it.textSize = 15f
                                            it.setTextColor(rcolor(R.color.black_0c0c0c))
                                            // Three labelled lines (number, region, store). A
                                            // missing field prints an empty value after its label.
                                            it.text = SpannableStringBuilder().also {sp ->
                                                sp.append(rstr(R.string.main_mine_my_locker_cur_no)).append(": ")
                                                sp.append(item?.lockerNo?: "").append("\n")
                                                sp.append(rstr(R.string.main_mine_my_locker_cur_region)).append(": ")
                                                sp.append(item?.lockerRegion?: "").append("\n")
                                                sp.append(rstr(R.string.main_mine_my_locker_cur_store)).append(": ")
                                                sp.append(item?.storeName?: "")
                                            }
                                        }
                                    }

                                })
                                .spacialHeaderStyle(1)
                                .contentMaxHeight(CSSysUtil.dp2px(this@MainActivity, 250f))
                                .hideLeftBtn()
                                .title(rstr(R.string.main_comm_cur_tmp_locker))
                                .bright(rstr(R.string.btn_ok2)) { fragment, _, _ ->
                                    fragment.dismiss()
                                }
                                .show(supportFragmentManager)
                    }

                    // Decides whether the touch is consumed. It is reset on ACTION_DOWN and
                    // becomes true once a move falls inside the allowed band. The following
                    // ACTION_UP is then consumed too, so a drag does not also fire the click
                    // dialog.
                    var isMove = false
                    val floatMinHeight = CSStatusBarUtil.statusBarHeight(this@MainActivity) + CSSysUtil.dp2px(this@MainActivity, 45f)
                    // The band runs from 45dp below the status bar to 45dp above the navigation
                    // bar's top, in raw screen pixels.
                    val floatMaxHeight = location[1] - CSSysUtil.dp2px(this@MainActivity, 45f)
                    setOnTouchListener { p0, p1 ->
                        when (p1.action)
                        {
                            MotionEvent.ACTION_DOWN ->
                            {
                                isMove = false
                                commTmpLockerTouchLastY = p1.rawY
                            }
                            MotionEvent.ACTION_MOVE ->
                            {
                                // 只在状态栏下方与底部导航上方之间拖动
                                if (p1.rawY > floatMinHeight && p1.rawY <= floatMaxHeight)
                                {
                                    isMove = true
                                    // Converts screen y to the container's coordinates by
                                    // subtracting the status bar height. For example, a 60px
                                    // status bar and rawY 900 place the badge at y 840.
                                    val y = p1.rawY - CSStatusBarUtil.statusBarHeight(this@MainActivity)
                                    p0.y = y
                                    commTmpLockerTouchLastY = y
                                }
                            }
                            MotionEvent.ACTION_CANCEL ->
                            {
                                isMove = false
                            }
                        }
                        return@setOnTouchListener isMove
                    }
                    // The badge is added only when no view with its id is already in the
                    // container; adding a view that already has a parent would throw.
                    if (null != blockTmpLocker && this@MainActivity.findViewById<FrameLayout>(R.id.am_container)
                                .findViewById<View?>(R.id.main_comm_tmp_locker_floating_button) == null)
                    {
                        this@MainActivity.findViewById<FrameLayout>(R.id.am_container).addView(blockTmpLocker)
                    }
                }
            }
        }
    }

    // 推送通知
    private fun execNotificationEnable()
    {
        // A stored refusal makes this return at once, so the prompt never appears again for this
        // user.
        val rejectOpenNotify: Boolean? = CSLocalRepo.get(CSLocalRepo.KEY_SP_REJECT_NOTIFICATION, false)
        if (rejectOpenNotify == true) return

        //判断通知是否可用
        val isOpen = CSPushHelper.isNotificationEnable(this)
        if (!isOpen)
        {
            // Only shown while notifications are disabled.
            CSDialogStandard.with()
                .center()
                .message(rstr(R.string.final_tip_disable_notification_dialog_msg))
                .title("开启推送通知")
                .bleft("拒绝") { fragment, _, _ ->
                    CSLocalRepo.put(CSLocalRepo.KEY_SP_REJECT_NOTIFICATION, true)
                    // Refusing stores the flag that the early return above checks.
                    fragment.dismiss()
                }
                .bright("去开启") { fragment, _, _ ->
                    fragment.dismiss()
                    // No flag is stored on this path, so the prompt comes back on a later init if
                    // notifications are still off.
                    CSPushHelper.openAppNotification(this)
                }
                .show(supportFragmentManager)
        }
    }
}
