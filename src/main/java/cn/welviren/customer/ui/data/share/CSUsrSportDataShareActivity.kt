/*
 * Builds a shareable card of one user's sport statistics and turns it into an image for WeChat,
 * Moments or the local gallery. The launch intent's type decides both the request that init sends
 * to OutDoorRunningPresenter and which figures setupContent writes. The presenter answers through
 * onSportDataShare or onFailed. The share buttons are wired only after data arrives. Each button
 * asks for storage permission, then launchShare renders the card container to a JPEG file. That
 * file's path sits in the shared ShareParams, so shareCallback can delete the file once the
 * platform reports back.
 */
package cn.welviren.customer.ui.data.share

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.os.Environment
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.LddShareType
import cn.welviren.customer.bean.MainSportDataShareWrapper
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.data.run.OutDoorRunningPresenter
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSStatusBarUtil
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsCharTools
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.SysUtils
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils
import com.tbruyelle.rxpermissions3.RxPermissions
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 个人运动分享页
 */
class CSUsrSportDataShareActivity : BaseActivityWrapperStandard(), IUsrSportDataShare {

    /**
     * Card variant read in initPre. Types 1 and 3 show distance and fat, 4 and 6 show a lesson
     * count with a coach block, and 5 shows lessons plus a custom count. Any other value leaves
     * the main statistics text empty.
     */
    private var type = 0

    /**
     * Attached to this activity in initPre before init sends the request; its results come back
     * through onSportDataShare or onFailed.
     */
    private val presenter = OutDoorRunningPresenter()

    private var textPei = ""

