/*
 * Shows a shareable medal image and lets the user send it to WeChat or WeChat Moments, or save it
 * to the phone. It follows the same flow as the activity-medal screen, but uses FmShareMedalData,
 * has no medal presenter and records no analytics events. init reads the ids from the intent,
 * builds the share dialog, wires the three buttons and adds the fragment with this activity as its
 * callback. Clicks post a share type through the main-thread handler to share2Platform, and the
 * fragment's rendered view reaches shareImgWithView through onShareDailyView.
 */
package cn.welviren.customer.ui.home.share_medal

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.LddShareType
import cn.welviren.customer.ui.home.daily_share.FmShareMedalData
import cn.welviren.customer.ui.home.daily_share.IShareDailyCallback
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.SysUtils
import cn.welviren.customer.widget.GzShareDialog
import cn.welviren.customer.widget.camera_view.util.LogUtil

class LdodoDailyShareMedalActivity : BaseActivityWrapperStandard(), IShareDailyCallback {
    private val TAG: String = this::class.java.simpleName
    private var fmShareMedalData: FmShareMedalData? = null
    private var isActivity = false
    var activityId: String? = ""
    var memberMedalId = ""
    var brightRecordId: String? = ""
    private var isPictureLoaded = false

    private var shareDialog: GzShareDialog? = null

    override fun layoutResId(): Int {
        return R.layout.activity_ldodo_medal_share
    }

    override fun init() {
        CSSysUtil.statusBarColor(this@LdodoDailyShareMedalActivity, Color.parseColor("#404250"), isNeedStatusBarDarkFont = false)

        findViewById<ImageView>(R.id.layout_title_btn_back).setOnClickListener { finish() }
        // A missing extra becomes the text "null" through the string template, so the id passed to
        // the fragment is never null.
        memberMedalId = "${intent.getStringExtra("memberMedalId")}"
        isActivity = intent.getBooleanExtra("isActivity", false)
        brightRecordId = intent.getStringExtra("brightRecordId")
        activityId = intent.getStringExtra("activityId")

        findViewById<FrameLayout>(R.id.asds_btm_share_platform_layout).visibility = View.VISIBLE //底部分享布局显示
        // Created before the fragment is added so that fragment callbacks find it set; a null
        // anywhere in the chain leaves it null, and every later share call is then skipped.
        shareDialog = GzShareDialog.attach(this@LdodoDailyShareMedalActivity)
                ?.dailyShare()
                ?.listener(object : GzShareDialog.IDialogShareListener {
                    override fun onShareStart() {
                    }

                    override fun onShareEnd(errorCode: Int) {

                    }

                })
                ?.platformClickListener { }
        parseBlockLayoutShare()

        // The callback is registered before commit; the commit itself is asynchronous, so the
        // fragment attaches on a later main-thread pass.
        fmShareMedalData = FmShareMedalData.instance(memberMedalId, isActivity, brightRecordId, activityId)
        fmShareMedalData?.setOnShareDailyCallback(this@LdodoDailyShareMedalActivity) //分享回调接口
        supportFragmentManager
                .beginTransaction()
                .add(R.id.asds_fm_root, fmShareMedalData!!)  //保存分享的图片的 布局
                .commit()
    }

    override fun destroy() {
        super.destroy()
        // Runs after base teardown and frees the dialog's and the fragment's resources.
        shareDialog?.recycleResource()
        fmShareMedalData?.recycle()
    }

    //分享到微信和微信朋友圈，保存到用户相册 bitmap 获取，开启分享
    override fun onShareDailyView(shareView: View?) {
        LogUtil.e(TAG, "onShareDailyView  $shareView  width: ${shareView?.width}  height: ${shareView?.height}")
        // An unmeasured view, with width or height 0, is dropped without feedback; sharing
        // proceeds only once the fragment reports a laid-out view.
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
            // The as? cast yields null for any message object that is not an LddShareType, and
            // that null is what share2Platform receives.
            shareDialog?.share2Platform(msg.obj as? LddShareType)
        }
    }

    private fun parseBlockLayoutShareMsgDelay(activity: LdodoDailyShareMedalActivity, obj: LddShareType) {
        // The message is queued without delay on the main looper, so the share starts after the
        // click handler has finished.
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
            // Drops a repeated tap within the fast double-click window, so one click queues at
            // most one share.
            if (SysUtils.isFastDoubleClick()) return@setOnClickListener
            if (!parseBlockLayoutShareCheckPictureLoad()) return@setOnClickListener

            // Unlike the activity-medal screen, no analytics event is sent before sharing.
            parseBlockLayoutShareMsgDelay(this@LdodoDailyShareMedalActivity, LddShareType.WECHAT)
        }
        // 微信朋友圈
        findViewById<FrameLayout>(R.id.layout_dialog_share_btn_wechat_moment).setOnClickListener {
            if (SysUtils.isFastDoubleClick()) return@setOnClickListener
            if (!parseBlockLayoutShareCheckPictureLoad()) return@setOnClickListener

            parseBlockLayoutShareMsgDelay(this@LdodoDailyShareMedalActivity, LddShareType.WECHAT_MOMENT)
        }
        // 保存到手机
        findViewById<FrameLayout>(R.id.layout_dialog_share_btn_save_local).setOnClickListener {
            if (SysUtils.isFastDoubleClick()) return@setOnClickListener
            if (!parseBlockLayoutShareCheckPictureLoad()) return@setOnClickListener

            parseBlockLayoutShareMsgDelay(this@LdodoDailyShareMedalActivity, LddShareType.SAVE_LOCAL)
        }

    }

    override fun onPause() {
        super.onPause()
    }

    // Picture loading is not waited for; sharing is always allowed
    private fun parseBlockLayoutShareCheckPictureLoad(): Boolean {
        return true
    }

    override fun onNetStateChanged(conn: Boolean) {

    }

}
