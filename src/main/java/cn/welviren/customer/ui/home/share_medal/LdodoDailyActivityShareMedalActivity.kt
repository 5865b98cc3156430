/*
 * Shows a shareable medal image for an activity-linked medal and lets the user send it to WeChat
 * or WeChat Moments, or save it to the phone. init reads the medal ids from the intent, builds the
 * share dialog, wires the three bottom buttons and adds FmShareActivityMedalData into asds_fm_root
 * with this activity as its callback. A button click posts a share type through the main-thread
 * handler to share2Platform. The fragment hands back its rendered view through onShareDailyView,
 * which passes it to shareImgWithView. An attached MyMedalLayoutPresenter reports medal data and
 * failures through the IMainMedal callbacks.
 */
package cn.welviren.customer.ui.home.share_medal

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.IGzActivityMarathonDialog
import cn.welviren.customer.bean.LddShareType
import cn.welviren.customer.bean.badge.MyBadegDataListBean
import cn.welviren.customer.ui.home.daily_share.FmShareActivityMedalData
import cn.welviren.customer.ui.home.daily_share.IShareDailyCallback
import cn.welviren.customer.ui.mine.medal.IMainMedal
import cn.welviren.customer.ui.mine.medal.MyMedalLayoutPresenter
import cn.welviren.customer.util.CSAnalysis
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.SysUtils
import cn.welviren.customer.widget.GzShareDialog
import cn.welviren.customer.widget.camera_view.util.LogUtil

class LdodoDailyActivityShareMedalActivity : BaseActivityWrapperStandard(), IShareDailyCallback, IMainMedal, IGzActivityMarathonDialog {
    private val TAG: String = this::class.java.simpleName
    private var fmShareMedalData: FmShareActivityMedalData? = null
    private var isActivity = false
    var activityId: String? = ""
    var memberMedalId = "" //徽章id
    var brightRecordId: String? = ""
    private var isPictureLoaded = false

    private var shareDialog: GzShareDialog? = null

    private var myMedalLayoutPresenter: MyMedalLayoutPresenter? = null
    override fun layoutResId(): Int {
        return R.layout.activity_ldodo_medal_share
    }

    override fun init() {
        CSSysUtil.statusBarColor(this@LdodoDailyActivityShareMedalActivity, Color.parseColor("#404250"), isNeedStatusBarDarkFont = false)
        myMedalLayoutPresenter = MyMedalLayoutPresenter()
        // Attaching this activity lets the presenter deliver its results to onLessonInfo and
        // onFailed.
        myMedalLayoutPresenter!!.attach(this)

        findViewById<ImageView>(R.id.layout_title_btn_back).setOnClickListener { finish() }
        // The string template turns a missing extra into the text "null" rather than leaving the
        // field null, and that text is then used in the analytics event and passed to the
        // fragment.
        memberMedalId = "${intent.getStringExtra("memberMedalId")}"
        isActivity = intent.getBooleanExtra("isActivity", false)
        brightRecordId = intent.getStringExtra("brightRecordId")
        activityId = intent.getStringExtra("activityId")

        findViewById<FrameLayout>(R.id.asds_btm_share_platform_layout).visibility = View.VISIBLE //底部分享布局显示
        // The dialog is assigned before the fragment is added, so the fragment's later callbacks
        // find it set; if any call in this chain yields null, shareDialog stays null and every
        // share call below is skipped.
        shareDialog = GzShareDialog.attach(this@LdodoDailyActivityShareMedalActivity)
                ?.dailyShare()
                ?.listener(object : GzShareDialog.IDialogShareListener {
                    override fun onShareStart() {
                    }

                    override fun onShareEnd(errorCode: Int) {

                    }

                })
                ?.platformClickListener { }
        parseBlockLayoutShare()

        // The fragment gets the four values read above, and the callback is set before the
        // transaction is committed so it is in place before the fragment reports back.
        fmShareMedalData = FmShareActivityMedalData.instance(memberMedalId, isActivity, brightRecordId, activityId)
        fmShareMedalData?.setOnShareDailyCallback(this@LdodoDailyActivityShareMedalActivity) //分享回调接口
        supportFragmentManager
                .beginTransaction()
                .add(R.id.asds_fm_root, fmShareMedalData!!)  //保存分享的图片的 布局
                .commit()
    }

    override fun destroy() {
        super.destroy()
        // Base teardown runs first, then the dialog and the fragment release their own resources.
        shareDialog?.recycleResource()
        fmShareMedalData?.recycle()
    }

