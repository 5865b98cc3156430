/*
 * Collects formatting helpers for display: second counts become clock strings, pace marks or
 * minute/second pairs, epoch-second strings convert to and from date text, numbers are rounded or
 * trimmed to fixed decimals, and phone numbers are masked. Most styled-text helpers concatenate
 * their segments into one SpannableStringBuilder and pass each segment's start and end offsets to
 * getTextC_S, which stacks color, style and absolute-size spans over that range. The SpannableBean
 * overloads read the same values from a bean and assert its fields with !!. Other helpers check
 * URL strings, turn a Bitmap or InputStream into bytes, and parse integers with a fallback. Each
 * call builds its own formatter objects, so calls share no mutable state and need no order.
 */
package cn.welviren.customer.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Patterns
import android.webkit.URLUtil

import cn.welviren.customer.App
import cn.welviren.customer.bean.SpannableBean

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.math.RoundingMode
import java.net.MalformedURLException
import java.net.URL
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlin.Pair
import kotlin.jvm.JvmStatic

object CSSCharTool {

    //指定小数点位数去零
    @JvmStatic
    fun formatNum4SportRecord(num: Double, save: Int): String {
        var rest = num
        val fm = DecimalFormat("#######.####")
        // %.<save>f under Locale.ENGLISH rounds half-up with a dot separator that parseDouble can
        // read back; the DecimalFormat then drops trailing zeros and keeps at most four decimals,
        // e.g. 2.96 with save 1 gives "3.0", then 3.0, then "3".
        val dou = java.lang.Double.parseDouble(String.format(Locale.ENGLISH, "%." + save + "f", rest))
        return fm.format(dou)
    }

    fun formatNum4SportRecord(num: Double): String {
        // Same as the two-argument call with one decimal, e.g. 5.25 gives "5.3".
        return formatNum4SportRecord(num, 1)
    }

    fun settingphone(phone: String): String {
        // Every run of eleven digits keeps its first three and last four, e.g. "13812345678"
        // becomes "138****5678"; text with no such run is returned as is.
        return phone.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
    }

    //向上取整，保留save位小数
    fun setFloatOne(save: Int = 0, value: Double): Double {
        val nnn = save
        var i = nnn
        var dy = 1.0
        while (i > 0) {
            dy *= 10
            i--
        }
        // dy ends as 10^save, so the value is scaled, rounded toward positive infinity and scaled
        // back: save 1 and 2.31 give ceil(23.1)=24, then 2.4; -2.31 gives -23, then -2.3; save 0
        // or below keeps dy at 1.
        return (Math.ceil(value * dy)) / dy
    }

    /**
     * 判断一个字符串是否是double或float型
     * @param str
     * @return
     */
    fun isDoubleOrFloat(str: String?): Boolean {
        // The same rule as CsCharTools.isDoubleOrFloat, which holds the pattern.
        return CsCharTools.isDoubleOrFloat(str)
    }

    //格式化时间单位
    fun formatSecondInDataDetail(second: Long): String {
        // Hours are not capped and each field is zero-padded to two digits, e.g. 3725 gives h=1,
        // m=(3725-3600)/60=2, s=5, so "01:02:05"; 90000 gives "25:00:00".
        val builder = StringBuilder()
        val h = second / 3600
        builder.append(if (h < 10) "0" else "").append(h).append(":")
        val m = (second - h * 3600) / 60
        builder.append(if (m < 10) "0" else "").append(m).append(":")
        val s = second % 60
        builder.append(if (s < 10) "0" else "").append(s)
        return builder.toString()
    }

    //当前时间：年月日格式
    fun formatDate4CurSecond(): String {
        // Uses the device's default locale and time zone; the pattern puts the Chinese year, month
        // and day characters after each field.
        val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        return sdf.format(Date(System.currentTimeMillis()))
    }

