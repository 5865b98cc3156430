/*
 * Runs the launch screen and decides where the app goes next. onCreate picks one path: the image
 * guide on first install, route parsing for a deep link, an ad request to the presenter, or a
 * delayed jump to login. The ad result arrives in onDataList or onFailed. onDataList shows one
 * random ad and starts a TimerUtils countdown once its image loads, and the timer's onFinish then
 * opens Main or Login. isHasMain is shared by the skip and click handlers and onFinish, so
 * onFinish does not navigate a second time once a handler has already moved on. onDestroy cancels
 * the pending login job and the timer.
 */
package cn.welviren.customer.ui.index

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGALocalImageSize
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivity
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.ad.AppActivityMedalBean
import cn.welviren.customer.bean.ad.AppAdBean
import cn.welviren.customer.bean.home.CoinTaskListBean
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.activity.UserMarathonActyActivity
import cn.welviren.customer.ui.home.LddSmallActivity
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.login.LoginActivity
import cn.welviren.customer.ui.main.MainActivity
import cn.welviren.customer.ui.mine.medal.MainMedalLayoutActivity
import cn.welviren.customer.ui.route.CSRouteProxyActivity
import cn.welviren.customer.util.CSAnalysis
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSPageChangeListener
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.TimerUtils
import cn.welviren.customer.widget.CSImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IndexActivity : BaseActivity(),AdView,TimerUtils.OnTickFinished {

    var homePresenter: MainHomePresenter

    /**
     * The presenter is built with the activity, so it exists before onCreate attaches this view to
     * it.
     */
    init {
        homePresenter = MainHomePresenter()
    }

    private var timer:TimerUtils?=null
    private var isHasMain = false
    /**
     * Countdown length in seconds, overwritten with the chosen ad's showtime.
     */
    private var defSec = 1
    private var loginJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index)
        // Attached before adIndex() runs below, so the ad result can reach onDataList or onFailed.
        homePresenter.attach(this)

        //静态变量初始化
        CSApiFactory.initFinalVariable()

        //统计
        CSAnalysis.event("ldd_event_launch_app")

        //任务
        if (CSLocalRepo.installed && CSLocalRepo.isLogin()) {
            // The launch task runs only when both the installed flag and login hold.
            CSSysUtil.startLaunchAppTask(this)
        }

        //引导页
        if (!CSLocalRepo.installedFirst) {
            // Shown only while installedFirst is false; onDestroy later calls
            // isInstalledFirst(true).
            findViewById<RelativeLayout>(R.id.index_guide).visibility = View.VISIBLE
            findViewById<BGABanner>(R.id.banner_guide_foreground)
                    .setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, 0) {
                        // The guide's enter button always goes to LoginActivity, whatever the
                        // login state.
                        startActivity(LoginActivity.obtain(this))
                        finish()
                    }
            processLogic()
        }
        /* 裸启动广告页, 借用 onDataList() 回调 */
        else {
            // Logged in with a deep link goes to router parsing, logged in without one asks for
            // ads, and logged out falls back to toLogin.
            if (CSLocalRepo.isLogin()) {
                if (this.intent.data != null) {
                    execParseRouter()
                } else {
                    homePresenter.adIndex()
                }
            } else {
                toLogin()
            }
        }

        // This skip handler sets isHasMain so the timer's onFinish returns early; onDataList later
        // replaces it with its own listener.
        findViewById<Button>(R.id.ads_tv_count_down).setOnClickListener {
            timer?.cancel()
            isHasMain = true
            toLogin()
        }
    }

    //引导页图片
    private fun processLogic() {
        val localImageSize = BGALocalImageSize(720, 1280, 320f, 640f)
        findViewById<BGABanner>(R.id.banner_guide_foreground)
                .setData(localImageSize, ImageView.ScaleType.FIT_CENTER,
                        R.mipmap.icon_guide_1,
                        R.mipmap.icon_guide_2,
                        R.mipmap.icon_guide_3,
                        R.mipmap.icon_guide_4)
    }

    override fun onDataList(ads: List<AppAdBean>?) {
        // With no ads, the ad layout is hidden and the delayed toLogin takes over.
        if (ads == null || ads.isEmpty()) {
            findViewById<ConstraintLayout>(R.id.layout_ad).visibility=View.GONE
            toLogin()
            return
        }
        findViewById<CSImageView>(R.id.ai_logo).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layout_ad).visibility = View.VISIBLE

        //随机展示广告
        val indexAd = (0 until ads.size).random()
        ads[indexAd].apply {
            defSec = showtime ?: 0
            // A null or zero showtime skips the image and the countdown and goes straight to
            // toLogin, although the listeners below are still set.
            if (defSec > 0) {
                Glide.with(this@IndexActivity)
                        .load(Uri.parse(adImage))
                        .listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?,
                                                         dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                // The countdown starts only once the image is ready, and the skip
                                // button shows only when the ad's isSkip() is true.
                                timerSet(defSec.toFloat(), isSkip())
                                findViewById<Button>(R.id.ads_tv_count_down).visibility = if (isSkip()) View.VISIBLE else View.GONE
                                // Returning false lets Glide go on and put the drawable into the
                                // target image view.
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                // A failed load still starts a timer, of zero length, with the
                                // same skip rule; the button's visibility is left as it was.
                                timerSet(0f, isSkip())
                                return false
                            }
                        })
                        .into(findViewById<CSImageView>(R.id.ads_iv_cover))
            } else {
                toLogin()
            }
            //广告跳过
            findViewById<Button>(R.id.ads_tv_count_down).setOnClickListener {
                // Replaces the onCreate skip listener: it routes by login state, cancels the
                // countdown and finishes, without going through toLogin's delay.
                if (CSLocalRepo.isLogin()) {
                    startActivity(MainActivity.obtain(this@IndexActivity))
                } else {
                    startActivity(LoginActivity.obtain(this@IndexActivity))
                }
                timer?.cancel()
                finish();
            }

            //广告点击
            findViewById<CSImageView>(R.id.ads_iv_cover).setOnClickListener {
                when (jumpType) {
                    0 -> {} //不跳转,不做任何事
                    /**
                     * jumpType      // 类型
                     * 0 不跳转
                     * 1 商城链接
                     * 2 勋章链接
                     * 3 跳转外链地址
                     * 5 马拉松
                     * 6 默认活动, 后台 ActivityID 进行 ComWeb 处理
                     * 其他 正常广告页, 必须携带 adUrl 字段才行, 否则不跳转
                     */
                    else -> {
                        // MainActivity sits first in the intent array, so it stays under the
                        // target screen when the array is passed to startActivities.
                        val alsList = ArrayList<Intent>()
                        alsList.add(MainActivity.obtain(this@IndexActivity))
                        when (jumpType) {
                            1 -> {
                                // Setting isHasMain makes any later onFinish return without
                                // opening a second screen.
                                isHasMain = true
                                alsList.add(LddSmallActivity
                                        .obtain(this@IndexActivity)
                                        .putExtra("adsUrl", Constants.mallHome))
                                startActivities(alsList.toTypedArray())
                                finish();
                            }
                            // Cases 2, 3 and 5 open a screen on top without finishing, and they
                            // leave isHasMain false, so the countdown's onFinish still routes and
                            // finishes afterwards.
                            2 -> startActivity(MainMedalLayoutActivity.obtain(this@IndexActivity))
                            3 -> {
                                // An external URL is opened only when adUrl is non-null and
                                // non-empty; otherwise the click does nothing.
                                if (null != adUrl && adUrl!!.isNotEmpty()) {
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(adUrl ?: "")))
                                }
                            }
                            5 -> startActivity(UserMarathonActyActivity.obtain(this@IndexActivity))
                            6 -> {
                                isHasMain = true
                                // The activity ID supplies the page URL through
                                // Constants.getActivityRunUrl.
                                alsList.add(ComWebActivity.obtainByActivities(this@IndexActivity,
                                        activityName, Constants.getActivityRunUrl(activityId), true, activityId))
                                startActivities(alsList.toTypedArray())
                                finish();
                            }
                            //普通模式
                            else -> {
                                isHasMain = true
                                // With an empty or null adUrl, only MainActivity is started.
                                if (null != adUrl && adUrl!!.isNotEmpty()) {
                                    alsList.add(ComWebActivity.obtain(this@IndexActivity)
                                            .putExtra("adsTitle", activityName)
                                            .putExtra("adsUrl", adUrl))
                                }
                                startActivities(alsList.toTypedArray())
                                finish();
                            }
                        }
                    }
                }

            }
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Any failure of the ad request falls back to the delayed login routing.
        toLogin()
    }

    fun toLogin(){
        // The scope is not tied to the activity, so the job is kept here and cancelled in
        // onDestroy.
        loginJob = CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                // Waits 600 ms, then chooses Main or Login by the login state at that moment.
                delay(600)
            }
            if (CSLocalRepo.isLogin()) {
                startActivity(MainActivity.obtain(this@IndexActivity))
            } else {
                startActivity(LoginActivity.obtain(this@IndexActivity))
            }
            finish()
        }
    }

    /*
     * 初始化Timer
     * allowSkip 是否允许跳过
     */
    fun timerSet(second: Float,allowSkip:Boolean) {
        // Converts seconds to milliseconds with a 1000 ms tick; for example, showtime 3 gives 3000
        // ms.
        timer = TimerUtils(
                (second*1000).toInt(),
                1000,
                findViewById(R.id.ads_tv_count_down))
        // Without skip permission both tips are empty strings, so the button carries no label.
        timer!!.setStartTip(if (!allowSkip) "" else "跳过")
        timer!!.setEndTip(if (!allowSkip) "" else "跳过")
        // Registers this activity so that TimerUtils calls onFinish when the countdown ends.
        timer!!.setOnTickFinishedListener(this)
        timer!!.start()

    }

    override fun onFinish() {
        // Skipped when a skip or click handler has already navigated.
        if (isHasMain){ return }
        if (CSLocalRepo.isLogin()) {
            startActivity(MainActivity.obtain(this))
        } else {
            startActivity(LoginActivity.obtain(this))
        }
        finish()
    }

    //标记已非首次安装
    override fun onDestroy() {
        // Cancels the pending routing job and the countdown before the activity goes away.
        loginJob?.cancel()
        timer?.cancel()
        super.onDestroy()
        CSLocalRepo.isInstalledFirst(true)
    }

    //执行路由解析! -- 特定+通用
    private fun execParseRouter() {
        val list = ArrayList<Intent>()
        // MainActivity is added under the route screen only when it is not already running.
        if (!CSPageChangeListener.checkMainActivityIsRunning(this)) {
            list.add(MainActivity.obtain(this))
        }
        CSLogger.e(this, "execParseRouter uri: ${this.intent.data}")
        if (this.intent.data != null) {
            // The full deep-link URI is passed as a string to the route proxy.
            list.add(CSRouteProxyActivity.obtain(this, this.intent.data.toString()))
        }
        if (list.isNotEmpty()) {
            startActivities(list.toTypedArray())
        }
        // Finishes in every case, even when no intent was started.
        finish();
    }

    /**
     * These callbacks are not used on the launch screen and do nothing.
     */
    override fun onDataCoin(coin: String?) {}
    override fun onLessonMedal(medal: AppActivityMedalBean?) {}
    override fun onDataCoin7Day(value: Boolean?) {}
    override fun onCoinTask(list: List<CoinTaskListBean>?) {}
}