    //分享到微信和微信朋友圈，保存到用户相册 bitmap 获取，开启分享
    override fun onShareDailyView(shareView: View?) {
        LogUtil.e(TAG, "onShareDailyView  $shareView  width: ${shareView?.width}  height: ${shareView?.height}")
        // A view that has not been laid out reports width or height 0 and is silently ignored;
        // only a measured view, for example 720 by 1280, is passed on for sharing.
        if (null != shareView && 0 < shareView.width && 0 < shareView.height) {
            shareDialog?.shareImgWithView(shareView) //分享到微信和微信朋友圈，保存到用户相册
        }
    }

    //底部布局的里的图片加载完成
    override fun onShareDailyBlurBitmap(blurBmp: Bitmap?) {
        if (null != blurBmp) {
            isPictureLoaded = true
        }
    }

    //微信、微信朋友圈和保存到相册 分享
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // The safe cast hands null to share2Platform when the message carries anything other
            // than an LddShareType.
            shareDialog?.share2Platform(msg.obj as? LddShareType)
        }
    }

    private fun parseBlockLayoutShareMsgDelay(activity: LdodoDailyActivityShareMedalActivity, obj: LddShareType) {
        // sendMessage queues without delay, so share2Platform runs on a later pass of the main
        // looper, after the click handler has returned.
        activity.handler.sendMessage(Message().apply {
            this.obj = obj
        })
    }

    private fun parseBlockLayoutShare() {
        findViewById<TextView>(R.id.layout_dialog_share_tv_wechat).setTextColor(rcolor(R.color.white))
        findViewById<TextView>(R.id.layout_dialog_share_tv_wechat_moment).setTextColor(rcolor(R.color.white))
        findViewById<TextView>(R.id.layout_dialog_share_tv_save_local).setTextColor(rcolor(R.color.white))
        // 微信分享
        findViewById<FrameLayout>(R.id.layout_dialog_share_btn_wechat).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.layout_dialog_share_btn_wechat_moment).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.layout_dialog_share_btn_save_local).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.layout_dialog_share_btn_wechat).setOnClickListener {
            // A repeated tap within the fast double-click window is dropped, so one click queues
            // at most one share.
            if (SysUtils.isFastDoubleClick()) return@setOnClickListener
            if (!parseBlockLayoutShareCheckPictureLoad()) return@setOnClickListener

            // The event name is the medal id with a prefix, for example id 42 gives "medal-42";
            // the save-to-phone button records no such event.
            CSAnalysis.eventShare("medal-" + memberMedalId)
            parseBlockLayoutShareMsgDelay(this@LdodoDailyActivityShareMedalActivity, LddShareType.WECHAT)
        }
        // 微信朋友圈
        findViewById<FrameLayout>(R.id.layout_dialog_share_btn_wechat_moment).setOnClickListener {
            if (SysUtils.isFastDoubleClick()) return@setOnClickListener
            if (!parseBlockLayoutShareCheckPictureLoad()) return@setOnClickListener

            CSAnalysis.eventShare("medal-" + memberMedalId)
            parseBlockLayoutShareMsgDelay(this@LdodoDailyActivityShareMedalActivity, LddShareType.WECHAT_MOMENT)
        }
        // 保存到手机
        findViewById<FrameLayout>(R.id.layout_dialog_share_btn_save_local).setOnClickListener {
            if (SysUtils.isFastDoubleClick()) return@setOnClickListener
            if (!parseBlockLayoutShareCheckPictureLoad()) return@setOnClickListener

            parseBlockLayoutShareMsgDelay(this@LdodoDailyActivityShareMedalActivity, LddShareType.SAVE_LOCAL)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    // Picture loading is not waited for; sharing is always allowed
    private fun parseBlockLayoutShareCheckPictureLoad(): Boolean {
        return true
    }

    //徽章详情数据
    override fun onLessonInfo(b: MyBadegDataListBean?) {
        // The medal details are only logged here; the loading indicator is hidden either way.
        loadingHide()
        Log.d(TAG, "MyBadegDataListBean的结果b=：$b")
    }

    override fun onLesson(b: MyBadegDataListBean?) {

    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // Failures hide the loading indicator and show the exception message in a toast; the code
        // argument is not used.
        CSToast.t(this@LdodoDailyActivityShareMedalActivity, e.message)
    }

    override fun onNetStateChanged(conn: Boolean) {

    }

}
