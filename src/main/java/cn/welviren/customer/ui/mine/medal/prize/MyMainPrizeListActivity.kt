/*
 * Shows the user's prizes in three swipeable tabs, built from the same list fragment with the
 * arguments -1, 0 and 1. A presenter attached in init handles the one-tap claim. A receiver
 * registered in init and removed in onDestroy listens for reward-status broadcasts and enables or
 * disables the title's right button. That button opens a confirm dialog that calls the presenter.
 * On success, onLessonReward restarts the activity so every tab reloads.
 */
package cn.welviren.customer.ui.mine.medal.prize

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.viewpager2.widget.ViewPager2
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.BaseFragmentWrapper
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.GetActivityRewardStoreBean
import cn.welviren.customer.bean.PrizeStateBean
import cn.welviren.customer.fragment.self.prize.FmPrizeStateListFragment
import cn.welviren.customer.fragment.self.prize.FmPrizeStatePresenter
import cn.welviren.customer.fragment.self.prize.IPrizeStateListFragment
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.bindViewPager2
import cn.welviren.customer.util.initA
import cn.welviren.customer.util.dialog.CSDialogStoreReceive
import cn.welviren.customer.widget.CSStandardBlockTitle
import net.lucode.hackware.magicindicator.MagicIndicator
import org.jetbrains.anko.textColor

class MyMainPrizeListActivity : BaseActivityWrapperStandard(),
    IPrizeStateListFragment {

    companion object {
        fun obtain(context: Context) = Intent(context, MyMainPrizeListActivity::class.java)
    }


    /**
     * Attached to this activity as its view, so claim results come back through onLessonReward and
     * onFailed.
     */
    private var fmLessonListPresenter: FmPrizeStatePresenter? = null

    override fun init() {
        fmLessonListPresenter = FmPrizeStatePresenter()
        fmLessonListPresenter?.attach(this)


        val intentFilter = IntentFilter()
        intentFilter.addAction(Constants.ACTION_REWARD_STATUS_RESULT)
        prizeListResultReceiver = UsPrizeListResultReceiver()
        // From API 33 the not-exported flag limits the receiver to broadcasts sent from inside
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(prizeListResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        else
            registerReceiver(prizeListResultReceiver, intentFilter)


        // The claim button starts disabled and grey until a broadcast reports something to claim.
        findViewById<CSStandardBlockTitle>(R.id.cs_main_prize_list_title).rightEle()?.isEnabled = false
        findViewById<CSStandardBlockTitle>(R.id.cs_main_prize_list_title).rightEle()?.text = rstr(R.string.main_prize_title_right)
        findViewById<CSStandardBlockTitle>(R.id.cs_main_prize_list_title).rightEle()?.textColor = rcolor(R.color.grey_555555)
        findViewById<CSStandardBlockTitle>(R.id.cs_main_prize_list_title).leftImage()!!.setOnClickListener { finish() }

        // A deep link's "indexTab" query parameter replaces the tab index extra
        var prizeTabIndex = intent.getIntExtra("mPrizeTabIndex", 0)
        val data = intent.data
        if (data != null) {
            val tabIndexStr = data.getQueryParameter("indexTab")
            // A missing or non-numeric value gives 0 and drops the extra: "indexTab=2" opens tab
            // 2, "indexTab=x" opens tab 0.
            prizeTabIndex = tabIndexStr?.toIntOrNull() ?: 0
        }

        // Fragment order must match the labels in titleData, since the indicator pairs them by
        // position.
        fragments.add(FmPrizeStateListFragment.instance(-1))
        fragments.add(FmPrizeStateListFragment.instance(0))
        fragments.add(FmPrizeStateListFragment.instance(1))
        // With a limit of 3, all three pages stay created, so none is rebuilt while swiping.
        findViewById<ViewPager2>(R.id.main_prize_pager).initA(this, fragments).offscreenPageLimit = fragments.size

        //magic indicator
        findViewById<MagicIndicator>(R.id.main_prize_indicator).bindViewPager2(findViewById<ViewPager2>(R.id.main_prize_pager), mStringList = titleData, isTab = true) { }
        // Set after the indicator is bound, so the indicator follows the chosen starting tab.
        findViewById<ViewPager2>(R.id.main_prize_pager).currentItem = prizeTabIndex

        findViewById<CSStandardBlockTitle>(R.id.cs_main_prize_list_title).rightEle()?.setOnClickListener {
            CSDialogStoreReceive.with()
                .setIsCollection(true)
                .titleResId(R.mipmap.icon_dialog_header)
                .title("一键领取")
                .bleft(rstr(R.string.btn_cancel)){ fm, _, _->  fm.dismiss() }
                .bright(rstr(R.string.btn_confirm)){ fm, _, _-> fmLessonListPresenter?.fmReceiveActivityReward(1);fm.dismiss() }
                .show(supportFragmentManager)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in init.
        unregisterReceiver(prizeListResultReceiver)
    }

    override fun onLesson(b: ArrayList<PrizeStateBean>?) {}
    /**
     * Relaunches the activity with its own intent and no animation, so all lists reload, then
     * briefly shows the completed icon.
     */
    override fun onLessonReward(b: String?) {


        finish()
        startActivity(intent)
        overridePendingTransition(0,0)
        loading("领取成功", delay = 800L, delayIcon = R.mipmap.icon_fragment_loading_completed)
    }

    override fun onLessonRewardStore(b: GetActivityRewardStoreBean?) {}
    override fun onFailed(e: Throwable, code: Int) {
        // Shows the error message and clears any loading indicator.
        CSToast.t(this, e.message)
        loadingHide()
    }
    override fun onNetStateChanged(conn: Boolean) {}

    /**
     * Property initialisers run in the constructor, so these lists exist before init fills and
     * reads them.
     */
    private val fragments: ArrayList<BaseFragmentWrapper> = ArrayList()
    private val titleData = arrayListOf("全部", "待领取", "已领取")

    override fun layoutResId(): Int = R.layout.activity_my_prize_list


    inner class UsPrizeListResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action.equals(Constants.ACTION_REWARD_STATUS_RESULT)){
                // The button is enabled only when "isEmptyShow" is true. A missing extra counts as
                // false and leaves it grey.
                findViewById<CSStandardBlockTitle>(R.id.cs_main_prize_list_title).rightEle()?.isEnabled = intent?.getBooleanExtra("isEmptyShow",false) ?: false
                findViewById<CSStandardBlockTitle>(R.id.cs_main_prize_list_title).rightEle()?.textColor = rcolor(if (intent?.getBooleanExtra("isEmptyShow",false) ==true) R.color.black_0c0c0c else R.color.grey_555555)
            }

        }
    }
    /**
     * Stays null until init registers it.
     */
    private var prizeListResultReceiver : UsPrizeListResultReceiver?=null

}
