/*
 * Shows a daily data picture built by an FmShareData fragment, uses a blurred copy of it as the
 * page background, and lets the user send the picture to WeChat or Moments, or save it locally,
 * through a GzShareDialog. init attaches the presenter, builds the dialog and adds the fragment,
 * which is registered as the share callback. onShareDailyView hands the rendered view to the
 * dialog, and onShareDailyBlurBitmap sets isPictureLoaded, the flag that gates every share button.
 * Platform clicks are posted as messages to a main-looper handler, which forwards them to the
 * dialog. After a successful share, the presenter is asked for coin task "5", and onLesson may
 * open a reward dialog.
 */
package cn.welviren.customer.ui.home.daily_share

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.AppCoinTaskActionTypeBean
import cn.welviren.customer.bean.LddShareType
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.SysUtils
import cn.welviren.customer.util.dialog.receive.ReceiveCircleCoinDialog
import cn.welviren.customer.widget.GzShareDialog
import cn.welviren.customer.widget.camera_view.util.LogUtil
import kotlinx.android.synthetic.main.activity_ldodo_daily_share.*

class LdodoDailyShareActivity : BaseActivityWrapperStandard(), IShareDailyCallback, IShareDialogCoinTask {

    // Used only as the log tag in onShareDailyView.
    private val TAG = this::class.java.simpleName

    // Stays null if attach returns null; every later use goes through safe calls, so sharing is
    // then silently skipped.
    private var shareDialog: GzShareDialog? = null

    //生成每日分享图片的Fragment
    private var fmShareData: FmShareData? = null

    //图片是否已加载完成
    private var isPictureLoaded = false

    // Attached in init; onLesson and onFailed both hide the loading indicator that is shown before
    // the coin-task query.
    var presenter = DailyShareDialogPresenter()

    companion object {
        // dateIndex defaults to the current time in milliseconds; init reads it back under the
        // same key with the same fallback.
        fun obtain(c: Context, dateIndex: Long = System.currentTimeMillis()): Intent =
            Intent(c, LdodoDailyShareActivity::class.java)
                .putExtra("dateIndex", dateIndex)
    }

    override fun layoutResId(): Int = R.layout.activity_ldodo_daily_share

    override fun init() {
        presenter.attach(this)

        //状态栏
        CSSysUtil.statusBarColor(
            this,
            Color.parseColor("#404250"),
            0,
            false
        )

        //标题
        layout_title_btn_back.setOnClickListener { finish() }
        layout_title_tv_title.text = "数据分享"
        layout_title_tv_title.setTextColor(rcolor(R.color.color_white))
        layout_title_btn_back.setImageResource(R.mipmap.icon_title_back_ffffff)
        layout_title_btn_right.setTextColor(rcolor(R.color.color_white))
        layout_title_btn_right.text = "分享"

        //平台按钮
        layout_title_btn_right.visibility = View.GONE
        // The title share button is hidden, so sharing normally starts from this bottom platform
        // layout instead.
        asds_btm_share_platform_layout.visibility = View.VISIBLE

        shareDialog = GzShareDialog
            .attach(this)
            ?.dailyShare()
            ?.listener(object : GzShareDialog.IDialogShareListener {
                // Only errorCode 0 counts as success, which shows loading and queries coin task
                // type "5"; any other code does nothing.
                override fun onShareEnd(errorCode: Int) {
                    //分享成功后查询金币任务
                    if (errorCode == 0) {
                        loading()
                        presenter.getCoinTaskActionType("5")
                    }
                }

                override fun onShareStart() {
                }
            })
            ?.platformClickListener { }

        //分享面板
        parseBlockLayoutShare()

        //分享
        layout_title_btn_right.setOnClickListener {
            // Same loaded-picture gate as checkPictureLoad, but here the dialog offers all three
            // targets at once.
            if (isPictureLoaded) {
                shareDialog?.types(LddShareType.WECHAT, LddShareType.WECHAT_MOMENT, LddShareType.SAVE_LOCAL)
                shareDialog?.play()
            } else {
                CSToast.t(this, "请稍等, 图片尚未加载完毕")
            }
        }

        //数据
        val dateIndex = intent.getLongExtra("dateIndex", System.currentTimeMillis())
        // The callback is set before the fragment is added, so it is already registered when the
        // transaction runs.
        fmShareData = FmShareData.instance(1, dateIndex)
        fmShareData?.setOnShareDailyCallback(this)

        // fmShareData was assigned two lines above, so the non-null assertion holds here.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.asds_fm_root, this@LdodoDailyShareActivity.fmShareData!!)
            .commit()
    }

