/*
 * Shows a free-card screen with a horizontally paged strip of cards, a row of sharer avatars and
 * an activation log, and lets the user send a poster image to WeChat friends or Moments. init
 * attaches the presenter and requests the detail; onData(OverlordDetail) fills the three lists.
 * When a card settles after a scroll, it becomes currentData and the share data for it is
 * requested. onData(OverlordShareBean) then fills the poster views and the QR code. The share
 * buttons draw share_moment_layout into a bitmap, save it once storage permission is granted, and
 * pass the file path to JShare.
 */
package cn.welviren.customer.ui.home

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Typeface
import android.net.Uri
import android.os.Environment
import android.text.SpannableString
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.ComWebActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.OverlordShareBean
import cn.welviren.customer.bean.home.OverlordBean
import cn.welviren.customer.bean.home.OverlordDetail
import cn.welviren.customer.bean.home.OverlordInviteBean
import cn.welviren.customer.bean.home.SCHEGroupHeaderBean
import cn.welviren.customer.ui.home.adapter.GroupHeaderAdapter
import cn.welviren.customer.ui.home.adapter.OverlordCardAdapter
import cn.welviren.customer.ui.home.adapter.OverlordInviteAdapter
import cn.welviren.customer.ui.home.tophome.MHOverlordDetail
import cn.welviren.customer.ui.home.tophome.MHOverlordShare
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.FastClickController
import cn.welviren.customer.util.QRCodeUtil
import cn.welviren.customer.util.init

import com.bumptech.glide.Glide

import java.io.File