    companion object {
        /**
         * Builds the launch intent. The timestamp is later formatted as yyyyMMdd for the request,
         * and dataId is read only when type is 1. With the defaults, a timestamp of 0L is
         * formatted like any other value.
         */
        fun obtain(c: Context, type: Int, timestamp: Long = 0L, dataId: String = ""): Intent {
            return Intent(c, CSUsrSportDataShareActivity::class.java)
                .putExtra("type", type)
                .putExtra("timestamp", timestamp)
                .putExtra("dataId", dataId)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_usr_sport_data_share
    }

    /**
     * Sets type and textPei, which init and setupContent read later; type falls back to 0 when the
     * extra is absent.
     */
    override fun initPre() {
        super.initPre()
        presenter.attach(this)
        type = intent.getIntExtra("type", 0)

        // obtain() does not set this extra: a caller that wants the PEI value shown adds "textPei",
        // and without it the card shows "- -".
        textPei = intent.getStringExtra("textPei") ?: ""
    }

    override fun init() {

        //  页面顶部标题
        findViewById<CSStandardBlockTitle>(R.id.ausds_title)
            .leftImage()?.setOnClickListener { this.finish() }

        //  状态栏颜色
        CSStatusBarUtil.statusBarColor(this, rcolor(R.color.color_49435b), isNeedStatusBarDarkFont = false)

        //  布局   分享卡片高度
        val layout = findViewById<ConstraintLayout>(R.id.ausds_container)
        // The card's height follows the screen width minus 30dp of margin. For example, 1080px
        // wide at 3x density gives (1080 - 90) * 1.2898 = 1276.9, which is truncated to 1276px.
        val layoutParams = findViewById<ConstraintLayout>(R.id.ausds_container).layoutParams
        layoutParams.height = ((resources.displayMetrics.widthPixels - CSSysUtil.dp2px(this, 30f)) * 1.2898).toInt()
        layout.layoutParams = layoutParams

        //  展示加载 & 请求数据
        loading()

        // Type 1 sends request code 5 together with the dataId extra, with null turned into an
        // empty string. Every other type sends only a mapped code and the date.
        if (type == 1) {
            val intExtra = intent.getLongExtra("timestamp", 0L)
            val uid = intent.getStringExtra("dataId")
            presenter.dataSportShare(5, CSDateUtils.format(intExtra, "yyyyMMdd"), uid ?: "")
        } else {

            var intExtra = intent.getLongExtra("timestamp", 0L)
            // Maps type to the presenter's request code: 4 gives 3, 5 gives 4 and 6 gives 6. Type
            // 3 and any unlisted type, such as 0 or 2, give 0.
            var uid = when (type) {
                3 -> 0
                4 -> 3
                5 -> 4
                6 -> 6
                else -> 0
            }
            presenter.dataSportShare(uid, CSDateUtils.format(intExtra, "yyyyMMdd"))
        }
    }

    /**
     * Presenter success callback. The share buttons get their listeners only here, so after
     * onFailed they stay without click handlers.
     */
    override fun onSportDataShare(b: MainSportDataShareWrapper?) {
        //  隐藏加载
        loadingHide()

        //  展示内容
        setupContent(b)

        //  分享矩阵  微信  朋友圈   保存
        setupShare()
    }

    /**
     * Hides the loader and shows the throwable's message as a toast; the code argument is not
     * read.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }

    /**
     * Wraps the whole string in the bold custom font, white colour, an absolute size and bold
     * style. The default size is 24sp for type 1 and 26sp otherwise, and headline figures pass
     * 36f. As an extension on this activity, it reads type and resources from the receiver. A null
     * value becomes an empty string with empty span ranges.
     */
    private fun CSUsrSportDataShareActivity.styleNumber(s: String?, f: Float = if (type == 1) 24f else 26f): CharSequence {
        val spannable = SpannableString(s ?: "")
        spannable.setSpan(
                CsSpanTypeface("", ResourcesCompat.getFont(this, R.font.font_data_eras_bold_itc), CSSysUtil.sp2px(this, f), rcolor(R.color.color_white)),
                0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(rcolor(R.color.color_white)), 0, spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(this, f)), 0, spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            StyleSpan(Typeface.BOLD), 0, spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * 类型展示内容
     */
    private fun setupContent(b: MainSportDataShareWrapper?) {

        //  背景图
        CSImageLoader.display(
            findViewById(R.id.ausds_cover), Uri.parse(b?.backgroundImg ?: ""),
            R.drawable.shape_corner5_solid_f8f9f9, isCorner = true, radiusCorner = 5)

        //  用户头像 姓名 时间 俱乐部信息
        if (b?.memberAvatar.isNullOrEmpty()) {
            // With no avatar in the response, the locally stored avatar is used. The placeholder
            // follows the stored gender, where 1 selects the female icon.
            CSImageLoader.display(findViewById(R.id.ausds_avatar), Uri.parse(CSLocalRepo.avatar()),
                if (CSLocalRepo.gender() == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male,
                isCircle = true
            )
        } else {
            CSImageLoader.display(findViewById(R.id.ausds_avatar), Uri.parse(b?.memberAvatar ?: CSLocalRepo.avatar()),
                if (CSLocalRepo.gender() == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male,
                isCircle = true
            )
        }
        // The nickname, club name and club logo always come from CSLocalRepo, never from the
        // response.
        findViewById<CSTextView>(R.id.ausds_nickname).text = CSLocalRepo.nickName()
        // For dataSource 1, exerciseDate is formatted with the year-month-day hour:minute pattern,
        // and a null or empty date gives empty text. Other sources use format4ExpendMonthDay, with
        // a null result shown as empty text.
        val date = if (b?.dataSource == 1) {
            if (!b.exerciseDate.isNullOrEmpty()) {
                val format = "yyyy年MM月dd日 HH:mm"
                CSSCharTool.formatNormalDateWithPattern(format, b.exerciseDate!!)
            } else {
                ""
            }
        } else {
            CsCharTools.format4ExpendMonthDay(b?.exerciseDate) ?: ""
        }
        findViewById<CSTextView>(R.id.ausds_regdate).text = date
        findViewById<CSTextView>(R.id.ausds_club_name).text = CSLocalRepo.clubName()
        CSImageLoader.display(findViewById(R.id.ausds_club_logo), Uri.parse(CSLocalRepo.clubLogo()), placeholder = R.color.transparent, isCircle = true, isCircleNeedBorder = false)

        //  根据类型 显示
        val storeName = CSLocalRepo.curStoreName()
        val subtitle = StringBuilder().append(storeName)

        // Type 1 keeps the separate date row and shows only the store name. Other types hide that
        // row and put the month-day date before the store name, separated by two spaces.
        when (type) {
            1 -> {
                //  显示日期栏
                findViewById<CSTextView>(R.id.ausds_regdate).visibility = View.VISIBLE
                findViewById<CSTextView>(R.id.ausds_subtitle).text = subtitle
            }
            else -> {
                //  隐藏日期栏
                findViewById<CSTextView>(R.id.ausds_regdate).visibility = View.GONE

                //  日期 + 门店名称
                findViewById<CSTextView>(R.id.ausds_subtitle).text =
                    (CsCharTools.format4ExpendMonthDay(b?.exerciseDate) ?: "") + "  $subtitle"
            }
        }

        //  具体数据
        val statistics0 = SpannableStringBuilder()
        // No branch matches types outside 1, 3, 4, 5 and 6, so for those types the statistics view
        // is set to an empty builder.
        when (type) {
            1, 3-> {
                statistics0.append(rstr(R.string.main_data_share_data_tip0))

                if (b?.dataSource == 1) {
                    // For dataSource 1, the distance is divided by 1000 before
                    // getParseDoublePriceDouble formats it. Otherwise a null distance counts as
                    // 0.0 and is scaled by 0.001, so 5230.0 becomes 5.23 before formatNum.
                    statistics0.append(styleNumber(CSSCharTool.getParseDoublePriceDouble(b.totalDistance!!.div(1000)), 36f))       //  跑步总距离
                } else {
                    statistics0.append(styleNumber(CSSysUtil.formatNum((b?.totalDistance ?: 0.0) * 0.001), 36f))       //  跑步总距离
                }

                statistics0.append(rstr(R.string.main_data_share_data_unit_km))
                statistics0.append("\n")
                statistics0.append(rstr(R.string.main_data_share_data_tip1))
                statistics0.append(styleNumber(CSSysUtil.formatNum((b?.fat ?: 0.0))))                             //  燃烧脂肪
                statistics0.append(rstr(R.string.main_data_share_data_tip2))
            }
            4, 6-> {
                statistics0.append(rstr(R.string.main_data_share_data_tip5))
                statistics0.append(styleNumber(CSSysUtil.formatNum((b?.courseNum ?: 0).toDouble()), 36f))         //  上课节数
                statistics0.append(rstr(R.string.unit_lesson))
                // Type 6 uses a fixed literal in place of the tip6 resource; type 4 uses the
                // resource.
                val tvTip5 = if (type == 6) "游泳课" else rstr(R.string.main_data_share_data_tip6)
                statistics0.append(tvTip5)
                // The coach block is filled only for types 4 and 6. For other types its visibility
                // stays as the layout sets it.
                fillRecommendCoachList(b)
            }
            5 -> {
                statistics0.append(rstr(R.string.main_data_share_data_tip5))
                statistics0.append(styleNumber(CSSysUtil.formatNum((b?.courseNum ?: 0).toDouble()), 36f))         //  上课节数
                statistics0.append(rstr(R.string.unit_lesson))
                statistics0.append(rstr(R.string.main_data_share_data_tip7))
                // The line break separates the lesson count from the custom count. The custom
                // count uses the default, smaller number size and shows 0 when null.
                statistics0.append("\n和")
                statistics0.append(styleNumber((b?.customCount ?: 0).toString()))
                statistics0.append(rstr(R.string.main_data_share_data_tip8))
            }
        }
        findViewById<CSTextView>(R.id.ausds_statistics_0).text = statistics0

        //  用时
        val statistics2 = SpannableStringBuilder()
        statistics2.append(rstr(R.string.main_data_share_data_tip3))
        statistics2.append("\n")
        // Types 1 and 3 read totalTime, and all other types read duration. A null value is passed
        // as 0L to formatSecondConvertToDataShare.
        val duration = if (type == 1 || type == 3) b?.totalTime else b?.duration
        statistics2.append(styleNumber(CSSysUtil.formatSecondConvertToDataShare(duration ?: 0L)))
        findViewById<CSTextView>(R.id.ausds_sport_duration).text = statistics2

        //  消耗
        val statistics3 = SpannableStringBuilder()
        statistics3.append(rstr(R.string.main_data_share_data_tip4))
        statistics3.append("\n")

        //  小数位数随数据来源而定
        val dataSource = if (b?.dataSource == 1) {
            1
        } else {
            2
        }
        statistics3.append(
            styleNumber(
                CSSysUtil.formatNum(b?.calorie ?: 0.0, dataSource) + "kcal"
            )
        )
        findViewById<CSTextView>(R.id.ausds_sport_use).text = statistics3

        //  数据来源图标
        if (b?.dataSource == 1) {
            findViewById<CSTextView>(R.id.ausds_data_resource).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.ausds_data_resource).text = rstr(R.string.main_data_share_data_original)
            findViewById<CSTextView>(R.id.ausds_data_resource).setCompoundDrawables(
                rdr(R.mipmap.icon_sport_data_share_data_source_gudong),
                null, null, null
            )
        } else {
            findViewById<CSTextView>(R.id.ausds_data_pei).visibility = View.GONE
            findViewById<CSTextView>(R.id.ausds_data_resource).visibility = View.GONE
        }

        //  PEI
        if (b?.dataSource == 1) {
            findViewById<CSTextView>(R.id.ausds_data_pei).visibility = View.VISIBLE
            val stringBuilder = SpannableStringBuilder()
            stringBuilder.append(rstr(R.string.main_data_share_data_pei))
            stringBuilder.append("\n")
            stringBuilder.append(styleNumber(if (textPei.isEmpty()) "- -" else textPei))
            findViewById<CSTextView>(R.id.ausds_data_pei).text = stringBuilder
        } else {
            findViewById<CSTextView>(R.id.ausds_data_pei).visibility = View.GONE
            findViewById<CSTextView>(R.id.ausds_data_resource).visibility = View.GONE
        }

        //  口号 标语
        if (!b?.shareSlogan.isNullOrEmpty()) {
            findViewById<CSTextView>(R.id.ausds_slogan).text = SpannableString("“${b?.shareSlogan ?: ""}”")
        }

    }

    /**
     * One instance serves every share. launchShare overwrites imagePath each time and deleteFile
     * reads it, so it always holds the most recently written image.
     */
    private val shareParams = ShareParams()

    //  分享
    private fun setupShare() {
        // The share type is set once here. The three buttons differ only in the LddShareType that
        // they hand to launchShare after permission is granted.
        shareParams.shareType = Platform.SHARE_IMAGE
        findViewById<CSTextView>(R.id.ausds_share_platform_wechat).setOnClickListener {
            executePermissions { launchShare(LddShareType.WECHAT) }
        }
        findViewById<CSTextView>(R.id.ausds_share_platform_moments).setOnClickListener {
            executePermissions { launchShare(LddShareType.WECHAT_MOMENT) }
        }
        findViewById<CSTextView>(R.id.ausds_share_platform_save).setOnClickListener {
            executePermissions { launchShare(LddShareType.SAVE_LOCAL) }
        }
    }

    //  分享权限
    private fun executePermissions(onGranted: () -> Unit) {
        // Requests storage write permission on each tap. onGranted runs only when the result is
        // true, a denial shows a toast, and an error is only logged. The suppression covers the
        // Disposable returned by subscribe, which is not kept.
        @Suppress("CheckResult")
        RxPermissions(this)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .doOnNext { granted ->
                if (!granted) {
                    CSToast.t(this, rstr(R.string.final_toast_permission_denied))
                } else {
                    onGranted.invoke()
                }
            }
            .doOnError { e ->
                CSLogger.e(this, "setupShare permissions.error: $e")
            }
            .subscribe()
    }

    //  画图并分享
    internal fun launchShare(shareType: LddShareType) {
        // The loader shown here is hidden after the file write, whether or not the write produced
        // a file.
        loading()
        commonScope.launch {
            //  截图
            val file = withContext(Dispatchers.IO) {
                // Measuring and drawing views has to happen on the main thread, so this block
                // switches back to Main inside the IO context. Only the file write runs on IO.
                val bitmap = withContext(Dispatchers.Main) {
                RectF().set(
                    findViewById<ConstraintLayout>(R.id.ausds_container).left.toFloat(),
                    findViewById<ConstraintLayout>(R.id.ausds_container).top.toFloat(),
                    findViewById<ConstraintLayout>(R.id.ausds_container).right.toFloat(),
                    findViewById<ConstraintLayout>(R.id.ausds_container).bottom.toFloat()
                )
                // The bitmap takes the container's laid-out width and height. createBitmap rejects
                // a zero size, so this needs the container to have been laid out.
                val bitmap = Bitmap.createBitmap(
                    findViewById<ConstraintLayout>(R.id.ausds_container).width,
                    findViewById<ConstraintLayout>(R.id.ausds_container).height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                // The white fill comes first so that transparent areas of the card, such as its
                // rounded corners, are white in the JPEG rather than black.
                canvas.drawColor(Color.WHITE)
                findViewById<ConstraintLayout>(R.id.ausds_container).draw(canvas)
                bitmap
                }

                // The image goes under Pictures/LianDuoDuo on external storage. The millisecond
                // timestamp in the name gives each tap its own file.
                val parentPath =
                    Environment.getExternalStorageDirectory().absolutePath + "/Pictures/LianDuoDuo/"
                val fileName = "ldd_${System.currentTimeMillis()}.jpg"

                // A null result from this copy is treated below as failure: a toast is shown and
                // nothing is shared.
                CSSysUtil.copyBitmap2LocPosition(bitmap, parentPath, fileName)
            }
            loadingHide()
            if (file == null) {
                CSToast.t(this@CSUsrSportDataShareActivity, "数据异常!")
                return@launch
            }
            // The path is stored on the shared params both for the platform and for deleteFile in
            // the callback.
            shareParams.imagePath = file.absolutePath
            when (shareType) {
                LddShareType.WECHAT -> JShareInterface.share(Wechat.Name, shareParams, shareCallback)
                LddShareType.WECHAT_MOMENT -> JShareInterface.share(WechatMoments.Name, shareParams, shareCallback)
                // The save path never goes through shareCallback, so the file stays on disk. The
                // gallery is refreshed so the image appears there.
                LddShareType.SAVE_LOCAL -> {
                    SysUtils.refreshImage2LocalGallery(this@CSUsrSportDataShareActivity, file.absolutePath)
                    CSToast.t(this@CSUsrSportDataShareActivity, "已保存至: ${file.absolutePath}")
                }
            }
        }
    }

    /**
     * Completion, cancellation and error all delete the temporary image, so a shared file is
     * removed whatever result the platform reports.
     */
    private val shareCallback = object : PlatActionListener {
        override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
            deleteFile()
        }

        override fun onCancel(platform: Platform?, action: Int) {
            deleteFile()
        }

        override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {
            deleteFile()
        }
    }

    private fun deleteFile() {
        // Builds the path from the latest launchShare, so only the most recently written image is
        // removed. A file that is already gone is skipped.
        val file = File(shareParams.imagePath)
        if (file.exists()) {
            file.delete()
        }
    }

    private fun fillRecommendCoachList(b: MainSportDataShareWrapper?) {
        // The coach block is shown only when userList has entries, and only the first entry is
        // displayed.
        findViewById<ConstraintLayout>(R.id.ausds_mine_coach_container)
            .visibility = if (b?.userList.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!b?.userList.isNullOrEmpty()) {
            // The avatar placeholder follows coach.sex, where 1 selects the female icon. A null
            // avatar or name becomes an empty string.
            val coach = b?.userList!![0]
            CSImageLoader.display(
                findViewById<CSImageView>(R.id.tmp_block4),
                Uri.parse(coach.avatar ?: ""),
                if (coach.sex == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male,
                isCircle = true, isCircleNeedBorder = true
            )
            findViewById<CSTextView>(R.id.tmp_block5).text = coach.userName ?: ""
        }
    }

}