    override fun destroy() {
        super.destroy()
        // Dialog and fragment resources are released after the base class cleanup.
        shareDialog?.recycleResource()
        fmShareData?.recycle()
    }

    //图片生成完毕
    override fun onShareDailyView(shareView: View?) {
        LogUtil.e(
            TAG,
            "onShareDailyView  $shareView  width: " + shareView?.width + "  height: " + shareView?.height
        )
        // A view of width or height 0 has not been laid out yet, so it is not handed to the
        // dialog.
        if (shareView != null && shareView.width > 0 && shareView.height > 0) {
            shareDialog?.shareImgWithView(shareView)
        }
    }

    //图片加载完毕, 设置模糊背景
    override fun onShareDailyBlurBitmap(blurBmp: Bitmap?) {
        if (blurBmp != null) {
            // Only a non-null blurred bitmap marks the picture as loaded; until then every share
            // click shows a wait toast.
            isPictureLoaded = true
            asds_iv_blur_bg.setImageBitmap(SysUtils.fastblur(blurBmp, 0.2f, 10))
        }
    }

    //图片是否加载完成
    private fun checkPictureLoad(activity: LdodoDailyShareActivity): Boolean {
        if (activity.isPictureLoaded) {
            return true
        }
        CSToast.t(activity, "请稍等, 图片尚未加载完毕")
        return false
    }

    //分享
    private fun msgDelay(activity: LdodoDailyShareActivity, shareType: LddShareType) {
        // The share type travels as the message obj and is handled by the handler below on the
        // main looper.
        activity.handler.sendMessage(Message().apply { obj = shareType })
    }

    private fun parseBlockLayoutShare() {
        layout_dialog_share_tv_wechat.setTextColor(rcolor(R.color.white))
        layout_dialog_share_tv_wechat_moment.setTextColor(rcolor(R.color.white))
        layout_dialog_share_tv_save_local.setTextColor(rcolor(R.color.white))

        layout_dialog_share_btn_wechat.visibility = View.VISIBLE
        layout_dialog_share_btn_wechat_moment.visibility = View.VISIBLE
        layout_dialog_share_btn_save_local.visibility = View.VISIBLE

        layout_dialog_share_btn_wechat.setOnClickListener {
            // Each button first drops rapid repeat clicks, then drops clicks made before the
            // picture has loaded.
            if (SysUtils.isFastDoubleClick())
                return@setOnClickListener
            if (!checkPictureLoad(this))
                return@setOnClickListener
            msgDelay(this, LddShareType.WECHAT)
        }
        layout_dialog_share_btn_wechat_moment.setOnClickListener {
            if (SysUtils.isFastDoubleClick())
                return@setOnClickListener
            if (!checkPictureLoad(this))
                return@setOnClickListener
            msgDelay(this, LddShareType.WECHAT_MOMENT)
        }
        layout_dialog_share_btn_save_local.setOnClickListener {
            if (SysUtils.isFastDoubleClick())
                return@setOnClickListener
            if (!checkPictureLoad(this))
                return@setOnClickListener
            msgDelay(this, LddShareType.SAVE_LOCAL)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDataTaskLesson(b: String?) {

    }

    override fun onLesson(b: AppCoinTaskActionTypeBean?) {
        loadingHide()
        // The loading indicator is hidden before the null check, so it also clears when no task
        // data comes back.
        b ?: return
        //无限制 or 限制未达上限 都跳转领取
        if (b.actionBonusCap == 0 || (b.currentFinishedCount ?: 0) < (b.actionBonusCap ?: 0)) {

            //等待领取
            if (b.finished == 1) {
                // The reward dialog opens only when finished equals 1, and is passed 2 and the
                // taskId.
                ReceiveCircleCoinDialog
                    .with()
                    .data(2, b.taskId)
                    .show(supportFragmentManager)
            }
        }
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // A null exception message is shown as the text "null".
        CSToast.t(this, e.message.toString())
    }

    override fun onNetStateChanged(conn: Boolean) {

    }

    private val handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // An obj that is not an LddShareType becomes null and is still passed to
            // share2Platform.
            val t = msg.obj as? LddShareType
            shareDialog?.share2Platform(t)
        }
    }
}
