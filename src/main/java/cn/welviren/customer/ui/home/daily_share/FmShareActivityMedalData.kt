/*
 * Shows a share card for a medal or activity result and hands the rendered card view and a medal
 * bitmap to an external share callback. `instance()` stores the ids in arguments, and `initView`
 * reads them back, sizes the card block, attaches the presenter and requests the share data. The
 * presenter answers through `onActivityLesson`, `onLesson` or `onFailed`. Those callbacks fill
 * `loaded`, `shareData` and `blurBitmap`, start a Glide image load, and call `onHiddenChanged` so
 * the callback receives the view. `onHiddenChanged` reads that same state each time the fragment
 * is shown or hidden, and sends a null view whenever it is hidden or has no data yet.
 */
package cn.welviren.customer.ui.home.daily_share

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseKtLazyWithHiddenFragment
import cn.welviren.customer.base.IGzActivityMarathonDialog
import cn.welviren.customer.bean.LddShareMedalBean
import cn.welviren.customer.bean.badge.MyBadegDataListBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.widget.camera_view.util.LogUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import kotlinx.android.synthetic.main.layout_fm_activity_share_medal.*

class FmShareActivityMedalData : BaseKtLazyWithHiddenFragment(),
        IShareMedal, IGzActivityMarathonDialog {
    private var isActivity: Boolean? = false
    private var brightRecordId: String? = null
    private var activityId: String? = null
    var memberMedalId: String = ""

    private val TAG = javaClass.simpleName
    private val presenter=DailySharePresenter()

    override fun layoutResId() = R.layout.layout_fm_activity_share_medal

    override fun initView() {
        // If the argument is absent, calling `toString()` on the null result gives the text
        // "null", and that text is then sent to the presenter as the id.
        memberMedalId = arguments?.getString("memberMedalId").toString()
        isActivity = arguments?.getBoolean("isActivity", false)
        brightRecordId = arguments?.getString("brightRecordId")
        activityId = arguments?.getString("activityId")
        tmp_block0_act.apply {
            val lp = layoutParams
            val screenWidth = this@FmShareActivityMedalData.resources.displayMetrics.widthPixels
            // 高度按屏幕宽度(去掉左右边距)的比例计算
            val viewWidth = (screenWidth - CSSysUtil.dp2px(requireContext(), 30.0f)) * 1.52f
            // The card height comes from the screen width minus the side margins, scaled by 1.52,
            // minus a further vertical allowance. For example, with a width of 1080 px, dp2px(30)
            // = 90 and dp2px(90) = 270: (1080 − 90) × 1.52 = 1504.8, and 1504.8 − 270 = 1234.8,
            // which is truncated to 1234.
            lp.height = (viewWidth - CSSysUtil.dp2px(requireContext(), 45f + 45f)).toInt()
            layoutParams = lp
        }
        // The presenter is attached before the request so that its result can be delivered back to
        // this fragment's `IShareMedal` callbacks.
        presenter.attach(this)
        presenter.getActivityMainShareMedal(memberMedalId, brightRecordId, activityId)
    }


    override fun data() {

    }

    override fun onInvisible() {


    }


    private fun setActivityData() {
        // The club logo view is hidden when the logo URL is null or empty; otherwise the logo is
        // shown cropped to a circle, with an oval placeholder.
        if (shareData?.clubLogo.isNullOrEmpty()) {
            share_data_clubPic_act.visibility = View.GONE
        } else {
            CSImageLoader.display(share_data_clubPic_act,
                Uri.parse(shareData?.clubLogo ?: ""),
                R.drawable.shape_oval_solid_eeeeee,
                true,
                isCircle = true)
        }

        // `conditionNumber` picks which two stats the card shows, and a null value falls back to
        // 0. Cases 0 and else both show time and distance, 4 shows rank and enroll date, and 1
        // shows time and calories.
        when (shareData?.conditionNumber ?: 0) {
            0 -> {
                tv_share_medal_grade_act0.text = "净计时成绩\nTIME"
                // `totalTime` must be non-null in every branch except 4, because `!!` throws a
                // NullPointerException otherwise.
                tv_share_medal_grade_act.text = CSSCharTool.secondToTime(shareData?.totalTime!!.toLong())
                tv_share_medal_gap_act0.text = "里程距离\nDISTANCE"
                // `finishKilometer` is multiplied by 0.001 and formatted with 3 decimals, so a
                // value of 42195 shows as 42.195km.
                tv_share_medal_gap_act.text = (CSSysUtil.formatNum((shareData?.finishKilometer
                        ?: 0) * 0.001, 3)) + "km"
            }
            4 -> {
                tv_share_medal_grade_act0.text = "完成名次\nRANK"
                tv_share_medal_grade_act.text = "第 ${shareData?.rankNo?.toString()} 名"
                tv_share_medal_gap_act0.text = "报名时间\nDATE"
                tv_share_medal_gap_act.text = "${shareData?.enrollTime?.toString()}"
            }
            1 -> {
                tv_share_medal_grade_act0.text = "净计时成绩\nTIME"
                tv_share_medal_grade_act.text = CSSCharTool.secondToTime(shareData?.totalTime!!.toLong())
                tv_share_medal_gap_act0.text = "消耗卡路里\nCALORIE"
                // This branch shows the raw `finishKilometer` value followed by the kcal unit,
                // without scaling it.
                tv_share_medal_gap_act.text = "${shareData?.finishKilometer?.toString()}kcal"
            }
            else -> {
                tv_share_medal_grade_act0.text = "净计时成绩\nTIME"
                tv_share_medal_grade_act.text = CSSCharTool.secondToTime(shareData?.totalTime!!.toLong())
                tv_share_medal_gap_act0.text = "里程距离\nDISTANCE"
                tv_share_medal_gap_act.text = (CSSysUtil.formatNum((shareData?.finishKilometer
                        ?: 0) * 0.001, 3)) + "km"
            }
        }

        // The placeholder avatar depends on the locally stored gender: value 1 selects the first
        // drawable, and any other value selects the second.
        layout_fm_user_self_2nd_avatar_act?.loadHeader(shareData?.avatar,
                if (CSLocalRepo.gender() == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male)
        share_data_clubNames_act.text = shareData?.activityTitle


        // Displays the same `brightImage` that `onActivityLesson` has already requested through
        // Glide into this view.
        CSImageLoader.display(layout_fm_share_data_avatars_act, Uri.parse(shareData?.brightImage ?: ""))

        tv_share_medal_medalName_act.text = shareData?.medalName
        tv_share_medal_grade_act.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_share_medal_gap_act.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_share_medal_name_act.text = shareData?.nickName
        tv_share_medal_info_act.text = "我在${shareData?.clubName}${shareData?.storeName}\n邀请您来参赛"
        tv_share_medal_medalName_detail_act.text = "我在${shareData?.brightTime}获得该勋章"
    }

    // Runs both on framework visibility changes and on direct calls from the data callbacks. When
    // data is loaded and the fragment is shown, it passes the card root view to the callback, plus
    // the bitmap if it was captured earlier. In every other case it sends null so the caller stops
    // using this view.
    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.e(TAG, "onHiddenChanged Fm.[分享] --${if (hidden) "隐藏" else "显示"}-- loaded: $loaded   hidden: $hidden")
        if (loaded && !hidden) {
            val root = asds_layout_content_roots
            LogUtil.e(TAG, "onHiddenChanged share.view.width: ${root.width}-${root.layoutParams.width} " +
                    "share.view.height: ${root.height}-${root.layoutParams.height}")
            shareCallback?.onShareDailyView(root)
            blurBitmap?.let {
                shareCallback?.onShareDailyBlurBitmap(it)
            }
        } else {
            shareCallback?.onShareDailyView(null)
        }
    }

    // Set to true only when a non-null bean arrives, and never set back to false.
    private var loaded = false
    private var shareData: LddShareMedalBean? = null
    private var shareType = 0

    private var shareCallback: IShareDailyCallback? = null
    fun setOnShareDailyCallback(callback: IShareDailyCallback) {
        this.shareCallback = callback
    }

    // Holds the bitmap of the last loaded image, but only when Glide's drawable is a
    // `BitmapDrawable`; other drawable types leave the previous value in place.
    private var blurBitmap: Bitmap? = null

    // Loads `medalPic` into the non-activity image view and does not fill the text fields. Glide
    // may finish after `onHiddenChanged` has already run, so the listener also pushes the bitmap
    // to the callback directly. Returning false lets Glide still place the image into the target.
    override fun onLesson(b: LddShareMedalBean?) {
        if (null == b) return
        loaded = true
        shareData = b
        Glide.with(requireContext()).load(shareData?.medalPic)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        if (resource is BitmapDrawable) {
                            blurBitmap = resource.bitmap
                            blurBitmap?.let { shareCallback?.onShareDailyBlurBitmap(it) }
                        }
                        return false
                    }
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }
                }).into(layout_fm_share_data_avatars)
        // Called with hidden = false whatever the fragment's real visibility is, so the view is
        // offered to the callback as soon as the data arrives.
        onHiddenChanged(hidden = false)
    }

    override fun onLessonInfo(b: MyBadegDataListBean?) {
    }

    // Same flow as `onLesson`, but it loads `brightImage` into the activity image view and then
    // fills the text fields through `setActivityData`.
    override fun onActivityLesson(b: LddShareMedalBean?) {
        if (null == b) return
        loaded = true
        shareData = b
        Glide.with(requireContext()).load(shareData?.brightImage)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        if (resource is BitmapDrawable) {
                            blurBitmap = resource.bitmap
                            blurBitmap?.let { shareCallback?.onShareDailyBlurBitmap(it) }
                        }
                        return false
                    }
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }
                }).into(layout_fm_share_data_avatars_act)
        onHiddenChanged(hidden = false)
        setActivityData()
    }

    fun recycle() {

    }

    // Clears the callback's view through the hidden path and shows a load-failure toast.
    override fun onFailed(e: Throwable, code: Int) {
        onHiddenChanged(hidden = true)
        CSToast.t(requireContext(),"加载失败")
    }

    companion object {
        /**
         * The bundle keys must match those read in `initView`. The two nullable ids are stored
         * as-is, so they come back as null when they were not given.
         */
        fun instance(memberMedalId: String, isActivity: Boolean, brightRecordId: String?,
                     activityId: String?): FmShareActivityMedalData {
            return FmShareActivityMedalData().apply {
                arguments = Bundle().apply {
                    putString("memberMedalId", memberMedalId)
                    putBoolean("isActivity", isActivity)
                    putString("brightRecordId", brightRecordId)
                    putString("activityId", activityId)
                }
            }
        }


    }
}