import kotlinx.android.synthetic.main.activity_main_overlord.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainOverlordActivity
    : BaseActivityWrapperStandard()
        ,MHOverlordDetail,
        MHOverlordShare {


    companion object {
        /**
         * Returns an explicit Intent for this screen; the caller still has to start it.
         */
        fun obtain(context: Context) = Intent(context, MainOverlordActivity::class.java)
    }


    // Follows currentData each time the card strip settles; its experienceCardId keys the
    // selection and the share request.
    private var overlordBean: OverlordBean? = null
    val inviteDatas = arrayListOf<OverlordInviteBean>()
    // Holds every card from the detail response, while overlordTmp holds only what the strip
    // shows.
    val overlordCardList = arrayListOf<OverlordBean>()
    val memberDatas = arrayListOf<SCHEGroupHeaderBean>()

    private var homePresenter: MainHomePresenter? = null
    var memberAdapter: GroupHeaderAdapter? = null
    var overlordInviteAdapter: OverlordInviteAdapter? = null
    var overlordCardAdapter: OverlordCardAdapter? = null

    // Holds at most one true entry, keyed by the hashCode of the settled card's experienceCardId,
    // and is handed to the card adapter as s.
    private var selected = SparseBooleanArray()

    // Stays null until the share callback arrives and is reset on every settle, so the share
    // buttons do nothing until data for the current card has loaded.
    var shareData: OverlordShareBean? = null
    var currentData: OverlordBean? = null

    // Is a var because the launcher result replaces it with a new list that has the returned card
    // in front.
    var overlordTmp = arrayListOf<OverlordBean>()

    /**
     * 创建ui
     */
    override fun layoutResId(): Int {
        return R.layout.activity_main_overlord
    }

    /**
     * 初始化数据
     */
    override fun init() {
        // The activity implements both presenter callback interfaces, so replies arrive through
        // the two onData overloads or onFailed.
        homePresenter = MainHomePresenter().apply { attach(this@MainOverlordActivity) }
        //分享的人
        memberAdapter = GroupHeaderAdapter(this, memberDatas)
        overlord_share_list.init(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), memberAdapter!!, false)
        //激活记录列表
        overlordInviteAdapter = OverlordInviteAdapter(this, inviteDatas)
        overlord_invite_list.init(LinearLayoutManager(this), overlordInviteAdapter!!, false)

        //设置海报
        setOverlordBanner()

        // The loading indicator stays up until onData(OverlordDetail) or onFailed calls
        // loadingHide.
        loading()
        homePresenter!!.homeOverlordDetail()

        // Opens the shared web screen with a fixed title and the Constants.freeCard URL.
        overlord_right.setOnClickListener {
            startActivity(Intent(this, ComWebActivity::class.java)
                    .putExtra("adsTitle", "霸王卡")
                    .putExtra("adsUrl", Constants.freeCard))
        }
    }

    /**
     * 设置监听
     */
    override fun setupViewClick() {
        overlord_back.setOnClickListener { finish() }
        //分享微信好友
        overlord_share_friend.setOnClickListener {
            // Friend share runs only after the double-click guard, with a settled non-empty card
            // and loaded share data; sType 1 selects WeChat friends.
            if (FastClickController.isFastDoubleClick()) return@setOnClickListener
            if (currentData == null || currentData!!.isEmpty) return@setOnClickListener
            if (shareData == null) return@setOnClickListener
            operatePicture(share_moment_layout, 1)
        }
        //分享朋友圈
        overlord_share_comment.setOnClickListener {
            if (FastClickController.isFastDoubleClick()) return@setOnClickListener
            if (currentData == null || currentData!!.isEmpty) return@setOnClickListener
            if (shareData == null) return@setOnClickListener
            // Same guards as the friend button; sType 2 selects Moments.
            operatePicture(share_moment_layout, 2)
        }
    }


    // On null data or when WeChat is missing, a toast is posted on commonScope and nothing is
    // shared. Type 1 goes to WeChat friends and any other value goes to Moments. Both targets send
    // an image read from bmPath, with fixed title and text.
    fun shareWeChat(data: OverlordShareBean?, type: Int = 1, bm: Bitmap? = null, bmPath: String? = "") {
        if (data == null) {
            commonScope.launch { CSToast.t(this@MainOverlordActivity, "暂无分享数据") }
            return
        }

        if (!CSSysUtil.isWxInstalled(this)) {
            commonScope.launch { CSToast.t(this@MainOverlordActivity, "当前设备未安装微信") }
            return
        }

        val shareParams = ShareParams().apply {
            title = "送你一张免费健身卡，快来一起锻炼吧！"
            text = "爱健身的人，运气都不会太差喔~"
        }

        if (type == 1) {
            shareParams.shareType = Platform.SHARE_IMAGE
            shareParams.imagePath = bmPath

            JShareInterface.share(Wechat.Name, shareParams, platActionListener)
        } else {
            shareParams.shareType = Platform.SHARE_IMAGE
            shareParams.imagePath = bmPath

            JShareInterface.share(WechatMoments.Name, shareParams, platActionListener)
        }
    }

    /**
     * 初始化海报
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setOverlordBanner() {

        // The adapter is built in mode 1 over overlordTmp, which is empty until the detail
        // arrives.
        overlordCardAdapter = OverlordCardAdapter(this, 1, overlordTmp)
        overlord_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        overlord_list.adapter = overlordCardAdapter
        // PagerSnapHelper makes the strip settle on one card at a time, so the idle-state listener
        // below sees a single settled card.
        val snapHelper: SnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(overlord_list)
        overlord_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                //当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取第一个可见的ItemPosition
                    val lm = overlord_list.layoutManager as? LinearLayoutManager
                    if (lm != null) {
                        // Example: after swiping to the second card this is 1, so overlordTmp[1]
                        // becomes current; with no items the position is -1 and getOrNull yields
                        // null, which stops the handler.
                        val lastVisiblePosition = lm.findFirstVisibleItemPosition()
                        currentData = overlordTmp.getOrNull(lastVisiblePosition)
                        if (currentData == null) return

                        overlordBean = currentData
                        shareData = null
                        selected.clear()
                        // A null experienceCardId hashes to 0 under Kotlin's nullable hashCode, so
                        // it still produces a key.
                        selected.put(overlordBean?.experienceCardId.hashCode(), true)
                        overlordCardAdapter?.s = selected
                        overlordCardAdapter?.notifyDataSetChanged()

                        // The reply lands in onData(OverlordShareBean), which fills the poster for
                        // this card.
                        homePresenter?.homeOverlordShare(overlordBean!!.experienceCardId)
                    }
                }
            }
        })
        // Gives the adapter the result launcher so that activities it starts report back to the
        // handler at the bottom of this class.
        overlordCardAdapter!!.launcher = launcher
    }

    /**
     * 数据接口回调
     * @param b
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onData(b: OverlordDetail?) {
        // shareTotalNum is set through safe calls, but the b!! that follows throws when the detail
        // is null.
        loadingHide()
        overlord_share_p_num.text = b?.shareMemberInfo?.shareTotalNum
        b!!
        memberDatas.apply {
            // Keeps at most five sharers. Example: 8 sharers show the first 5, and 3 sharers show
            // all 3. The lists are appended to and never cleared; init requests the detail once.
            if (b.shareMemberInfo.sharerInfo.isNotEmpty() && b.shareMemberInfo.sharerInfo.size > 5) {
                addAll(b.shareMemberInfo.sharerInfo.take(5))
            } else {
                addAll(b.shareMemberInfo.sharerInfo)
            }
        }
        memberAdapter!!.notifyDataSetChanged()

        overlordCardList.addAll(b.cardInfo)
        // Example: 7 cards give overlordTmp 5 cards plus a trailing OverlordBean(true) entry, 6
        // rows in all; 5 cards give exactly 5 rows.
        if (b.cardInfo.size > 5) {
            overlordTmp.addAll(b.cardInfo.take(5))
            overlordTmp.add(OverlordBean(true))
        } else {
            overlordTmp.addAll(b.cardInfo)
        }
        // The adapter receives both the full list (all) and the shown list (datas).
        this.overlordCardAdapter!!.all = overlordCardList
        this.overlordCardAdapter!!.datas = overlordTmp
        scrollCardPosition()
        this.overlordCardAdapter!!.notifyDataSetChanged()
        if (b.activateLog.isNullOrEmpty()) {
            // An empty or null activate log still yields one row, an OverlordInviteBean with emptyFlag
            // = -1, so the invite list is never empty.
            inviteDatas.add(OverlordInviteBean(emptyFlag = -1))
        } else {
            inviteDatas.addAll(b.activateLog)
        }
        overlordInviteAdapter!!.notifyDataSetChanged()
    }

    // shareData is assigned before item!!, so a null item is stored and then throws. A null
    // clubLogo becomes an empty Uri instead of a parse error.
    override fun onData(item: OverlordShareBean?) {
        shareData = item
        //设置门店头像
        CSImageLoader.display(share_overlord_club, Uri.parse(item!!.clubLogo ?: ""), R.drawable.shape_oval_solid_eeeeee, true, false, 0, true)
        //设置门店名称
        share_overlord_club_name.text = item.storeName
        // A null validDay shows as "0", and the digits use the bundled DIN font loaded from assets
        // on every call.
        share_overlord_days.text = "${item.validDay ?: 0}"
        share_overlord_price.text = item.price_2
        share_overlord_days.typeface = Typeface.createFromAsset(assets, "fonts/din_bold.otf")
        //设置分享用户头像
        CSImageLoader.display(share_b_header, Uri.parse(item.memberAvatar ?: ""), R.mipmap.icon_user_self_avatar_def)
        //设置名称
        val mName = item.nickName ?: ""
        // Example: nickName "Ann" becomes "Ann送你一张免费健身卡", and a null nickname leaves only the
        // fixed suffix.
        val sMName = mName + "送你一张免费健身卡"
        val mNameSp = SpannableString(sMName)
        share_m_name.text = mNameSp

        // The QR code encodes the URL built from this share's shareCode and shareFreecardId.
        createQrDownLoadApk(Constants.getOverloadUrl(item.shareCode,item.shareFreecardId))
    }

    /**
     * 数据接口回调错误
     * @param e
     * @param code
     */
    override fun onFailed(e: Throwable, code: Int) {
        // Hides the loading indicator and toasts the throwable's message.
        loadingHide()
        CSToast.t(this, e.message)
    }


    private fun createQrDownLoadApk(url: String) {
        // Draws a 100dp square QR bitmap in color_0c0c0c on white, with the launcher icon as its
        // logo.
        val logoBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        val qrBitmap: Bitmap = QRCodeUtil.createQRCodeBitmap(
            url,
            CSSysUtil.dp2px(this, 100f),
            CSSysUtil.dp2px(this, 100f),
            "UTF-8",
            "H", "0",
            rcolor(R.color.color_0c0c0c),
            rcolor(R.color.white),
            logoBitmap,
            0.15f, null
        )

        // Glide loads the in-memory bitmap into the poster's QR view.
        Glide.with(this)
            .load(qrBitmap)
            .into(share_eq)
    }


    /**
     * 保存图片, 并且分享
     * @param targetShareView View
     * @param sType 微信分享场景  1 好友  2 朋友圈
     */
    private fun operatePicture(targetShareView: View, sType: Int) {
        // The view is drawn on the main thread; createBitmap throws when the view has no width or
        // height yet.
        baseScope.launch {
            var bitmap: Bitmap = run {
                withContext(Dispatchers.Main) {
                    CSLogger.e(this@MainOverlordActivity, "parseActionClickShareImg width: ${ targetShareView.width }  height: ${targetShareView.height}")
                    val bm = Bitmap.createBitmap(
                        targetShareView.width,
                        targetShareView.height,
                        Bitmap.Config.ARGB_8888
                    )
                    val ca = Canvas(bm)
                    // Fills the bitmap with white first so that transparent parts of the view come
                    // out white, then draws with anti-aliasing.
                    ca.drawColor(Color.WHITE)
                    ca.drawFilter = PaintFlagsDrawFilter(
                        Paint.ANTI_ALIAS_FLAG, 0
                    )
                    targetShareView.draw(ca)
                    return@withContext bm
                }
            }

            // Both storage permissions are requested with an explanation; the lambda carries on
            // with the save and the share.
            CSSysUtil.checkPermissionAndDialog(
                this@MainOverlordActivity, arrayListOf(
            WRITE_EXTERNAL_STORAGE,
            READ_EXTERNAL_STORAGE
        ), "分享霸王卡需要系统存储权限"
            ) {
                baseScope.launch {
                    loading()
                    // Saves the bitmap under external storage at Pictures/CSData/Share with a
                    // millisecond-timestamp .jpg name. A null file gives null, and any exception
                    // is printed and gives "".
                    val savePath = withContext(Dispatchers.IO) {
                        try {
                            return@withContext CSSysUtil.copyBitmap2LocPosition(
                                bitmap,
                                Environment.getExternalStorageDirectory()
                                    .absolutePath + "/Pictures/CSData/Share",
                                "${System.currentTimeMillis()}.jpg"
                            )?.absolutePath
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        ""
                    }
                    loadingHide()
                    // An empty or null path, or a path with no file behind it, ends with a retry
                    // toast and no share.
                    if (TextUtils.isEmpty(savePath)) {
                        CSToast.t(this@MainOverlordActivity, "处理数据异常, 请重试");
                        return@launch
                    }
                    if (!File(savePath ?: "").exists()) {
                        CSToast.t(this@MainOverlordActivity, "处理数据异常, 请重试");
                        return@launch
                    }

                    // to share
                    shareWeChat(shareData, sType, bmPath = savePath, bm = bitmap)
                }
            }
        }
    }


    /**
     * 滚动home的卡片列表到指定位置
     * @param position Int
     */
    private fun scrollCardPosition(position: Int = 0) {
        // Scrolls only when the first visible card differs from position; the default 0 returns
        // the strip to its first card.
        val lm = overlord_list.layoutManager
        if (lm is LinearLayoutManager) {
            val findFirstVisibleItemPosition = lm.findFirstVisibleItemPosition()
            if (position != findFirstVisibleItemPosition) {
                overlord_list.smoothScrollToPosition(position)
            }
        }
    }


    // Combines the main dispatcher with its own Job so that cancelling in onDestroy stops pending
    // draw, save and share work.
    val baseScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Main + Job()) }

    override fun onDestroy() {
        baseScope.cancel()
        super.onDestroy()
    }

    // Success and error are only logged; cancel is logged and also shown as a toast.
    private val platActionListener: PlatActionListener = object : PlatActionListener {
        override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
            CSLogger.e(this@MainOverlordActivity, "onComplete: 分享[成功] $i",)
        }

        override fun onError(platform: Platform, i: Int, errorCode: Int, throwable: Throwable) {
            CSLogger.e(this@MainOverlordActivity, "onError: 分享[失败] $errorCode",)
            CSLogger.e(this@MainOverlordActivity, "onError: 分享[失败] ${platform.name}")
        }

        override fun onCancel(platform: Platform, i: Int) {
            CSLogger.e(this@MainOverlordActivity, "onError: 分享[取消] $i",)
            CSToast.t(this@MainOverlordActivity, "分享取消")
        }
    }

    // Only result code 1000 is handled, and it requires a parcelable "data" extra. Example:
    // overlordTmp [A, B, C] with returned X becomes [X, A, B, C]. The adapter gets the new list,
    // the strip scrolls to X, and the new list replaces overlordTmp.
    val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (1000 == result.resultCode) {
                val overlordDatas = result.data!!.getParcelableExtra<OverlordBean>("data")
                val tempList = arrayListOf<OverlordBean>()
                tempList.add(overlordDatas!!)
                tempList.addAll(overlordTmp)

                overlordCardAdapter!!.refreshData(tempList)
                overlordCardAdapter!!.notifyDataSetChanged()
                scrollCardPosition()

                overlordTmp = tempList
            }
        }
}