    //格式化日期显示：yyyy-MM-dd HH:mm 转为指定格式
    fun formatNormalDateWithPattern(pattern: String?, sres: String?): String {
        // Null or empty input returns "" before any parsing.
        if (TextUtils.isEmpty(sres)) {
            return ""
        }
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        var date: Date? = null
        var returnStr: String? = sres
        try {
            date = formatter.parse(sres)
            val timeS = date.time
            // The parsed instant is reformatted by swapping the pattern on the same formatter, so
            // output uses Locale.CHINA and the same default time zone used to parse.
            formatter.applyPattern(pattern)
            returnStr = formatter.format(Date(timeS))
        } catch (e: Exception) {
        }

        // Any failure in parse, applyPattern or format leaves returnStr at the original text, so
        // unparseable input comes back unchanged; the !! holds because sres was checked non-empty
        // above.
        return returnStr!!

    }

    fun formatTimeS(seconds: Long): String {
        val timeString: String
        val sb = StringBuffer()
        // Only counts above one hour get a zero-padded hours prefix; both branches hand the minute
        // field and the seconds to changeSeconds.
        if (seconds > 3600) {
            val temp = seconds / 3600
            sb.append(if (temp < 10) "0" else "").append(temp.toInt()).append(":")
            val temp_m = (seconds % 3600 / 60).toInt()
            changeSeconds(seconds, temp_m, sb)
            timeString = sb.toString()
        } else {
            val temp_ = (seconds % 3600 / 60).toInt()
            changeSeconds(seconds, temp_, sb)
            timeString = sb.toString()
        }
        return timeString
    }

    private fun changeSeconds(seconds: Long, temp: Int, sb: StringBuffer) {
        // Minutes under 10 are followed by the literal " 小时 " text instead of a colon; the seconds
        // are then zero-padded to two digits.
        sb.append(if (temp < 10) "$temp 小时 " else "$temp:")
        val sec = ((seconds % 3600 % 60)).toInt()
        sb.append(if (sec < 10) "0$sec" else sec)
    }

    fun paceTime(second: Int): String {
        // Seconds are not zero-padded, e.g. 65 gives "1′5″", while zero or negative input gives
        // the fixed "0′00″".
        if (second <= 0) {
            return "0′00″"
        } else if (second < 60) {
            return String.format("0′%d″", second)
        } else {
            val minute = second / 60
            val sec = second % 60
            return String.format("%d′%d″", minute, sec)
        }
    }

