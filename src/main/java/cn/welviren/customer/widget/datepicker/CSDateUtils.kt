/*
 * Holds helpers that turn epoch milliseconds and date strings into formatted strings, Dates and
 * weekday names. Everything is built on SimpleDateFormat, and each call makes a new formatter. sdf
 * fixes the zone to Asia/Shanghai, so format, parse and the now variants use that zone. Most other
 * methods build formatters in the device's default zone. Parse failures are swallowed and replaced
 * by a fallback: the current time, an empty string, null, or the input string unchanged. The
 * weekday helpers parse a leading yyyy-MM-dd and read Calendar.DAY_OF_WEEK.
 */
package cn.welviren.customer.widget.datepicker

import android.text.TextUtils
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.widget.camera_view.util.LogUtil
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object CSDateUtils {

    val TAG = CSDateUtils::class.java.simpleName

    /**
     * This is 86,400,000 ms. Adding it always moves exactly 24 hours, even across a DST change.
     */
    const val UNIT_MILLIS_TIME_DAY: Long = 24 * 60 * 60 * 1000

    //格式化：HH:mm:ss
    const val PATTERN_FORMAT_HHMMSS = "HH:mm:ss"

    //格式化：HH:mm
    const val PATTERN_FORMAT_HHMM = "HH:mm"

    //格式化：yyyy-MM-dd HH:mm:ss
    const val PATTERN_FORMAT_YMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss"

    //格式化：yyyy-MM-dd HH:mm
    const val PATTERN_FORMAT_YMMDDHHMM = "yyyy-MM-dd HH:mm"

    //格式化：yyyy-MM-dd
    const val PATTERN_FORMAT_YMMDD = "yyyy-MM-dd"

    //格式化：yyyy年MM月dd日
    const val PATTERN_FORMAT_YMMDD_ZH = "yyyy年MM月dd日"

    //格式化：yyyy.MM.dd
    const val PATTERN_FORMAT_YMMDD_DOT = "yyyy.MM.dd"

    //格式化：yyyyMMdd
    const val PATTERN_FORMAT_YMMDD_JOINER = "yyyyMMdd"

    //格式化：yyyy.MM.dd HH:mm
    const val PATTERN_FORMAT_YMMDDHHMM_DOT = "yyyy.MM.dd HH:mm"

    //获取SimpleDateFormat对象
    fun sdf(pattern: String): SimpleDateFormat {
        // The formatter is fixed to Asia/Shanghai, so its output does not depend on the device's
        // zone. Only the locale comes from the device.
        val sdf = SimpleDateFormat(pattern, Locale.getDefault())
        val timezone = TimeZone.getTimeZone("Asia/Shanghai")
        sdf.timeZone = timezone
        return sdf
    }

    /**
     * Shifts dateDay by distanceDay days in the device zone and returns yyyy-MM-dd. Setting DATE
     * past the month's end rolls over: day 30 + 5 in a 31-day month gives day 4 of the next month.
     * The format-then-parse round trip drops the time of day.
     */
    fun getOldDate(distanceDay: Int, dateDay: Date): String {
        val dft = SimpleDateFormat("yyyy-MM-dd")
        val beginDate = dateDay
        val date = Calendar.getInstance()
        date.setTime(beginDate)
        date.set(Calendar.DATE, date.get(Calendar.DATE) + distanceDay)
        var endDate: Date? = null
        try {
            endDate = dft.parse(dft.format(date.getTime()))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return dft.format(endDate)
    }

    fun parseServerTime(serverTime: String?, format: String?): Date? {
        var format = format
        // A null or empty format falls back to yyyy-MM-dd HH:mm:ss. Any exception, including one
        // from a null serverTime, yields null.
        if (format == null || format.length == 0) format = PATTERN_FORMAT_YMMDDHHMMSS
        val sdf = SimpleDateFormat(format, Locale.CHINESE)
        sdf.timeZone = TimeZone.getTimeZone("GMT+8:00")

        var date: Date? = null
        try {
            date = sdf.parse(serverTime)
        } catch (e: Exception) {
        }

        return date
    }

    //当前时间
    fun now(pattern: String): String {
        return format(System.currentTimeMillis(), pattern)
    }

    //今天零点的毫秒时间
    fun getTodayZeroTimeL(): Long {
        val now = System.currentTimeMillis()
        // Adds the device zone's raw offset, with DST not included, floors to a whole day, then
        // subtracts the offset again.
        val rawOffset = TimeZone.getDefault().rawOffset
        // Example with a raw offset of 28,800,000 (UTC+8) and now = 1,000,000,000: the sum is
        // 1,028,800,000. That floors to 950,400,000 (11 whole days), and subtracting the offset
        // gives 921,600,000.
        val midnightTime = ((now + rawOffset) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000)) - rawOffset
        return midnightTime
    }

    fun nowZero(pattern: String, offset: Long): String {
        // Midnight is computed in the device zone, but format renders it in Asia/Shanghai. On a
        // device not at UTC+8, the printed time is therefore not 00:00.
        val timeToday = getTodayZeroTimeL()
        return format(timeToday + offset, pattern)
    }


    fun now(pattern: String, offset: Long): String {
        return format(System.currentTimeMillis() + offset, pattern)
    }

    //按 pattern 格式化时间
    fun format(time: Long, pattern: String): String {
        return try {
            // Any failure, such as an invalid pattern, returns an empty string instead of
            // throwing.
            sdf(pattern).format(time)
        } catch (e: Exception) {
            ""
        }
    }

    //按 pattern 解析时间
    fun parse(target: String?, pattern: String): Date {
        return try {
            // A null target is parsed as an empty string, which fails and returns the current
            // time. Only ParseException is caught, so an invalid pattern still throws.
            sdf(pattern).parse(target ?: "") ?: Date()
        } catch (e: ParseException) {
            e.printStackTrace()
            Date()
        }
    }

    /**
     * Parses time using format1 as the source pattern, then re-renders it with format. An empty or
     * unparseable time gives "".
     */
    fun getStrDate(time: String?, format: String?, format1: String?): String {
        if (TextUtils.isEmpty(time)) return ""
        val formatter = SimpleDateFormat(format)
        val date = ConverToDate(time, format1)
        if (date == null) return ""
        return formatter.format(date)
    }

    fun ConverToDate(strDate: String?, format: String?): Date? {
        val df: DateFormat = SimpleDateFormat(format)
        return try {
            df.parse(strDate)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    //  p --> pattern
    fun formatNormalDateWithPattern(pattern: String? = "yyyy-MM-dd", sres: String?, p: String? = "yyyy-MM-dd HH:mm"): String? {
        if (TextUtils.isEmpty(sres)) return ""
        var sres: String? = sres
        try {
            val format = SimpleDateFormat(p, Locale.CHINA)
            sres = SimpleDateFormat(pattern, Locale.CHINA).format(Date(format.parse(sres!!).time))
        } catch (e: Exception) {
        }

        return sres
    }

    /**
     * Unparseable input falls back to the current time, so a bad string counts as "now".
     */
    fun str2Date(str: String, format: String = "yyyy-MM-dd HH:mm:ss"): Long {
        var date: Date? = null
        try {
            date = SimpleDateFormat(format).parse(str)
        } catch (e: ParseException) {
            e.printStackTrace()
            CSLogger.e(javaClass.simpleName, e.toString())
            date = Date()
        }

        return date!!.time
    }

    fun isNowInner2Time(start: String, end: String): Boolean {
        if (start.length == 0 || end.length == 0) return false
        // Both ends are inclusive. An empty start or end returns false.
        return !(System.currentTimeMillis() < str2Date(start) || System.currentTimeMillis() > str2Date(end))
    }

    fun getDayofWeek(dateTime: String): Int {

        val calendar = Calendar.getInstance()
        // An empty string means today. An unparseable string also leaves the calendar at the
        // current time. The result runs from 1 (Sunday) to 7 (Saturday).
        if (dateTime == "") {
            calendar.time = Date(System.currentTimeMillis())
        } else {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            var date: Date? = null
            try {
                date = simpleDateFormat.parse(dateTime)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            if (date != null) {
                calendar.time = Date(date.time)
            }
        }
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    fun getWeek(dateTime: String): String {
        val w = getDayofWeek(dateTime)
        when (w) {
            Calendar.SUNDAY -> return "星期日"
            Calendar.MONDAY -> return "星期一"
            Calendar.TUESDAY -> return "星期二"
            Calendar.WEDNESDAY -> return "星期三"
            Calendar.THURSDAY -> return "星期四"
            Calendar.FRIDAY -> return "星期五"
            Calendar.SATURDAY -> return "星期六"
        }
        return ""
    }

    fun getWeekS(dateTime: String): String {
        val w = getDayofWeek(dateTime)
        when (w) {
            Calendar.SUNDAY -> return "周日"
            Calendar.MONDAY -> return "周一"
            Calendar.TUESDAY -> return "周二"
            Calendar.WEDNESDAY -> return "周三"
            Calendar.THURSDAY -> return "周四"
            Calendar.FRIDAY -> return "周五"
            Calendar.SATURDAY -> return "周六"
        }
        return ""
    }

    fun getTodayUtil30(p: Int): String {
        // p counts whole days from the current moment: 0 gives today and 1 gives tomorrow. The
        // result is rendered in Asia/Shanghai.
        return now("MM月dd日", UNIT_MILLIS_TIME_DAY * p)
    }

    fun getWeekDay(p: Int): String {
        // The date is formatted in Asia/Shanghai as a full timestamp. getDayofWeek reads only its
        // leading yyyy-MM-dd, because parse(String) ignores trailing text.
        return getWeekS(now(PATTERN_FORMAT_YMMDDHHMMSS, UNIT_MILLIS_TIME_DAY * p))
    }

    //  yyyy-MM-dd HH:mm --> pattern
    fun formatNormalDateWithPattern(pattern: String?, sres: String?): String? {
        // The source pattern here is fixed to yyyy-MM-dd HH:mm. On failure the input comes back
        // unchanged.
        if (TextUtils.isEmpty(sres)) return ""
        var res: String? = sres
        try {
            val format = SimpleDateFormat(PATTERN_FORMAT_YMMDDHHMM, Locale.CHINA)
            res = SimpleDateFormat(pattern, Locale.CHINA).format(Date(format.parse(sres!!).time))
        } catch (e: Exception) {
        }

        return res
    }

    fun getOldDate(distanceDay: Int): String {

        val dft = SimpleDateFormat(PATTERN_FORMAT_YMMDDHHMMSS)
        val beginDate = Date()
        val date = Calendar.getInstance()
        date.time = beginDate
        date[Calendar.DATE] = date.get(Calendar.DATE) + distanceDay
        var endDate: Date? = null
        try {
            endDate = dft.parse(dft.format(date.time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }


        LogUtil.d("前7天==" + dft.format(endDate))
        return dft.format(endDate)
    }
}
