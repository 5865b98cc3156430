/*
 * Collects stateless helpers on one Kotlin object: network and display queries, unit conversion,
 * number, time and file-size formatting, status bar and soft keyboard control, cache sizing and
 * cleanup, gallery insertion, and launching dialer, map, settings and permission flows. Each
 * helper takes its Context or Activity per call, and the object keeps no mutable state, only TAG
 * and two view-id constants. The public statusBarColor overloads route through the private
 * color-blending and system-UI flag helpers. Cache sizing and clearing both walk the internal
 * cache directory and, when external storage is mounted, the external one.
 * checkPermissionAndDialog falls back to checkPermission only after the user confirms its dialog.
 */
package cn.welviren.customer.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat

import cn.jiguang.share.android.api.JShareInterface
import cn.welviren.customer.App
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivity
import cn.welviren.customer.base.BaseFragment
import cn.welviren.customer.bean.MapRouteBean
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.util.startup.StartUp4Bugly
import cn.welviren.customer.util.startup.StartUp4Getui
import cn.welviren.customer.util.startup.StartUp4JShare
import cn.welviren.customer.util.startup.StartUp4Upgrade
import cn.welviren.customer.widget.CSTextView

import com.rousetime.android_startup.StartupListener
import com.rousetime.android_startup.StartupManager
import com.rousetime.android_startup.model.CostTimesModel
import com.rousetime.android_startup.model.LoggerLevel
import com.rousetime.android_startup.model.StartupConfig
import com.tbruyelle.rxpermissions3.RxPermissions