    fun date2TimeStamp(date_str: String?, format: String?): String {
        try {
            // The pattern is read with the default locale and time zone, and milliseconds are
            // divided by 1000; null, mismatched or unparseable input prints the error and returns
            // "".
            val sdf = SimpleDateFormat(format)
            return (sdf.parse(date_str).time / 1000).toString() + "";
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    /*
     * make a time stamp (seconds) to readable date
     */
    fun timeStamp2Date(seconds: String?, format: String?): String {
        // Null, empty or the literal text "null" yields "" before any formatting.
        if (seconds == null || seconds.isEmpty() || seconds == "null") {
            return ""
        }
        val str = if (format.isNullOrEmpty()) "yyyy-MM-dd HH:mm:ss" else format
        val sdf = SimpleDateFormat(str)
        // Appending "000" turns seconds into milliseconds as text, e.g. "90" becomes 90000; the
        // string must hold only digits, otherwise toLong throws.
        return sdf.format(Date((seconds + "000").toLong()))
    }

    fun timeStamp(): String {
        // Current epoch time in whole seconds, matching the input form of timeStamp2Date.
        return (System.currentTimeMillis() / 1000).toString() + ""
    }

    fun yearMon(time: String): String {
        if (time.isEmpty()) {
            return ""
        }
        val sdf = SimpleDateFormat("yyyy.MM.dd")
        val lcc_time = time.toLong()
        // time must fit in an Int, otherwise toInt throws; the seconds are scaled to milliseconds
        // as a Long before formatting as year.month.day.
        val ints = time.toInt() * 1000L
        return sdf.format(Date(ints))
    }

    /**
     * 秒数转换时分秒
     * 时分秒 数字>=10，直接显示数字，<10的补0
     *
     * @param time 显示的时间(s)
     */
    fun timeConversion(time: Int): String {
        // For counts above one hour, h takes whole hours and the remainder is split into minutes
        // and seconds, e.g. 3725 gives h=1, s=125, then m=2, s=5, so "01:02:05"; smaller counts
        // split directly, e.g. 125 gives "00:02:05".
        var s = time % 3600
        var h = 0
        var m = 0
        if (time > 3600) {
            h = time / 3600
            if (s != 0) {
                if (s > 60) {
                    m = s / 60
                    s %= 60
                }
                if (s == 0) {
                    s = 0
                }
            }
        } else {
            m = time / 60
            s = time % 60
            if (s == 0) {
                s = 0
            }
        }
        return "${if (h < 10) "0$h" else h}:${if (m < 10) "0$m" else m}:${if (s < 10) "0$s" else s}"
    }

    fun timeMinutes(time: Int): String {
        // Returns only the minute field of the same split as timeConversion, zero-padded, e.g.
        // both 3725 and 125 give "02".
        val s = time % 3600
        var m = 0
        if (time > 3600) {
            if (s != 0) {
                if (s > 60) {
                    m = s / 60
                }
            }
        } else {
            m = time / 60
        }
        return if (m < 10) "0$m" else m.toString() + ""
    }

    fun convertMillsToTimeUnit(seconds: Long): Pair<String, String> {
        // Input is taken as seconds: under 60 it returns the count with the seconds unit,
        // otherwise whole minutes with the minutes unit and leftover seconds are not returned,
        // e.g. 150 gives ("2", "分").
        if (seconds <= 0) {
            return Pair("0", "秒")
        } else {
            if (seconds < 60) {
                return Pair(seconds.toString(), "秒")
            } else {
                val min = seconds / 60
                val sec = seconds % 60
                return Pair(min.toString(), "分")
            }
        }
    }


    /**
     * Same computation as timeConversion, giving the same text for every input.
     */
    fun timeConversionDouble(time: Int): String {
        var s = time % 3600
        var h = 0
        var m = 0
        if (time > 3600) {
            h = time / 3600
            if (s != 0) {
                if (s > 60) {
                    m = s / 60
                    s %= 60
                }
                if (s == 0) {
                    s = 0
                }
            }
        } else {
            m = time / 60
            s = time % 60
            if (s == 0) {
                s = 0
            }
        }
        return "${if (h < 10) "0$h" else h}:${if (m < 10) "0$m" else m}:${if (s < 10) "0$s" else s}"
    }

    //动态设置 textview 的显示内容样式，eg:处方7
    fun getDoubleStyle(context: Context?, prescriptionName: String, totalMedicines: String, firstSize: Float, secondSize: Float,
                       firstColor: Int, secondColor: Int): SpannableStringBuilder {
        // context must be non-null or the !! throws; sizes go through CSSysUtil.dp2px, and unlike
        // getTextC_S no StyleSpan is added.
        val tStyle = SpannableStringBuilder(prescriptionName + totalMedicines)
        tStyle.setSpan(ForegroundColorSpan(firstColor),
                0, prescriptionName.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tStyle.setSpan(ForegroundColorSpan(secondColor),
                prescriptionName.length, (prescriptionName + totalMedicines).length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tStyle.setSpan(AbsoluteSizeSpan(CSSysUtil.dp2px(context!!, firstSize)),
                0, prescriptionName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tStyle.setSpan(AbsoluteSizeSpan(CSSysUtil.dp2px(context, secondSize)),
                prescriptionName.length, (prescriptionName + totalMedicines).length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return tStyle
    }

    //动态设置 textview 的显示内容样式，eg:销售价：￥12
    fun getSPDoubleStyle(context: Context = App.appContext, firstT: String, secondT: String, firstSize: Float, secondSize: Float,
                         firstColor: Int, secondColor: Int): SpannableStringBuilder {
        val tStyle = SpannableStringBuilder(firstT + secondT)
        // The second range starts where the first ends, so together they cover the whole
        // concatenated text with no gap.
        getTextC_S(tStyle, context, 0, firstT.length, firstSize, firstColor)
        getTextC_S(tStyle, context, firstT.length, (firstT + secondT).length, secondSize, secondColor)
        return tStyle
    }

    //动态设置 textview 的显示内容样式，eg:提示TwoColor
    fun getSPStyle(context: Context = App.appContext,data: ArrayList<SpannableBean>): SpannableStringBuilder {
        // temp is the running start offset of the next bean's text within the joined string.
        var temp = 0;
        val str = StringBuilder()
        for (i in data.indices){
            str.append(data[i].firstT)
        }
        val tStyle = SpannableStringBuilder(str.toString())
        for (i in data.indices){
            // Each bean's range is [temp, temp + length), e.g. texts of length 2 and 3 get [0,2)
            // and [2,5); every bean needs non-null firstT, firstSize and firstColor, and an empty
            // list gives an empty builder.
            val temp1:Int = data[i].firstT!!.length + temp
            getTextC_S(tStyle, context, temp , temp1, data[i].firstSize!!, data[i].firstColor!!)
            temp = temp1
        }
        return tStyle
    }

    /**
     * 动态设置 textview 显示一个样式
     *
     * @return 处理后的结果
     */
    fun getSPDoubleStyle(data: SpannableBean): SpannableStringBuilder {
        // A null secondT is rendered as the text "null" by toString(), while context, firstT,
        // sizes, colors and both typefaces must be non-null or the !! throws.
        val tStyle = SpannableStringBuilder(data.firstT.toString()+data.secondT.toString())
        getTextC_S(tStyle, data.context!!, 0, data.firstT!!.length, data.firstSize!!, data.firstColor!!, data.fTypeFace!!)
        getTextC_S(tStyle, data.context!!, data.firstT!!.length, (data.firstT.toString()+data.secondT.toString()).length, data.secondSize!!, data.secondColor!!, data.sTypeFace!!)
        return tStyle
    }

    //动态设置 textview 的显示内容样式，eg:三种颜色：totalPrice_first:totalPrice_second￥totalPrice_third
    fun getSP_3_Style(context: Context, firstT: String, secondT: String, thirdT: String, firstSize: Float, secondSize: Float,
                      thirdSize: Float, firstColor: Int, secondColor: Int, thirdColor: Int): SpannableStringBuilder {
        // Three adjacent ranges in order: [0, a), [a, a+b) and [a+b, a+b+c), where a, b and c are
        // the segment lengths.
        val tStyle = SpannableStringBuilder(firstT + secondT + thirdT)
        getTextC_S(tStyle, context, 0, firstT.length, firstSize, firstColor)
        getTextC_S(tStyle, context, firstT.length, (firstT + secondT).length, secondSize,
                secondColor)
        getTextC_S(tStyle, context, (firstT + secondT).length, (firstT + secondT + thirdT).length, thirdSize,
                thirdColor)
        return tStyle
    }

    /**
     * 动态设置 textview 显示一个样式
     *
     * @return 处理后的结果
     */
    fun getSP_3_Style(data: SpannableBean): SpannableStringBuilder {
        val tStyle = SpannableStringBuilder(data.firstT.toString()+data.secondT.toString()+data.thirdT.toString())
        // All three segments take tTypeFace, so fTypeFace and sTypeFace are not read here.
        getTextC_S(tStyle, data.context!!, 0, data.firstT!!.length, data.firstSize!!, data.firstColor!!, data.tTypeFace!!)
        getTextC_S(tStyle, data.context!!, data.firstT!!.length, (data.firstT.toString()+data.secondT.toString()).length, data.secondSize!!, data.secondColor!!, data.tTypeFace!!)
        getTextC_S(tStyle, data.context!!, (data.firstT.toString()+data.secondT.toString()).length, (data.firstT.toString()+data.secondT.toString()+data.thirdT.toString()).length, data.thirdSize!!, data.thirdColor!!, data.tTypeFace!!)
        return tStyle
    }

    /**
     * 抽离出共有的函数
     *
     * @param tStyle    样式
     * @param context   上下文
     * @param start     开始
     * @param end       结束
     * @param tSize     大小
     * @param tColor    颜色
     * @param typeFace  字体样式
     */
    private fun getTextC_S(tStyle: SpannableStringBuilder, context: Context, start: Int, end: Int, tSize: Float, tColor: Int, typeFace: Int = Typeface.NORMAL) {
        // Color and style spans are exclusive at the start and inclusive at the end, so text
        // inserted at the range end takes them; the size span is inclusive at both ends.
        tStyle.setSpan(ForegroundColorSpan(tColor), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        //字体样式
        tStyle.setSpan(StyleSpan(typeFace), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        tStyle.setSpan(AbsoluteSizeSpan(CSSysUtil.dp2px(context, tSize)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    }

    /**
     * 把金钱转成两位小数
     * 21.00
     */
    fun getParseDoublePrice(value: String): String {
        if (value.isEmpty()) {
            return "0.0"
        }
        val price = value.toDouble()
        val format = DecimalFormat("######0.00")
        return format.format(price)
    }

    /**
     * 把金钱转成两位小数
     * 21.00
     */
    fun getParseDoublePriceDouble(value: Double): String {
        val format = DecimalFormat("#0.00")
        // RoundingMode.DOWN truncates toward zero, e.g. 9.999 gives "9.99" and -1.239 gives
        // "-1.23".
        format.roundingMode = RoundingMode.DOWN
        return format.format(value)
    }

    /**
     * 把金钱转成一位小数
     * 21.0
     */
    fun getParseSinglePrice(value: String): String {
        if (value.isEmpty()) {
            return ""
        }
        val price = value.toDouble()
        // One decimal, rounded half-even, e.g. "21" gives "21.0"; empty input returns "".
        val format = DecimalFormat("######0.0")
        return format.format(price)
    }

    /**
     * 判断url有效性
     */
    fun isValid(urlString: String): Boolean {
        try {
            val url = URL(urlString)
            // Building the URL rejects strings with no known protocol by throwing, and the result
            // must also pass URLUtil.isValidUrl and match Patterns.WEB_URL in full.
            return URLUtil.isValidUrl(urlString) && Patterns.WEB_URL.matcher(urlString).matches()
        } catch (e: MalformedURLException) {
            return false
        }
    }

    /*
     * 把秒转换格式为xx:xx:xx
     */
    fun secondToTime(second: Long): String {
        val hours = second / 3600
        val minutes = second % 3600 / 60
        val sec = second % 3600 % 60
        // Hours appear only when at least one whole hour exists and are not capped, e.g. 3725
        // gives "01:02:05" and 125 gives "02:05".
        return if (hours > 0) unitFormat(hours) + ":" + unitFormat(minutes) + ":" + unitFormat(sec) else unitFormat(minutes) + ":" + unitFormat(sec)
    }

    private fun unitFormat(i: Long): String {
        // Pads only 0 to 9 with a leading zero; larger and negative values are printed as is.
        return if (i >= 0 && i < 10) "0$i" else "" + i
    }

    /**
     * 隐藏手机号
     */
    fun hidePhoneNo(phoneNo: String): String {
        if (phoneNo.isEmpty()) {
            return ""
        }
        val length = phoneNo.length
        val sb = StringBuffer()
        for (i in 0 until length) {
            // Keeps the first three and last four characters and stars the rest, e.g.
            // "13812345678" becomes "138****5678"; input of seven characters or fewer comes back
            // unchanged.
            if (i >= 3 && i < length - 4) {
                sb.append("*")
            } else {
                sb.append(phoneNo[i])
            }
        }
        return sb.toString()
    }

    /**
     * Bitmap转换为byte[]
     *
     * @param needRecycle 是否需要回收该Bitmap
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // The bitmap is encoded as PNG before any recycle, since a recycled bitmap can no longer
        // be compressed.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun inputStreamToByte(`is`: InputStream): ByteArray? {

        try {
            val outputStream = ByteArrayOutputStream()
            // Reads one byte per call until read() returns -1; the input stream is left open for
            // the caller to close.
            do {
                val data = `is`.read()
                if (data != -1) {
                    outputStream.write(data)
                } else break
            } while (true)
            val bts = outputStream.toByteArray()
            outputStream.close()
            return bts
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    private const val MAX_DECODE_PICTURE_SIZE = 480 * 480 * 12

    fun parseInt(string: String?, def: Int): Int {
        return try {
            // Null or empty text returns def; text that toInt rejects, including surrounding
            // spaces or values beyond the Int range, also returns def.
            if (string.isNullOrEmpty()) def else string.toInt()
        } catch (e: Exception) {
            def
        }
    }

}