import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.security.MessageDigest
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object CSSysUtil {

    val TAG = "javaClass"

    /**
     * Id assigned to the colored view that statusBarCreateView builds, so that view can be told
     * apart from other children by id.
     */
    private val FAKE_STATUS_BAR_VIEW_ID = R.id.statusbarutil_fake_status_bar_view
    private val FAKE_TRANSLUCENT_VIEW_ID = R.id.statusbarutil_translucent_view

    /**
     * Returns the active network's type name, such as "WIFI" or "MOBILE"; "unknown" covers a null
     * context, a service that is not a ConnectivityManager, and no active network.
     */
    fun networkConnectTypeName(context: Context?): String {
        if (context === null) return "unknown"
        val cm = context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = cm?.activeNetworkInfo
        var name = "unknown"
        if (info !== null)
            name = info.getTypeName()
        return name
    }

    //保持字体大小不变
    fun keepFontSize(context: Context) {
        val resources: Resources = context.resources
        val configuration: Configuration = Configuration()
        // setToDefaults resets every field, not only fontScale, so the configuration pushed below
        // carries default values for all other settings too.
        configuration.setToDefaults()
        configuration.fontScale = 1f
        // After this call, sp sizes resolved through these Resources use a scale of 1 whatever the
        // system font-size setting is.
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    fun copyChar2Clipboard(c: Context, target: CharSequence, callback: () -> Unit) {
        try {
            val cm = c.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // A failure here is only logged; the callback below is outside the try, so it runs
            // whether or not the copy succeeded.
            cm?.setPrimaryClip(ClipData.newPlainText("ExampleMember", target))
        } catch (e: Exception) {
            CSLogger.e(this, "copyChar2Clipboard error: $e")
        }
        callback()
    }

    /**
     * 判断系统是否为深色模式
     */
    fun isDarkTheme(context: Context): Boolean {
        // Infix and binds tighter than ==, so the night bits are isolated first; for example
        // uiMode 0x21 masks to 0x20, which equals UI_MODE_NIGHT_YES and gives true.
        return context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int {
        val metrics = context.resources.displayMetrics
        // applyDimension multiplies dp by the display density and toInt truncates, so 10dp at
        // density 2.75 is 27.5 and returns 27.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()
    }

    @JvmStatic
    fun sp2px(context: Context, sp: Float): Int {
        val metrics = context.resources.displayMetrics
        // Same conversion but scaled by scaledDensity, which includes the font scale; once
        // keepFontSize has run, sp and dp give equal pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics).toInt()
    }

    /**
     * Returns "" when the package lookup throws; appVersionInfo below does the same lookup but
     * requires its context.
     */
    fun versionName(context: Context = App.appContext): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName;
        } catch (e: Exception) {
            "";
        }
    }

    /**
     * The pattern is "0", then for save > 0 a "." and save copies of '#' (optional digits) or '0' (fixed digits).
     * With save = 2, 3.1 formats as "3.1" using "0.##" and as "3.10" using "0.00". Grouping uses
     * ',' every 3 digits when isNeedSeparator is set. The decimal symbol still follows the default
     * locale.
     */
    fun formatNum(
        target: Double,
        save: Int = 2,
        isNeedSeparator: Boolean = false,
        isNeedZero: Boolean = false,
        roundingMode: RoundingMode = RoundingMode.HALF_UP
    ): String {
        val mode = if (isNeedZero) "0" else "#"
        val pattern = StringBuilder("0")
        if (save > 0) {
            pattern.append('.')
            for (i in 0 until save)
                pattern.append(mode)
        }
        // Symbols follow the default locale, so only the grouping separator is overridden; the
        // decimal mark may still be a comma in some locales.
        val decimalFormatSymbols = DecimalFormatSymbols(Locale.getDefault())
        if (isNeedSeparator)
            decimalFormatSymbols.groupingSeparator = ','
        val decimalFormat = DecimalFormat(pattern.toString(), decimalFormatSymbols)
        if (isNeedSeparator) {
            // The pattern has no grouping character, so grouping must be switched on explicitly;
            // with save = 2, 1234567.891 then formats as "1,234,567.89".
            decimalFormat.groupingSize = 3
            decimalFormat.isGroupingUsed = true
        }
        return try {
            val result =
                if (roundingMode !== RoundingMode.HALF_UP) {
                    decimalFormat.roundingMode = roundingMode
                    decimalFormat.format(target)
                } else decimalFormat.format(target)
            result
        } catch (e: Exception) {
            // Any formatting failure falls back to Double.toString, e.g. "3.14159" instead of a
            // rounded value.
            target.toString()
        }
    }

    /**
     * 状态栏颜色
     */
    fun statusBarColor(
        activity: Activity?,
        color: Int,
        statusBarAlpha: Int = 255,
        isNeedStatusBarDarkFont: Boolean = false
    ) {
        // With three arguments, Kotlin picks the overload that needs no default values, so this
        // calls the three-parameter version rather than recursing.
        statusBarColor(activity, color, statusBarAlpha)
        statusBarDarkFont(activity, isNeedStatusBarDarkFont)
    }


    /**
     * @param activity
     * @param color
     * @param statusBarAlpha 0透明 --- 255  不透明
     */
    fun statusBarColor(activity: Activity?, color: Int, statusBarAlpha: Int = 255) {
        if (activity == null)
            return
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)// 先清除透明状态栏
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared before
        // the window's statusBarColor takes effect.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity.window.statusBarColor = statusBarCalculateColor(color, statusBarAlpha)
    }


    /**
     * Reads the framework's status_bar_height dimension by name; if the identifier is not found,
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    fun statusBarHeight(context: Context): Int {
        return context.resources
            .getDimensionPixelSize(context.resources.getIdentifier("status_bar_height", "dimen", "android"))
    }

    /**
     * Alpha 0 returns the color unchanged with its own alpha; otherwise the alpha byte is replaced
     * and RGB kept, so 0xFF3366CC with alpha 128 becomes 0x803366CC.
     */
    private fun statusBarCalculateColor(color: Int, alpha: Int): Int {
        return if (alpha == 0) {
            color
        } else Color.argb(alpha, color shr 16 and 0xFF, color shr 8 and 0xFF, color and 0xFF)
    }

    /**
     * Builds a full-width view exactly one status bar tall, filled with the blended color and
     * tagged with FAKE_STATUS_BAR_VIEW_ID.
     */
    private fun statusBarCreateView(activity: Activity, color: Int, alpha: Int): View {
        val statusBarView = View(activity)
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            statusBarHeight(activity)
        )
        statusBarView.layoutParams = lp
        statusBarView.setBackgroundColor(statusBarCalculateColor(color, alpha))
        statusBarView.id = FAKE_STATUS_BAR_VIEW_ID
        return statusBarView
    }

    /**
     * Marks each ViewGroup child of the content frame to fit system windows and clip to padding,
     * so its content is inset below the system bars; other children are skipped.
     */
    private fun statusBarRootView(activity: Activity) {
        val rootView = activity.findViewById<View>(android.R.id.content) as ViewGroup
        val count = rootView.childCount
        for (i in 0 until count) {
            val childView = rootView.getChildAt(i)
            if (childView is ViewGroup) {
                childView.fitsSystemWindows = true
                childView.clipToPadding = true
            }
        }
    }


    private fun statusBarDarkFont(activity: Activity?, dark: Boolean) {
        if (activity == null) return
        // 改变字体颜色
        val decorView = activity.window.decorView
        val flag = if (dark) {
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // The new flag is ORed into the current visibility bits, so flags already set for other
        // system UI stay in place.
        decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility or flag
    }

    /*
    * 隐藏软键盘
    * */
    fun hideKeyboard(context: Activity, t: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            // With a null view, a freshly created View is used only to supply a window token; any
            // exception is logged, not thrown.
            imm.hideSoftInputFromWindow((t ?: View(context)).windowToken, 0)
        } catch (e: Exception) {
            CSLogger.e("""hideKeyboard: 关闭软键盘 异常${e.message}""".trimIndent())
        }

    }

    fun hideKeyboardViaFragment(context: AppCompatActivity, target: View) {
        val imm = context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
        CSLogger.e("hideKeyboard isKeyboardShowing: ${isKeyboardShowing(context)}")
        // Acts only when isKeyboardShowing reports the keyboard open, so a closed keyboard leaves
        // the input method untouched.
        if (isKeyboardShowing(context)) {
            imm.hideSoftInputFromWindow(target.rootView.windowToken, 0)
            val iBinder = target.rootView.windowToken
            if (iBinder != null)
                // A second hide uses the same root-view token when it exists; without a token,
                // toggleSoftInput with HIDE_NOT_ALWAYS is the fallback.
                imm.hideSoftInputFromWindow(iBinder, 0)
            else
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    // 显示系统键盘
    fun showKeyboard(context: Activity) {
        val imm = context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (!isKeyboardShowing(context))
            // SHOW_FORCED is sent against the decor view only when the keyboard is not already
            // detected as showing.
            imm.showSoftInput(context.window.decorView, InputMethodManager.SHOW_FORCED)
    }


    /**
     * 判断软键盘是否正在显示
     */
    fun isKeyboardShowing(context: Activity): Boolean {
        val decorView = context.window.decorView
        val screenHeight = decorView.height
        val outRect = Rect()
        decorView.getWindowVisibleDisplayFrame(outRect)
        val softButtonBarHeight = softButtonsBarHeight(context)
        // The keyboard counts as open when the visible frame ends above the decor bottom by more
        // than the navigation bar; decor 2400, bottom 2274, bar 126 gives 0 and false, while
        // bottom 1500 gives 774 and true.
        return (screenHeight - outRect.bottom - softButtonBarHeight) > 0
    }

    /**
     * Navigation bar height is the real display height minus the usable height, e.g. 2400 - 2274 =
     * 126; if the real height is not larger, 0.
     */
    private fun softButtonsBarHeight(context: Activity): Int {
        val metrics = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(metrics)
        val usableHeight = metrics.heightPixels
        context.windowManager.defaultDisplay.getRealMetrics(metrics)
        val realHeight = metrics.heightPixels
        return if (realHeight > usableHeight)
            realHeight - usableHeight
        else
            0
    }


    fun copyBitmap2LocPosition(resBitmap: Bitmap?, targetPath: String?, targetName: String?): File? {
        var target: File? = null
        try {
            val fileFolder = File(targetPath ?: "")
            if (!fileFolder.exists()) {
                fileFolder.mkdirs()
            }
            // A null targetName falls back to the current time in milliseconds with a .jpg
            // extension.
            target = File(fileFolder, targetName ?: "${System.currentTimeMillis()}.jpg")
            CSLogger.e(this, "copyBitmap2LocPosition\n文件路径: ${target.absolutePath}")
            // The bitmap is always written as PNG, whose compression ignores the quality value; a
            // null bitmap leaves an empty file behind.
            FileOutputStream(target).use { outputStream ->
                resBitmap?.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // target is assigned before the stream opens, so a write failure still returns the File;
        // null is returned only when the failure comes before that assignment.
        return target
    }


    /**
     * 拨打电话
     * 调用系统拨号界面
     */
    fun callMobile(context: Context, userPhone: String) {
        if (!TextUtils.isEmpty(userPhone)) {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed; NEW_TASK lets a non-Activity context start it.
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$userPhone")
            intent.data = data
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            CSToast.t(context, "暂无联系方式")
        }
    }

    /**
     * 计算两个时间差，返回相差的小时数
     */
    fun getTimeDifference(starTime: String?, endTime: String?): String {
        // Returns the whole hours between two "yyyy-MM-dd HH:mm" strings, truncated; 08:00 to
        // 10:59 of the same day is 10,740,000 ms, giving "2". A ParseException leaves "".
        var timeDifference = ""
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        try {
            val startTime = format.parse(starTime)
            val endServicetime = format.parse(endTime)
            val diff: Long = endServicetime.time - startTime.time
            val days: Long = diff / (1000 * 60 * 60 * 24)
            val hours = diff / (1000 * 60 * 60)
            val min = diff / (1000 * 60)
            val second = diff / 1000
            timeDifference += hours
            min.toLong()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return timeDifference
    }

    fun formatTime(ms: Long): String? {
        val ss = 1000
        val mi = ss * 60
        val hh = mi * 60
        val dd = hh * 24
        // Each unit is what remains after removing the larger ones, so 90,061,000 ms gives
        // 1天1小时1分钟1秒.
        val day = ms / dd
        val hour = (ms - day * dd) / hh
        val minute = (ms - day * dd - hour * hh) / mi
        val second = (ms - day * dd - hour * hh - minute * mi) / ss
        val sb = StringBuilder()
        // Every unit is appended even when zero, so 61,000 ms still prints 0天0小时1分钟1秒.
        if (day >= 0) {
            sb.append(day.toString() + "天")
        }
        if (hour >= 0) {
            sb.append(hour.toString() + "小时")
        }
        if (minute >= 0) {
            sb.append(minute.toString() + "分钟")
        }
        if (second >= 0) {
            sb.append(second.toString() + "秒")
        }
        return sb.toString()
    }

    /**
     * 获取时间戳
     */
    fun getTimeMillis(strTime: String, format: String?): Long {
        var timeMills: Long = 0
        val dateFormat = SimpleDateFormat(format)
        try {
            // A ParseException is logged and leaves the result at 0.
            timeMills = dateFormat.parse(strTime).getTime()
        } catch (e: ParseException) {
            Log.d(TAG, e.toString())
        }
        return timeMills
    }

    /**
     * 比较时间
     */
    fun compareDate(DATE1: String?, DATE2: String?): Int {
        val df: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        var returnInt = 0
        try {
            val dt1 = df.parse(DATE1)
            val dt2 = df.parse(DATE2)
            // Returns 1 when DATE1 is later, -1 when earlier, and 0 both when equal and when
            // either string fails to parse.
            if (dt1.getTime() > dt2.getTime()) {
                Log.d(TAG, "dt1 在dt2前")
                returnInt = 1
            } else if (dt1.getTime() < dt2.getTime()) {
                Log.d(TAG, "dt1在dt2后")
                returnInt = -1
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return returnInt
    }

    /**
     * 比较两个目标时间相差的天数
     *
     * @param startTime
     * @param endTime
     * @param format    yyyy-MM-dd HH:mm
     * @return
     */
    fun dateDiff(startTime: String?, endTime: String?, format: String?): Long {
        // 按照传入的格式生成一个simpledateformate对象
        val sd = SimpleDateFormat(format)
        val nd: Long = 1000 * 24 * 60 * 60 // 一天的毫秒数
        val nh: Long = 1000 * 60 * 60 // 一小时的毫秒数
        val nm: Long = 1000 * 60 // 一分钟的毫秒数
        val ns: Long = 1000 // 一秒钟的毫秒数
        var day: Long = 0
        try {
            val diff = sd.parse(endTime).time - sd.parse(startTime).time
            // Whole 24-hour blocks plus one, so 36 hours gives 1 + 1 = 2, and two hours crossing
            // midnight still gives 1; hour, min and sec below feed only the printed line.
            day = diff / nd + 1 // 计算差多少天
            val hour = diff % nd / nh // 计算差多少小时
            val min = diff % nd % nh / nm // 计算差多少分钟
            val sec = diff % nd % nh % nm / ns // 计算差多少秒//输出结果
            System.out.println("时间相差：" + day + "天" + hour + "小时" + min + "分钟" + sec + "秒。")
            // On successful parsing the result is at least 1, so an end before the start also
            // returns 1; only a ParseException returns 0.
            return if (day >= 1) {
                day
            } else 1
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return day
    }


    /**
     * 得到设备屏幕的宽度
     */
    fun getScreenSizeWidth(context: Context): Int {
        val dm = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    /**
     * 得到设备屏幕的高度
     */
    fun getScreenSizeHeight(context: Context): Int {
        val dm = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
        return dm.heightPixels
    }

    // 判断微信是否安装
    fun isWxInstalled(c: Context?): Boolean {
        if (c == null)
            return false
        // Reports whether any activity resolves an ACTION_VIEW for this URI scheme;
        // resolveActivity returns null when no visible app handles it.
        val uri = Uri.parse("weixin://")// 传递的参数为weixin://
        val intent = Intent(Intent.ACTION_VIEW, uri)
        return intent.resolveActivity(c.packageManager) != null
    }

    /**
     * 判断是否安装支付宝客户端。
     *
     * @param context the context
     * @return the boolean
     */
    fun isAlipayInstalled(context: Context): Boolean {
        val uri = Uri.parse("alipays://")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        return null != intent.resolveActivity(context.packageManager)
    }

    /**
     * 背景透明
     *
     * @param context
     * @param mode    透明度模式
     */
    @JvmStatic
    fun backgroundAlpha(context: Activity?, mode: Int) {
        // A null activity throws at !!; the flag-free overload never touches FLAG_DIM_BEHIND.
        backgroundAlpha(context!!, mode, false)
    }

    @JvmStatic
    fun backgroundAlpha(context: Activity, mode: Int, isFlag: Boolean) {
        val window = context.window
        val layoutParams = context.window.attributes
        // Mode 0 fades the window to 0.4 alpha and mode 1 restores 1.0; any other mode reassigns
        // the attributes unchanged.
        when (mode) {
            0 -> {
                layoutParams.alpha = 0.4f
                if (isFlag) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
            }
            1 -> {
                layoutParams.alpha = 1.0f
                if (isFlag) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
            }
        }
        // The window reads layout changes only when its attributes are reassigned, so editing
        // layoutParams alone would not apply them.
        window.attributes = layoutParams
    }

    fun md5(target: String): String {
        val md = MessageDigest.getInstance("MD5")
        val array = md.digest(target.toByteArray())
        // BigInteger with signum 1 reads the digest as positive, and toString(16) drops leading
        // zeros, so a digest starting with byte 0x0a gives 31 hex digits.
        val numberStr = BigInteger(1, array).toString(16)
        // Padding restores the fixed 32-character width of an MD5 hex string.
        return numberStr.padStart(32, '0')
    }

    @Throws(Exception::class)
    fun getTotalCacheSize(context: Context): String {
        // The external cache is counted only when external storage reports MEDIA_MOUNTED; the
        // total is formatted by getFormatSize.
        var sum = getFolderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            sum += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(sum.toDouble())
    }

    fun clearAllCache(context: Context) {
        // deleteDir removes the cache directories themselves along with their contents.
        deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
        }
    }

    /**
     * Deletes depth-first and stops at the first child that fails to delete, returning false and
     * leaving the rest in place.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
        }
        return dir!!.delete()
    }

    @Throws(Exception::class)
    fun getFolderSize(file: File?): Long {
        var size: Long = 0
        try {
            // Any exception here, including a null file or an unreadable listing, is caught and
            // the size counted so far is returned.
            val fileList = file!!.listFiles()
            for (i in fileList.indices) {
                // 如果下面还有文件
                size += if (fileList[i].isDirectory) {
                    getFolderSize(fileList[i])
                } else {
                    fileList[i].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * Uses 1024 steps; under 1024 bytes returns "0K", and 1,572,864 bytes becomes 1536 K, then 1.5
     * M, printed as "1.50M".
     */
    fun getFormatSize(size: Double): String {
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return "0K"
        }
        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            val result1: BigDecimal = BigDecimal(kiloByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K"
        }
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M"
        }
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
        }
        // Values of one terabyte or more are rounded to two places with the TB suffix.
        val result4 = BigDecimal(teraBytes)
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
    }

    fun refreshImage2LocalGallery(context: Context?, localUrl: String?) {
        if (context == null)
            return
        if (TextUtils.isEmpty(localUrl))
            return
        val file = File(localUrl!!)
        try {
            val values = ContentValues()
            // Inserts a MediaStore row that points at the file path with a JPEG MIME type, then
            // asks the media scanner to scan the same file; a failure in either step is logged and
            // skips what follows.
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.MediaColumns.DATA, file.absolutePath);
            context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            );
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.data = Uri.fromFile(file);
            context.sendBroadcast(intent);
        } catch (e: Exception) {
            e.printStackTrace()
            CSLogger.e(this, "refreshImage2LocalGallery error: $e")
        }
    }

    /**
     * 跳转到地图软件进行路径和导航规划
     * @param type 0 -- 百度地图  1 -- 高德地图
     */
    fun mapRoutePlan(context: Context, type: Int, bean: MapRouteBean) {
        // A blank address is replaced with a placeholder label before any URI is built.
        if (TextUtils.isEmpty(bean.addr))
            bean.addr = "目的地"
        // Types 0 and 1 stop with a toast when their package is missing; any other type passes
        // through, builds no URI and starts nothing.
        when (type) {
            //百度地图
            0 -> if (!checkPackageAvailible(context, "com.baidu.BaiduMap")) {
                CSToast.t(context, "当前设备未安装百度地图");
                return;
            }
            //高德地图
            1 -> if (!checkPackageAvailible(context, "com.autonavi.minimap")) {
                CSToast.t(context, "当前设备未安装高德地图");
                return;
            }
        }
        try {
            val intent = Intent()
            var uri: Uri? = null
            when (type) {
                //百度地图
                0 -> {
                    val destinationLat = bean.lat
                    val destinationLon = bean.lng
                    val name = bean.addr

                    // The address is URI-encoded because it sits inside the query string next to
                    // the coordinates.
                    uri = Uri.parse("baidumap://map/direction?destination=latlng:$destinationLat,$destinationLon|name:${Uri.encode(name)}&mode=transit&sy=3")
                }
                //高德地图
                1 -> {
                    val name = bean.addr
                    val destinationLat = bean.lat
                    val destinationLon = bean.lng

                    uri =
                        Uri.parse("amapuri://route/plan/?sourceApplication=示例应用&dname=${Uri.encode(name)}&dlat=$destinationLat&dlon=$destinationLon&dev=0&t=1")
                    // This route targets its package explicitly with ACTION_VIEW and the default
                    // category.
                    intent.action = "android.intent.action.VIEW"
                    intent.`package` = "com.autonavi.minimap"
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                }
            }
            uri?.let {
                intent.data = it
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            CSLogger.e(TAG, "mapRoutePlan: 导航异常\n${e.message}")
        }
    }

    //checkApkExist
    fun checkPackageAvailible(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        // Lists the installed packages and checks the name against them; on recent platform
        // versions the list holds only packages visible to this app.
        val l = packageManager.getInstalledPackages(0)
        packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        val packageNameArr = ArrayList<String>()
        for (i in l.indices) {
            val name = l[i].packageName
            packageNameArr.add(name)
        }
        return packageNameArr.contains(packageName)
    }

    fun checkGpsOpen(context: Context): Boolean {
        val locationManager = context
            .getSystemService(Context.LOCATION_SERVICE)
                as LocationManager
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Location counts as on when either the GPS or the network provider is enabled.
        return gps || network
    }


    //跳转到GPS设置界面
    fun gpsInSettings(context: Context?) {
        // A null context throws at !!.
        inSettings(context!!, Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    }


    fun inSettings(context: Context, flag: String) {
        val intent = Intent()
        intent.action = flag
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            // If the requested settings screen cannot be started, the same intent is retried as
            // the general settings screen; that second start is outside the try.
            context.startActivity(intent)
        } catch (e: Exception) {
            CSLogger.e(TAG, """gpsInSettings: 跳转gps设置失败${e.message}""".trimIndent())
            intent.action = Settings.ACTION_SETTINGS
            context.startActivity(intent)
        }

    }


    /**
     * 给空页面添加居中布局的为空的提示View
     * @param heightDp 显示View的高度，单位为dp
     */
    fun attachListEmptyView(
        c: Context,
        @DrawableRes
        emptyResId: Int = R.mipmap.icon_place_holder_sport_overview_empty,
        emptyTip: CharSequence = c.resources.getString(R.string.final_list_empty_tip_def),
        heightDp: Float = 350f,
        btmView: View? = null
    ): FrameLayout {
        // The outer FrameLayout spans the full width and is heightDp tall, or wraps its content
        // when heightDp is 0 or less; it centers a vertical LinearLayout holding the tip text and
        // the optional btmView.
        val pFrameLayout = FrameLayout(c)

        val frameLayout = LinearLayout(c)
        val frameParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        frameParams.gravity = Gravity.CENTER
        frameLayout.layoutParams = frameParams
        frameLayout.gravity = Gravity.CENTER
        frameLayout.orientation = LinearLayout.VERTICAL

        val tvEmpty = CSTextView(c)
        val tvParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        tvParams.gravity = Gravity.CENTER
        tvEmpty.layoutParams = tvParams
        tvEmpty.gravity = Gravity.CENTER
        val drawEmpty =
            try {
                ResourcesCompat.getDrawable(c.resources, emptyResId, null)
                    ?.apply {
                        // setCompoundDrawables draws nothing without bounds, so the intrinsic size
                        // is set here.
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    }
            } catch (e: Exception) {
                // If the requested resource throws, the default empty-state image is loaded
                // instead.
                ResourcesCompat.getDrawable(c.resources, R.mipmap.icon_place_holder_sport_overview_empty, null)
                    ?.apply {
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    }
            }
        tvEmpty.setCompoundDrawables(null, drawEmpty, null, null)

        tvEmpty.text = emptyTip
        tvEmpty.setTextColor(ResourcesCompat.getColor(c.resources, R.color.grey_8d8b93, null))
        tvEmpty.textSize = 14f
        tvEmpty.compoundDrawablePadding = dp2px(c, 20f)

        frameLayout.addView(tvEmpty)
        btmView?.also {
            frameLayout.addView(btmView)
        }
        val pLayoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (heightDp > 0)
            pLayoutParams.height = dp2px(c, heightDp)

        pFrameLayout.layoutParams = pLayoutParams
        pFrameLayout.setBackgroundColor(Color.TRANSPARENT)
        pFrameLayout.addView(frameLayout)
        return pFrameLayout
    }

    fun formatSecondConvertToDataShare(second: Long): String {
        val sb = StringBuilder()
        // Formats seconds as HH:mm:ss with zero padding; hours are not wrapped at 24, so 3725
        // gives "01:02:05" and 360000 gives "100:00:00".
        val hour = second / 3600
        if (hour < 10) {
            sb.append("0")
        }
        sb.append(hour).append(":")

        val minute = (second - hour * 3600) / 60
        if (minute < 10) {
            sb.append("0")
        }
        sb.append(minute).append(":")
        val second1 = second % 60
        if (second1 < 10) {
            sb.append("0")
        }
        sb.append(second1)
        return sb.toString()
    }


    fun appVersionInfo(c: Context): String {
        return try {
            c.packageManager.getPackageInfo(c.packageName, 0).versionName
        } catch (e: Exception) {
            ""
        }
    }


    fun initJiguangShare(c: Context) {
        try {
            // The share SDK is initialized with the application context and debug mode off; any
            // exception is swallowed without logging.
            JShareInterface.init(c.applicationContext)
            JShareInterface.setDebugMode(false)
        } catch (e: Exception) {
        }
    }

    fun startLaunchAppTask(c: Context) {
        val config1 =
            StartupConfig.Builder()
                .setLoggerLevel(LoggerLevel.DEBUG)
                .setListener(object : StartupListener {
                    override fun onCompleted(
                        totalMainThreadCostTime: Long,
                        costTimesModels: MutableList<CostTimesModel>
                    ) {
                        CSLogger.e(this, "Startup onCompleted")
                    }
                })
                .build()

        // The four startup tasks are registered in order, built on the application context,
        // started, and then await() is called before this method returns.
        StartupManager.Builder()
            .setConfig(config1)
            .addStartup(StartUp4Bugly())
            .addStartup(StartUp4Getui())
            .addStartup(StartUp4JShare())
            .addStartup(StartUp4Upgrade())
            .build(c.applicationContext)
            .start()
            .await()

    }

    fun checkPermission(c: Context, permission: List<String>, onResult: (Boolean) -> Unit) {
        // Only a BaseActivity or BaseFragment gets RxPermissions; any other Context reports false
        // at once without prompting.
        val rxPermission =
            when (c) {
                is BaseActivity -> RxPermissions(c)
                is BaseFragment -> RxPermissions(c)
                else -> null
            }
        rxPermission ?: let {
            onResult(false)
            return
        }
        rxPermission
            .request(*permission.toTypedArray())
            .doOnNext { onResult(it) }
            .doOnError { onResult(false) }
            .subscribe()

    }

    /**
     * 判断此Process是否为主进程
     */
    fun checkMainProcess(c: Context?, processName: String?): Boolean {
        return try {
            // Compares the package name with the process name; a null context and a null
            // processName compare equal and return true.
            c?.packageName == processName
        } catch (e: Exception) {
            false
        }


    }

    fun checkPermissionAndDialog(
        c: Context, permission: List<String>,
        dialogMsg: CharSequence,
        onResult: () -> Unit
    ) {
        // Already-granted permissions run onResult directly; otherwise the dialog is shown only
        // for a BaseActivity, and any other context gets no callback.
        if (PermissionUtil.checkPermissions(c, permission.toTypedArray())) {
            onResult()
        } else {
            if (c is BaseActivity)
                CSDialogStandard
                    .with()
                    .message(dialogMsg)
                    .center()
                    .title("提示")
                    .bleft("取消") { fragment, _, _ -> fragment.dismiss() }
                    .bright("授权") { fragment, _, _ ->
                        fragment.dismiss()
                        // After the dialog closes, onResult runs only if the request grants
                        // everything; a refusal shows a toast instead.
                        checkPermission(c, permission) {
                            if (it)
                                onResult()
                            else
                                CSToast.t(c, "权限不足")
                        }
                    }
                    .show(c.supportFragmentManager)
        }
    }
}
