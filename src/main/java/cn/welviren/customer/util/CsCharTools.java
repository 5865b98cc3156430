/*
 * Static helpers that turn raw values (second counts, date strings, numbers, image URLs, phone
 * numbers, request parameters and lookup codes) into display strings for the app's screens. Most
 * overloads only fill in defaults and delegate to one general form, such as the size-prefixed
 * image URL builder, the second-to-duration formatter, the parameter printer and the k/w number
 * shortener. Each date helper builds its own SimpleDateFormat per call, so no formatter is shared
 * between calls. The only shared state is the static label and digit tables. Some helpers chain: a
 * date plus an offset goes through Calendar, the weekday or "today" label, and then a per-pattern
 * formatter. The share-data converter picks a random tier entry and formats the count through the
 * sport-record number formatter.
 */
package cn.welviren.customer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import cn.welviren.customer.LddConfig;
import cn.welviren.customer.bean.ImgBean;
import cn.welviren.customer.bean.LddImgMimeType;
import cn.welviren.customer.bean.LddLogcatListBean;
import cn.welviren.customer.widget.camera_view.util.LogUtil;

import com.google.gson.JsonParser;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 字符转换工具
 */
public class CsCharTools {

    /**
     * Tag for the LogUtil.e calls throughout the class; getTodayUtil30 also uses it with Log.e.
     */
    private static final String TAG = "GzCharTool";

    /**
     * Weekday labels starting with Sunday, so Calendar.DAY_OF_WEEK minus one indexes them
     * directly, as getWeekStrFriend does.
     */
    public static String[] WEEK_LIST = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Twelve month names in January-to-December order, indexed from zero.
     */
    public static String[] MONTH_LIST = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月"
            , "九月", "十月", "十一月", "十二月"};

    /**
     * Month labels with Arabic numerals in January-to-December order, indexed from zero.
     */
    public static String[] MONTH__LIST = {"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月"
            , "9月", "10月", "11月", "12月"};


    /**
     * Combines a day, a start time and an end time into one reservation label with the weekday of
     * that day. It returns null when day plus startTime cannot be parsed.
     */
    public static String convertReserveCoachTime(String day, String startTime, String endTime)
    {

        try
        {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            // day must be "yyyy-MM-dd" and startTime "HH:mm"; they are joined with a space to
            // match the parser's pattern.
            Date date = sdf.parse(day + " " + startTime);
            calendar.setTime(date);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is the order the switch
            // below follows.
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            String weekDayStr = "";
            switch (weekDay) {
                case 1:
                    weekDayStr = "周日";
                    break;
                case 2:
                    weekDayStr = "周一";
                    break;
                case 3:
                    weekDayStr = "周二";
                    break;
                case 4:
                    weekDayStr = "周三";
                    break;
                case 5:
                    weekDayStr = "周四";
                    break;
                case 6:
                    weekDayStr = "周五";
                    break;
                case 7:
                    weekDayStr = "周六";
                    break;
            }

            //格式化转换预约私教的日期时间格式 如：06月18日 周一 11:00 - 13:00
            SimpleDateFormat formatSdf = new SimpleDateFormat(String.format(Locale.getDefault(), "MM月dd日 %s HH:mm - %s", weekDayStr, endTime), Locale.getDefault());
            // weekDayStr and endTime are spliced into the pattern itself. They come out as literal
            // text because Chinese characters, digits and ':' are not pattern letters, while MM,
            // dd and the first HH:mm are filled from the parsed start.
            String formatStr = formatSdf.format(date);
            LogUtil.e(TAG, "convertReserveCoachTime: 转换预约私教日期\n" + formatStr);
            return formatStr;
        }
        catch (ParseException e)
        {
            LogUtil.e(TAG, "convertReserveCoachTime: 预约私教 转换预约时间解析错误\n" + e.getMessage());
            // Callers get null on a bad day or start time, so they must check before displaying.
            return null;
        }
    }

    /**
     * 秒转时分秒
     */
    public static String Hourmin(String s)
    {
        // s is a count of seconds and must parse as an int; both parses throw
        // NumberFormatException otherwise. The product is taken in long so the milliseconds do not
        // overflow. Formatting uses GMT, so the fields equal the elapsed time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Long l = Long.valueOf(s);
        int livetime = Integer.parseInt(s);
        // With GMT formatting, 3661 seconds gives "01:01:01". HH is hour of day, so the hours stay
        // within 00–23.
        String format = simpleDateFormat.format(new Date(livetime * 1000L));
        return format;
    }

    /**
     * Treats s as epoch seconds and formats the calendar date as "yyyy.MM.dd". No time zone is
     * set, so the device's default zone decides the day.
     */
    public static String YearMon(String s)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Long l = Long.valueOf(s);
        int livetime = Integer.parseInt(s);
        String format = simpleDateFormat.format(new Date(livetime * 1000L));
        return format;
    }

    /**
     * Same conversion as YearMon, but the date is written with the Chinese year, month and day
     * characters.
     */
    public static String YearRI(String s)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Long l = Long.valueOf(s);
        int livetime = Integer.parseInt(s);
        String format = simpleDateFormat.format(new Date(livetime * 1000L));
        return format;
    }

    /**
     * 获取当前月份 (hasPrefix0: 月份是否补0)
     */
    public static String currentMonth(boolean hasPrefix0)
    {
        // With hasPrefix0 true, months below ten get a leading zero, as in "03"; otherwise the
        // bare number is used.
        String pattern = hasPrefix0 ? "yyyy年MM月" : "yyyy年M月";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        // The zone is fixed to Asia/Shanghai, so the month follows China time whatever the
        // device's zone is.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 支出数据格式化
     */
    public static String format4ExpendData(String sRln)
    {
        // Input without '-' is returned as is. Otherwise the first two '-' parts become year and
        // month, so "a-b" gives "a年b月" and any third part is dropped.
        if (!sRln.contains("-"))
            return sRln;
        String[] strings = sRln.split("-");
        return strings[0] + "年" + strings[1] + "月";
    }

    /**
     * Turns "a-b-c" into "a年b月c日"; input without '-' or with fewer than three parts is returned
     * unchanged.
     */
    public static String format4ExpendMonthDay(String sRln)
    {
        StringBuilder formatString = new StringBuilder();
        if (!sRln.contains("-"))
            return sRln;
        String[] strings = sRln.split("-");
        if (strings.length < 3)
            return sRln;
        return formatString.append(strings[0]).append("年")
                .append(strings[1]).append("月")
                .append(strings[2]).append("日")
                .toString();
    }


    /**
     * 动态格式化秒数(转时分秒)
     *
     * @param duration {@link long }
     * @param patternH {@link String } "h"
     * @param patternM {@link String } "m"
     * @param patternS {@link String } "s"
     * @return {@link String }
     */
    @SuppressLint("DefaultLocale")
    public static String formatSeconds2HHmm(long duration, String patternH, String patternM, String patternS)
    {
        // Builds a SimpleDateFormat pattern that only shows the units the duration needs; the unit
        // strings are spliced in as literals, which holds only while they contain no ASCII
        // letters, as with the Chinese defaults.
        StringBuilder stringBuilder = new StringBuilder();
        // Under a minute only seconds are shown: 45 gives "45秒" with the default units.
        if (duration < 60)
        {
            stringBuilder.append("ss").append(patternS);
        }
        else
        {
            long remainSecond = duration % 60;
            // The hour part is chosen when duration reaches 3600. Seconds are added only when they
            // are non-zero: 90 gives "01分30秒", 120 gives "02分" and 3600 gives "01小时00分".
            if (duration / 60 / 60 <= 0)
            {
                stringBuilder.append("mm").append(patternM);
                if (remainSecond != 0)
                    stringBuilder.append("ss").append(patternS);
            }
            else
            {
                stringBuilder.append("HH").append(patternH)
                        .append("mm").append(patternM);
                if (remainSecond != 0)
                    stringBuilder.append("ss").append(patternS);
            }
        }

        SimpleDateFormat format = new SimpleDateFormat(stringBuilder.toString(), Locale.CHINA);
        // GMT makes the formatted fields equal the elapsed time instead of a local clock time; HH
        // is hour of day, so hours stay within 00–23.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));

        String result =  format.format(new Date(duration * 1000L));
        LogUtil.e(TAG, "格式化时间: "
                + "\npattern    -> "+stringBuilder.toString()
                + "\nresult     -> "+result);
        return result;
    }

    /**
     * 动态格式化秒数(转时分秒)
     *
     * @param duration {@link long }
     * @return {@link String }
     */
    @SuppressLint("DefaultLocale")
    public static String formatSeconds2HHmm(long duration)
    {
        // Uses Chinese hour, minute and second units.
        return formatSeconds2HHmm(duration, "小时", "分", "秒");
    }

    /**
     * Fixed "HH:mm:ss" form in GMT: 59 gives "00:00:59" and 3661 gives "01:01:01".
     */
    public static String formatSeconds2HHmmss(long duration)
    {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(duration * 1000L));
    }

    /**
     * 格式化秒为数据详情的时间长度
     *
     * @param seconds {@link long }
     * @return {@link String }
     */
    public static String formatSecondInDataDetail(long seconds)
    {
        // Computes the fields by arithmetic rather than with a date formatter, so hours are not
        // limited to a day: 3725 gives "01:02:05" and 90000 gives "25:00:00".
        StringBuilder formatString = new StringBuilder();

        long h = seconds / 3600;
        if (h < 10)
            formatString.append("0");
        formatString.append(h).append(":");

        // Minutes are what remains after whole hours, divided by 60; seconds are taken separately
        // as the total mod 60.
        long m = (seconds - h * 3600) / 60;
        if (m < 10)
            formatString.append("0");
        formatString.append(m).append(":");

        long s = seconds % 60;
        if (s < 10)
            formatString.append("0");
        formatString.append(s);
        return formatString.toString();
    }

    /**
     * 格式化秒为数据详情的时间长度(省略0)
     *
     * @param seconds     {@link long }
     * @param patternHour {@link String } 时
     * @param patternMin  {@link String } 分
     * @param patternSec  {@link String } 秒
     * @return {@link String }
     */
    public static String formatSecondInDataDetailOmission(long seconds, String patternHour, String patternMin, String patternSec)
    {
        // Zero-valued parts are dropped entirely: with units 时, 分 and 秒, 3605 gives "1时5秒" and 0
        // gives an empty string.
        StringBuilder formatString = new StringBuilder();

        long h = seconds / 3600;
        if (h > 0)
            formatString.append(h).append(patternHour);

        // The minute count excludes whole hours, so 3725 yields m = 2 rather than 62.
        long m = (seconds - h * 3600) / 60;
        if (m > 0)
            formatString.append(m).append(patternMin);

        long s = seconds % 60;
        if (s > 0)
            formatString.append(s).append(patternSec);
        return formatString.toString();
    }

    /**
     * Expects at least three '-' parts; fewer throws ArrayIndexOutOfBoundsException before
     * formatting.
     */
    public static String formatDate4MyLesson(String dateString)
    {
        String[] sYMD = dateString.split("-");
        return formatDate4MyLesson(sYMD[0], sYMD[1], sYMD[2]);
    }

    /**
     * Single-character month and day parts get a leading zero, so month "3" and day "5" become
     * "03" and "05"; longer parts are kept as they are.
     */
    public static String formatDate4MyLesson(String sY, String sM, String sD)
    {
        StringBuilder formatDate = new StringBuilder();
        formatDate.append(sY).append("-")
                .append(sM.length() < 2 ? "0" + sM : sM).append("-")
                .append(sD.length() < 2 ? "0" + sD : sD)
                .toString();
        return formatDate.toString();
    }

    /**
     * Joins year and month with '-', padding a one-character month to two digits.
     */
    public static String formatMonth4MyLesson(String sY, String sM)
    {
        StringBuilder formatDate = new StringBuilder();
        formatDate.append(sY).append("-")
                .append(sM.length() < 2 ? "0" + sM : sM)
                .toString();
        return formatDate.toString();
    }

    /**
     * Expects at least two '-' parts; extra parts are ignored.
     */
    public static String formatMonth4MyLesson(String dateString)
    {
        String[] sYM = dateString.split("-");
        return formatMonth4MyLesson(sYM[0], sYM[1]);
    }


    /**
     * Current local date and time to the second, e.g. in the form "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatDate4CurDay()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(System.currentTimeMillis()));
    }


    /**
     * Current local date only, in "yyyy-MM-dd" form.
     */
    public static String formatDate4CurSecond()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * okgo 打印最终请求参数
     */
    public static LddLogcatListBean printParams(String tag, String url, HttpParams params)
    {
        // Always logs the built parameter string as well as returning it.
        return printParams(tag, url, params, true);
    }


    /**
     * okgo 打印最终请求参数
     *
     * @param tag    {@link String } 打印御用tag
     * @param url    {@link String } 请求接口
     * @param params {@link HttpParams }
     * @param show   是否打印到日志
     */
    public static LddLogcatListBean printParams(String tag, String url, HttpParams params, boolean show)
    {
        // When the config's DEBUG flag is off, nothing is built or logged and null is returned, so
        // callers must handle null.
        if (!LddConfig.instance().DEBUG)
            return null;
        try
        {
            StringBuilder paramsBuilder = new StringBuilder();
            // Each key contributes only its first value; a key with a null or empty list is
            // written as "key=". For a→[1,2] and b→[], the result is "a=1&b=".
            for (String key : params.urlParamsMap.keySet())
            {
                List<String> list = params.urlParamsMap.get(key);
                paramsBuilder.append(key).append("=")
                        .append(
                                (list == null || list.isEmpty()) ? "" : list.get(0))
                        .append("&");
            }

            // Drops the trailing '&' left by the loop; with no keys the string stays empty rather
            // than failing on substring.
            String  paramsPrint = paramsBuilder.length() == 0 ? "" : paramsBuilder.substring(0, paramsBuilder.length() - 1);

            if (show)
                LogUtil.e(TAG, "printParams: "+tag+"    url: " + url + "\n" + "?" + paramsPrint);

            // The returned bean carries tag, URL and parameter string so the caller can keep a log
            // entry even when show is false.
            return new LddLogcatListBean(tag, url, paramsPrint);
        }
        catch (Exception e)
        {
            if (show)
                LogUtil.e(TAG, "printParams: 打印参数异常\n" + e.getMessage());
            // Any error while reading the parameters is turned into a bean whose parameter text
            // starts with "异常: " rather than thrown.
            return new LddLogcatListBean(tag, url, "异常: " + e.getMessage());
        }
    }


    /**
     * okgo 打印最终请求参数
     *
     * @param tag    {@link String } 打印御用tag
     * @param url    {@link String } 请求接口
     * @param params {@link Map }
     */
    public static LddLogcatListBean printParams(String tag, String url, Map<String, String> params)
    {
        // Map variant: DEBUG off returns null, and here the result is always logged.
        if (!LddConfig.instance().DEBUG)
            return null;
        try
        {
            StringBuilder paramsBuilder = new StringBuilder();
            for (String key : params.keySet())
            {
                paramsBuilder.append(key)
                        .append("=")
                        .append(params.get(key))
                        .append("&");
            }

            // Values are appended through String concatenation, so a null value is written as
            // "null"; the trailing '&' is removed as in the HttpParams variant.
            String paramsPrint = paramsBuilder.length() == 0 ? "" : paramsBuilder.substring(0, paramsBuilder.length() - 1);
            LogUtil.e(TAG, "printParams: " + tag + "    url: " + url + "\n" + "?" + paramsPrint);

            return new LddLogcatListBean(tag, url, paramsPrint);
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "printParams: 打印参数异常\n" + e.getMessage());
            return new LddLogcatListBean(tag, url, "异常: " + e.getMessage());
        }
    }


    /**
     * 智能体重检测体型: 0-偏瘦,1-正常,2-肥胖
     * 智能体重检测体检项: 0-体重,1-体脂率,2-骨质,3-水分率,4-蛋白质,5-肌肉率,6-BMI,
     * 7-基础代谢,8-腰臀比,9-骨骼肌
     * 体质检测 身体素质集合
     */
    public static String convertUserDataBodyListType2Char(String sBodyState)
    {
        // Maps codes 0 to 9 to measurement item names; empty input, non-digit input and codes
        // outside 0–9 all give an empty string.
        if (TextUtils.isEmpty(sBodyState))
            return "";
        // isDigitsOnly rejects signs and spaces before parseInt runs, so "-1" and " 3" return ""
        // instead of being parsed.
        if (!TextUtils.isDigitsOnly(sBodyState))
            return "";

        switch (Integer.parseInt(sBodyState))
        {
            case 0:
                return "体重";
            case 1:
                return "体脂率";
            case 2:
                return "骨质";
            case 3:
                return "水分率";
            case 4:
                return "蛋白质";
            case 5:
                return "肌肉率";
            case 6:
                return "BMI";
            case 7:
                return "基础代谢";
            case 8:
                return "腰臀比";
            case 9:
                return "骨骼肌";
        }

        return "";
    }

    /**
     * 智能体重检测体型: 0-偏瘦,1-正常,2-肥胖
     * 智能体重检测体检项: 0-体重,1-体脂率,2-骨质,3-水分率,4-蛋白质,5-肌肉率,6-BMI,
     * 7-基础代谢,8-腰臀比,9-骨骼肌
     * <p>
     * 返回 低/正常/高
     */
    public static String[] convertUserDataBodyListType2Array(String sBodyState)
    {
        if (TextUtils.isEmpty(sBodyState))
            return null;
        if (!TextUtils.isDigitsOnly(sBodyState))
            return null;
        // Fills low, normal and high labels for codes 0 to 7 only; codes 8 and 9 have names in the
        // method above but fall to default here and return null.
        String[] judges = new String[3];
        switch (Integer.parseInt(sBodyState))
        {
            case 0:
                judges[0] = "偏瘦";
                judges[1] = "正常";
                judges[2] = "肥胖";
                break;
            case 1:
                judges[0] = "过低";
                judges[1] = "正常";
                judges[2] = "偏高";
                break;
            case 2:
                judges[0] = "偏低";
                judges[1] = "正常";
                judges[2] = "较高";
                break;
            case 3:
                judges[0] = "偏低";
                judges[1] = "正常";
                judges[2] = "偏高";
                break;
            case 4:
                judges[0] = "偏低";
                judges[1] = "正常";
                judges[2] = "偏高";
                break;
            case 5:
                judges[0] = "偏低";
                judges[1] = "正常";
                judges[2] = "较高";
                break;
            case 6:
                judges[0] = "偏瘦";
                judges[1] = "正常";
                judges[2] = "超重";
                break;
            case 7:
                judges[0] = "偏低";
                judges[1] = "正常";
                judges[2] = "较高";
                break;
            // Unknown codes return null rather than an empty array, so callers must check before
            // indexing.
            default:
                judges = null;
        }

        return judges;
    }


    /**
     * Inserts the size prefix pre before the file name: ".../pic.jpg" with "m_" becomes
     * ".../m_pic.jpg". Empty input gives "" and URLs without a dot or '/' come back unchanged.
     */
    private static String parseImg2Compress(String imgUrl, String pre)
    {
        if (TextUtils.isEmpty(imgUrl))
            return "";
        if (imgUrl.lastIndexOf(".") == -1)
            return imgUrl;
        // The extension is everything after the last dot of the whole URL, lowercased, so "GIF"
        // and "gif" match alike.
        String check = imgUrl.substring(imgUrl.lastIndexOf(".") + 1).toLowerCase();

        // Animated formats gif and webp are returned as is, without a size prefix.
        if (check.equals("gif"))
            return imgUrl;
        else if (check.equals("webp"))
            return imgUrl;

        if (imgUrl.lastIndexOf("/") == -1)
            return imgUrl;
        String lastName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
        // The check is contains, not startsWith, so any file name holding "b_", "m_" or "s_"
        // anywhere is treated as already prefixed and returned unchanged.
        if (lastName.contains("b_") || lastName.contains("m_") || lastName.contains("s_"))
            return imgUrl;
        // The directory part up to the last '/' is kept, and the prefix goes directly before the
        // original file name.
        String formatUrl = String.format(Locale.getDefault(), "%s/%s%s",
                imgUrl.substring(0, imgUrl.lastIndexOf("/")),
                pre, lastName);
        return formatUrl;
    }

    /**
     * Same result as parseImg2CompressForB.
     */
    public static String parseImg2Compress$B(String imgUrl)
    {
        return parseImg2Compress(imgUrl, "b_");
    }

    /**
     * Same result as parseImg2CompressForM.
     */
    public static String parseImg2Compress$M(String imgUrl)
    {
        return parseImg2Compress(imgUrl, "m_");
    }

    /**
     * Same result as parseImg2CompressForS.
     */
    public static String parseImg2Compress$S(String imgUrl)
    {
        return parseImg2Compress(imgUrl, "s_");
    }

    /**
     * 原图转压缩图 :b_
     *
     * @param imgUrl
     * @return
     */
    public static String parseImg2CompressForB(String imgUrl)
    {
        return parseImg2Compress(imgUrl, "b_");
    }

    /**
     * 原图转压缩图 :m_
     *
     * @param imgUrl
     * @return
     */
    public static String parseImg2CompressForM(String imgUrl)
    {
        return parseImg2Compress(imgUrl, "m_");
    }

    /**
     * 原图转压缩图 :s_
     *
     * @param imgUrl
     * @return
     */
    public static String parseImg2CompressForS(String imgUrl)
    {
        return parseImg2Compress(imgUrl, "s_");
    }


    /**
     * 压缩图转原图 若已经是原图或者不符合压缩图规则则原路返回 :去除 b_ m_ s_
     */
    public static String convertCompressImg2Origin(String compressImgUrl)
    {
        // When the file name starts with "b_", "m_" or "s_", those two characters are removed:
        // ".../m_pic.jpg" gives ".../pic.jpg". Empty input gives "".
        if (TextUtils.isEmpty(compressImgUrl))
            return "";

        // A URL with no '/' has no file-name part to test, so it is returned untouched.
        if (compressImgUrl.lastIndexOf("/") == -1)
            return compressImgUrl;

        String lastName = compressImgUrl.substring(compressImgUrl.lastIndexOf("/") + 1);
        // Only a leading "b_", "m_" or "s_" counts here, unlike the contains check used when
        // adding a prefix.
        if (!lastName.startsWith("b_") && !lastName.startsWith("m_") && !lastName.startsWith("s_"))
            return compressImgUrl;

        String formatUrl = String.format(Locale.getDefault(), "%s/%s",
                compressImgUrl.substring(0, compressImgUrl.lastIndexOf("/")), lastName.substring(2));
        LogUtil.e(TAG, "压缩图到原图 转换: \n压缩图    -> " + compressImgUrl
                + "\n原图      -> " + formatUrl);
        return formatUrl;
    }


    /**
     * Returns GIF only for a gif extension in any letter case; empty input, no dot or any other
     * extension gives NOR.
     */
    public static LddImgMimeType checkImgMimeType(String picUrl)
    {
        if (TextUtils.isEmpty(picUrl))
            return LddImgMimeType.NOR;

        if (picUrl.lastIndexOf(".") == -1)
            return LddImgMimeType.NOR;
        // The extension is taken after the last dot anywhere in the URL, lowercased before
        // comparing.
        String mimeType = picUrl.substring(picUrl.lastIndexOf(".") + 1).toLowerCase();
        LogUtil.e(TAG, "chechImgMimeType: 检查图片url类型\n" + mimeType);

        if (mimeType.equals("gif"))
            return LddImgMimeType.GIF;

        return LddImgMimeType.NOR;
    }

    /**
     * 判断是否是 gif 图片
     *
     * @param mment
     * @return
     */
    public static boolean checkImageGif(ImgBean mment)
    {
        // Uses the bean's picture URL; a null bean or empty URL counts as not gif.
        if (mment == null)
            return false;
        String picUrl = mment.getPicUrl();
        if (TextUtils.isEmpty(picUrl))
            return false;
        int lastIndex = picUrl.lastIndexOf(".");
        if (lastIndex > -1)
        {
            String suffix = picUrl.substring(lastIndex, picUrl.length());
            // The suffix keeps its dot and is tested with startsWith, so ".gif?x=1" matches, while
            // mixed case such as ".Gif" does not.
            return (suffix.startsWith(".gif") || suffix.startsWith(".GIF"));
        }
        return false;
    }

    /**
     * Unlike checkImgMimeType, empty input or a URL without a dot returns null rather than NOR.
     */
    public static LddImgMimeType checkMimeType(String url)
    {
        if (TextUtils.isEmpty(url))
            return null;
        int lastIndex = url.lastIndexOf(".");
        if (lastIndex > -1)
        {
            // Lowercased suffix checked with endsWith: ".GIF" gives GIF, ".mp4" gives MP4 and
            // anything else NOR.
            String suffix = url.substring(lastIndex).toLowerCase();
            if (suffix.endsWith(".gif"))
                return LddImgMimeType.GIF;
            else if (suffix.endsWith(".mp4"))
                return LddImgMimeType.MP4;
            else
                return LddImgMimeType.NOR;
        }
        return null;
    }

    /**
     * 判断是否是超长图 : 高度超过宽度的 3 倍
     *
     * @param mment
     * @return
     */
    public static boolean checkImageGreatLong(ImgBean mment)
    {
        // A null bean or a missing width or height returns false; a non-numeric size string makes
        // parseInt throw NumberFormatException.
        if (mment == null)
            return false;

        int width = TextUtils.isEmpty(mment.getPicWidth()) ? 0 : Integer.parseInt(mment.getPicWidth());
        int height = TextUtils.isEmpty(mment.getPicHeight()) ? 0 : Integer.parseInt(mment.getPicHeight());
        if (height == 0 || width == 0)
            return false;

        // Strictly more than three times the width: width 100 with height 301 is long, height 300
        // is not.
        return height > width * 3;
    }

    /**
     * json 解析
     */
    public static boolean checkJsonAvailable(String json)
    {
        // True only when the text parses as a JSON object with a "status" value readable as an
        // int, and also parses with Gson; any failure is logged and gives false.
        if (TextUtils.isEmpty(json))
            return false;
        try
        {
            // Throws when the top level is not an object or "status" is absent or not numeric,
            // which sends control to the catch.
            new JSONObject(json).getInt("status");
            new JsonParser().parse(json);
            return true;
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "isGoodJson: json 解析异常\n" + e.getMessage());
            return false;
        }
    }

    /**
     * 数字转汉字用的单位和数字
     */
    static String[] units = {"", "十", "百", "千", "万", "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿"};
    /**
     * numArray maps a digit 0–9 to its character; the units array above is indexed by a digit's
     * position counted from the right, with index 0 as the ones place.
     */
    static char[] numArray = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    /**
     * 格式化 int 输出简体汉字
     */
    public static String formatInt2Text(int num)
    {
        // Expects a non-negative num: a '-' sign is not a digit. Each digit takes the unit for
        // its position from the right, so 12345 gives
        // "一万二千三百四十五" and 105 gives "一百零五".
        char[] valueArr = String.valueOf(num).toCharArray();
        int len = valueArr.length;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            // Each char is turned into its digit value by parsing it as a one-character string.
            int n = Integer.valueOf(valueArr[i] + "");
            boolean isZero = n == 0;
            String unit = units[(len - 1) - i];
            if (isZero)
            {
                // A run of zeros writes one "零" only, at the first zero of the run: 1005 gives
                // "一千零", then the second zero is skipped, then "五".
                if (i > 0 && '0' == valueArr[i - 1])
                    continue;
                else
                    sb.append(numArray[n]);
            }
            else
            {
                sb.append(numArray[n]);
                sb.append(unit);
            }
        }

        // Trailing "零" left by zeros at the end are removed, so 100 becomes "一百" and 10000 "一万".
        // The length check keeps a lone "零" for 0.
        while (sb.length() > 1 && sb.charAt(sb.length() - 1) == '零')
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" time into a relative label such as "刚刚" or "5分钟前"; input that
     * fails the strict check or the parse is returned unchanged.
     */
    public static String formatDate4Moments(String originDate)
    {
        if (CsCharTools.checkValidDate(originDate, "yyyy-MM-dd HH:mm:ss"))
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            try
            {
                Date oDate = sdf.parse(originDate);
                long oMaintimeSecond = oDate.getTime();

                long curTimeSecond = System.currentTimeMillis();
                // Elapsed time in whole seconds. A future time gives a negative value, which falls
                // into the "刚刚" case.
                long offcetSecond = (curTimeSecond - oMaintimeSecond) / 1000;

                StringBuilder stringBuilder = new StringBuilder();

                // Worked numbers: 150 s gives "2分钟前" and 5000 s gives "1小时前", because the
                // divisions truncate.
                if (offcetSecond < 20) /*20秒以内为 刚刚*/
                    stringBuilder.append("刚刚");
                else if (offcetSecond >= 20 && offcetSecond <= 60) /*20秒~1分钟 为 xx秒前*/
                    stringBuilder.append(offcetSecond).append("秒前");
                else if (offcetSecond > 60 && offcetSecond <= 3600) /*1分钟~1小时内 为 xx分钟前*/
                    stringBuilder.append(offcetSecond / 60).append("分钟前");
                else if (offcetSecond > 3600 && offcetSecond <= 86400) /*1小时~1天内 为 xx小时前*/
                    stringBuilder.append(offcetSecond / 60 / 60).append("小时前");
                else
                {
                    Calendar time = Calendar.getInstance();
                    // The day is set to 1 before moving to the month's last day; getActualMaximum
                    // then reports the current month's length, e.g. 30 or 31.
                    time.set(Calendar.DAY_OF_MONTH, 1);
                    time.set(Calendar.DAY_OF_MONTH, time.getActualMaximum(Calendar.DAY_OF_MONTH));
                    int curMaxDayOfMonth = time.get(Calendar.DAY_OF_MONTH);
                    time.set(Calendar.YEAR, time.get(Calendar.YEAR));
                    // The current year's length in days, 365 or 366, which sets the bounds for the
                    // month and year cases.
                    int curMaxDayOfYear = time.getActualMaximum(Calendar.DAY_OF_YEAR);

                    // Months and years are sized by the current month and year. With a 30-day
                    // month, 40 days (3456000 s) gives 3456000 / 2592000 = 1, so "1月前"; anything
                    // past three years is shown as "3年前".
                    if (offcetSecond > 86400 && offcetSecond <= curMaxDayOfMonth * 86400) /*1天~1月内 为 xx天前*/
                        stringBuilder.append(offcetSecond / 86400).append("天前");
                    else if (offcetSecond > curMaxDayOfMonth * 86400 && offcetSecond <= curMaxDayOfYear * 86400) /*1月~1年内 为 xx月前*/
                        stringBuilder.append(offcetSecond / (curMaxDayOfMonth * 86400)).append("月前");
                    else if (offcetSecond > curMaxDayOfYear * 86400 && offcetSecond <= 3 * (curMaxDayOfYear * 86400)) /*1年~3年内 为 xx年前*/
                        stringBuilder.append(offcetSecond / (curMaxDayOfYear * 86400)).append("年前");
                    else
                        stringBuilder.append("3年前");

                }

                // The relative label replaces the input only on this path; both the invalid-date
                // path and a parse failure fall through to return the original string.
                originDate = stringBuilder.toString();

            }
            catch (ParseException e)
            {

            }
        }

        return originDate;
    }


    /**
     * 日期格式校验
     *
     * @param bTime
     * @param sPattern
     * @return
     */
    public static boolean checkValidDate(String bTime, String sPattern)
    {
        // Returns true only when bTime parses under sPattern. A null time, a null or bad pattern,
        // or a parse failure is caught and gives false.
        boolean bRet = false;
        SimpleDateFormat _simpleDateFormat = new SimpleDateFormat(sPattern, Locale.CHINA);
        try
        {
            // Strict parsing rejects out-of-range fields such as month 13 or day 32 instead of
            // rolling them into the next month.
            _simpleDateFormat.setLenient(false);
            // DateFormat.parse(String) reads from the start of the text and does not need the
            // whole string consumed, so trailing text after a valid date still passes.
            _simpleDateFormat.parse(bTime);
            bRet = true;
        }
        catch (Exception e)
        {
        }
        return bRet;
    }

    /**
     * 性别转换为图片 (当前统一返回透明图)
     */
    public static Drawable gender2Img(Context context, String gender, boolean white)
    {
        // All arguments are ignored: every call returns a new transparent drawable.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    public static Drawable gender2Img(Context context, String gender)
    {
        return gender2Img(context, gender, false);
    }


    /**
     * 数字转换,动态,精确到一位小数,动态化千和万
     */
    public static String parseNum4Moment(double origin, int dst)
    {
        // Formats without grouping separators and with at most three decimals, forcing '.' as the
        // decimal mark whatever the locale.
        DecimalFormat _decimalFormat = new DecimalFormat("#######.###");
        DecimalFormatSymbols _symbol = new DecimalFormatSymbols(Locale.ENGLISH);
        _symbol.setDecimalSeparator('.');
        _decimalFormat.setDecimalFormatSymbols(_symbol);

        // Values below 1000 are printed as they are: 999 gives "999" and 12.5 gives "12.5".
        if (origin < 1000)
        { /*小于1k*/
            return _decimalFormat.format(origin);
        }
        else if (origin >= 1000 && origin < 10000)
        { /*大于1k 小于1w*/
            // The value is first rounded to dst decimals in thousands, then trailing zeros are
            // dropped: 1234 with dst 1 gives 1.2, so "1.2k". Rounding can reach the next unit, as
            // 9999 gives "10k".
            String retain_1 = String.format(Locale.ENGLISH, "%." + dst + "f", origin / 1000);
            return _decimalFormat.format(Double.parseDouble(retain_1)) + "k";
        }
        else
        { /*大于1w+*/
            String retain_1 = String.format(Locale.ENGLISH, "%." + dst + "f", origin / 10000);
            return _decimalFormat.format(Double.parseDouble(retain_1)) + "w";
        }
    }

    public static String parseNum4Moment(double origin)
    {
        return parseNum4Moment(origin, 1);
    }

    /**
     * Rounds to one decimal and drops a trailing zero.
     */
    public static String formatNum4SportRecord(double origin)
    {
        return formatNum4SportRecord(origin, 1);
    }

    public static String formatNum4SportRecord(double origin, int dst)
    {
        DecimalFormat _decimalFormat = new DecimalFormat("########.###");
        DecimalFormatSymbols _symbol = new DecimalFormatSymbols(Locale.ENGLISH);
        _symbol.setDecimalSeparator('.');
        _decimalFormat.setDecimalFormatSymbols(_symbol);
        // Rounds with String.format to dst places, then reformats to drop trailing zeros: 2.50
        // becomes "2.5", 3.00 becomes "3" and 1.234 with dst 2 becomes "1.23".
        return _decimalFormat.format(Double.parseDouble(String.format(Locale.ENGLISH, "%." + dst + "f", origin)));
    }

    /**
     * 数字格式化 只保留(dst)位小数,但是不做四舍五入
     */
    public static String formatNumIncludeZeroWithoutRouding(double origin, int dst)
    {
        // Formats to seven decimals first, then cuts to dst decimals without rounding again, so
        // dst must be between 0 and 7 for the substring to stay in range.
        DecimalFormat _decimalFormat = new DecimalFormat("0.0000000");
        DecimalFormatSymbols _symbol = new DecimalFormatSymbols(Locale.ENGLISH);
        _symbol.setDecimalSeparator('.');
        _decimalFormat.setDecimalFormatSymbols(_symbol);
        String originStr = _decimalFormat.format(origin);
        if (originStr.contains("."))
        {
            // The cut keeps the dot plus dst characters: 3.14159 becomes "3.1415900" and dst 2
            // gives "3.14", dst 0 gives "3.".
            return originStr.substring(0, originStr.lastIndexOf(".") + 1 + dst);
        }
        else
            return "";
    }

    /**
     * 数字格式化 只保留(dst)位小数 直接四舍五入
     */
    public static String formatNumIncludeZeroWithRouding(double origin, int dst)
    {
        // Builds dst zeros after "0." so the pattern always shows exactly dst decimals, padding
        // with zeros: 1.5 with dst 2 gives "1.50".
        String md = "";
        if (dst > 0)
        {
            for (int i = 0; i < dst; i++)
            {
                md += "0";
            }
        }
        DecimalFormat _decimalFormat = new DecimalFormat("0." + md);
        DecimalFormatSymbols _symbol = new DecimalFormatSymbols(Locale.ENGLISH);
        _symbol.setDecimalSeparator('.');
        _decimalFormat.setDecimalFormatSymbols(_symbol);
        // DecimalFormat rounds with its default HALF_EVEN mode, so 0.125 with dst 2 gives "0.12",
        // not "0.13".
        return _decimalFormat.format(origin);
    }

    public static boolean isDoubleOrFloat(String str)
    {
        // Accepts an optional sign, digits and at most one dot with a digit on some side, such as
        // "12", "-1.5", "3." or ".5"; "", "+" and "1.2.3" do not match. A null str throws.
        String reg = "^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 取备注 : 涉及昵称 备注
     */
    public static String parseRemarkOrNickname(String nickname, String remark)
    {
        // A non-empty remark wins over the nickname; when both are empty a fixed generic user
        // label is returned.
        if (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(remark))
            return "健身用户";

        if (!TextUtils.isEmpty(remark))
            return remark;
        else
            return nickname;
    }

    public static String parseRemarkOrNicknameOfReview(String nickname, String remark)
    {
        // Same choice as parseRemarkOrNickname, but with both empty the result is an empty string.
        if (TextUtils.isEmpty(nickname) && TextUtils.isEmpty(remark))
            return "";

        if (!TextUtils.isEmpty(remark))
            return remark;
        else
            return nickname;
    }


    /**
     * 中文转 unicode
     */
    public static String char2Unicode(String str)
    {
        // Escapes every UTF-16 char, not only Chinese ones; empty or null input gives "".
        if (TextUtils.isEmpty(str))
            return "";

        StringBuilder unicode = new StringBuilder();
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            unicode.append("\\u").append(Integer.toHexString(c));
        }

        return unicode.toString();
    }

    /**
     * 上课时间转换 : "12"->周一、二
     */
    public static String char2WeekOfClubDetail(String origin)
    {
        // Each digit char is a weekday code 1 (Monday) to 7 (Sunday): "12" gives "周一、二". Empty
        // input gives "".
        if (TextUtils.isEmpty(origin))
            return "";

        char[] result = origin.toCharArray();
        // Any seven-character input is shown as the full week, without looking at its contents.
        if (result.length == 7)
            return "周一到周日";

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < result.length; i++)
        {
            char dst = result[i];
            if (i == 0)
                stringBuilder.append("周");
            // Non-digit chars are skipped. Digits outside 1–7 map to an empty name through
            // convertWeek4NumOfClub, but still get a separator.
            if (TextUtils.isDigitsOnly(String.valueOf(dst)))
            {
                stringBuilder.append(convertWeek4NumOfClub(Integer.parseInt(String.valueOf(dst))));
                stringBuilder.append(i == result.length - 1 ? "" : "、");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * 日期格式化->(yyyy年MM月dd日)
     */
    public static String formatDate4ClubDetail(String organization)
    {
        // Reformats a "yyyy-MM-dd" prefix with Chinese year, month and day characters and keeps
        // any text after the first space. On a parse failure the input comes back unchanged.
        if (TextUtils.isEmpty(organization))
            return "";
        SimpleDateFormat sdfRes = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE);
        SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        try
        {
            // parse reads only the leading date, so a value that also holds a time after a space
            // still parses.
            Date o = _sdf.parse(organization);

            // The suffix starts at the space itself, so "…-05 10:00" keeps " 10:00" after the
            // reformatted date.
            String time = organization.contains(" ") ?
                    organization.substring(organization.indexOf(" "), organization.length()) :
                    "";
            return sdfRes.format(o)+time;
        }
        catch (ParseException e)
        {
            LogUtil.e(TAG, "formatDate4ClubDetail: 日期转换格式异常\n" + e.getMessage());
        }
        return organization;
    }

    /**
     * 浏览次数格式化:
     * 小于100 为 <100次浏览
     * 否则保留首位数字其余补0, 如 356 -> 300+次浏览
     */
    public static SpannableString formatReadingCount4Moment(int origin)
    {
        // Counts below 100, negatives included, read "<100次浏览". Larger counts keep the first digit
        // and zero the rest: 356 gives "300+次浏览" and 12345 gives "10000+次浏览".
        String dst = "";
        if (origin < 100)
            dst = "<100次浏览";
        else
        {
            String ostr = String.valueOf(origin);
            int first = Integer.parseInt(String.valueOf(ostr.charAt(0)));
            // first × 10^(digits − 1) is computed in double and cast back to int; for 356 that is
            // 3 × 10² = 300.
            dst = String.format(Locale.CHINESE, "%d+次浏览", (int) (first * Math.pow(10, ostr.length() - 1)));
        }

        SpannableString spannableString = new SpannableString(dst);

        // Only the rounded form contains '+', and that single character gets LddTopAlignSpan with
        // the arguments -0.35f and 0.8f.
        if (dst.contains("+"))
        {
            int anchorIndex = dst.indexOf("+");
            spannableString.setSpan(new LddTopAlignSpan(-0.35f, 0.8f),
                    anchorIndex, anchorIndex + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * 日期判断, 判断两个日期之间的差距 是不是超过 N年 (一年以 365 天为标准)
     *
     * @return
     */
    public static boolean compareDateAndDate(String start, String end, int diff_year)
    {
        // Compares an inclusive day count against 365 per year, so two years needs at least 730
        // days with both ends counted.
        return calculateYearOfDateOffset(start, end) >= diff_year * 365;
    }

    /**
     * 计算两个日期相差的天数 : 包头又包尾
     *
     * @return
     */
    public static int calculateYearOfDateOffset(String recivestartTime, String reciveEndTime)
    {
        // Returns an inclusive day count despite the name: the same date twice gives 1 and
        // consecutive dates give 2. Null input or a parse failure gives 0.
        if (recivestartTime == null || reciveEndTime == null)
            return 0;
        int year = 0;
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        Date start_date;
        Date end_date;
        try
        {
            start_date = bartDateFormat.parse(recivestartTime);
            end_date = bartDateFormat.parse(reciveEndTime);
            if (start_date == null || end_date == null)
                return 0;
            // The millisecond difference is divided by 86400000 and truncated before adding 1 for
            // the end day.
            int days = (int) ((end_date.getTime() - start_date.getTime()) / (1000 * 3600 * 24)) + 1;
            year = days;
        }
        catch (ParseException e)
        {
        }
        return year;
    }

    /**
     * 格式化手机注销申请账号 : 中间四位替换为 xxxx
     */
    public static String formatPhoneForIgnore(String originPhone)
    {
        // Only an exact 11-character value is masked: the first three and last four characters
        // stay and the middle four become "xxxx"; other lengths come back unchanged.
        if (TextUtils.isEmpty(originPhone))
            return "";
        if (originPhone.length() != 11)
            return originPhone;
        return originPhone.substring(0, 3) + "xxxx" + originPhone.substring(7);
    }

    /**
     * 预约私教 : 时间转换为周天
     */
    public static String convertDateToWeek(String date)
    {
        // Returns "周" plus the weekday character for a "yyyy-MM-dd" date; empty input or any parse
        // failure gives "".
        if (TextUtils.isEmpty(date))
            return "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        try
        {
            Date parse = sdf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parse);
            // DAY_OF_WEEK 1 is Sunday and 7 is Saturday.
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            StringBuilder weekString = new StringBuilder();
            weekString.append("周");
            switch (week)
            {
                case 1:
                    weekString.append("日");
                    break;
                case 2:
                    weekString.append("一");
                    break;
                case 3:
                    weekString.append("二");
                    break;
                case 4:
                    weekString.append("三");
                    break;
                case 5:
                    weekString.append("四");
                    break;
                case 6:
                    weekString.append("五");
                    break;
                case 7:
                    weekString.append("六");
                    break;
                default:
                    // An unexpected weekday value clears the "周" prefix so the method returns ""
                    // rather than a bare prefix.
                    weekString.delete(0, weekString.length());
                    break;
            }
            return weekString.toString();
        }
        catch (Exception e)
        {
            return "";
        }

    }

    /**
     * 取最后一个"·"之后的馆名
     * "A·B·C"->"C"
     */
    public static String formatStoreName(String origin)
    {
        // Keeps the text after the last '·': "A·B·C" gives "C"; without '·' the name is returned
        // whole.
        if (TextUtils.isEmpty(origin))
            return "";
        return origin.lastIndexOf("·") > -1 ?
                origin.substring(origin.lastIndexOf("·") + 1, origin.length())
                : origin;
    }

    /**
     * 馆名含三段时去掉中间一段
     * "A·B·C"->"A·C"
     */
    public static String formatStoreNameWithoutCenter(String origin)
    {
        if (TextUtils.isEmpty(origin))
            return "";
        if (origin.contains("·"))
        {
            // Only a name that splits into exactly three parts is shortened; two parts or four or
            // more are returned unchanged.
            String[] strings = origin.split("·");
            if (strings.length == 3)
                origin = strings[0] + "·" + strings[2];
        }
        return origin;
    }


    /**
     * oyx 卡路里对应的食物列表
     *
     * @param origin 千卡
     * @return key: 每份的卡路里, value: 单位+食物名
     */
    private static List<Pair<Integer, String>> shareDataConvertListViaOyxCalorie(int origin)
    {
        // Picks one food tier by value: up to 50, up to 200, up to 400, then above. Each pair
        // holds the calories of one unit and a unit-plus-name label.
        List<Pair<Integer, String>> list = new ArrayList<>();
        if (origin <= 50)
        {
            list.add(Pair.create(10, "碗米粥"));
            list.add(Pair.create(17, "根丝瓜"));
            list.add(Pair.create(25, "杯西瓜汁"));
            list.add(Pair.create(26, "个西红柿"));
            list.add(Pair.create(29, "个柠檬"));
            list.add(Pair.create(30, "个奇异果"));
            list.add(Pair.create(37, "个虾饺"));
            list.add(Pair.create(42, "瓶百事可乐"));
            list.add(Pair.create(43, "瓶可口可乐"));
            list.add(Pair.create(45, "个雪梨"));
            list.add(Pair.create(46, "个鸡蛋"));
            list.add(Pair.create(50, "个橙子"));
        }
        else if (origin <= 200)
        {
            list.add(Pair.create(56, "份蓝莓"));
            list.add(Pair.create(60, "份土豆泥"));
            list.add(Pair.create(70, "份冬瓜汤"));
            list.add(Pair.create(80, "袋苏打饼"));
            list.add(Pair.create(90, "杯杏仁茶"));
            list.add(Pair.create(100, "根玉米"));
            list.add(Pair.create(126, "个甜筒"));
            list.add(Pair.create(134, "份香菇鸡肉粥"));
            list.add(Pair.create(156, "杯九珍果汁"));
            list.add(Pair.create(160, "份叉烧包"));
            list.add(Pair.create(177, "份肉包子"));
            list.add(Pair.create(186, "份猪肉蛋堡"));
        }
        else if (origin <= 400)
        {
            list.add(Pair.create(206, "份香辣鸡翅"));
            list.add(Pair.create(214, "份芝士圈"));
            list.add(Pair.create(215, "份豆沙包"));
            list.add(Pair.create(230, "份吐司"));
            list.add(Pair.create(253, "份鸭肉饭"));
            list.add(Pair.create(263, "份黑麦面包"));
            list.add(Pair.create(270, "块牛肉丸"));
            list.add(Pair.create(289, "份雪顶咖啡"));
            list.add(Pair.create(386, "份油条"));
            list.add(Pair.create(390, "份鸡米花"));
        }
        else
        {
            list.add(Pair.create(421, "份大薯条"));
            list.add(Pair.create(440, "份田园鸡腿堡"));
            list.add(Pair.create(472, "袋方便面"));
            list.add(Pair.create(521, "份锅巴"));
            list.add(Pair.create(570, "份老北京鸡肉卷"));
            list.add(Pair.create(590, "份香辣鸡腿堡"));
        }

        return list;
    }

    /**
     * noyx 重量(kg)对应的动物列表
     *
     * @param origin kg
     * @return key: 单只的重量, value: 单位+动物名
     */
    private static List<Pair<Integer, String>> shareDataConvertListViaNoyxCalorie(int origin)
    {
        // Picks one animal tier by weight: up to 50, 100, 900, 3000, 10000, then above. Each pair
        // holds the weight of one animal and its unit-plus-name label.
        List<Pair<Integer, String>> list = new ArrayList<>();
        if (origin <= 50)
        {
            list.add(Pair.create(5, "只布偶猫"));
            list.add(Pair.create(6, "条柴犬"));
            list.add(Pair.create(8, "只考拉"));
        }
        else if (origin <= 100)
        {
            list.add(Pair.create(30, "只山羊"));
            list.add(Pair.create(50, "只袋鼠"));
            list.add(Pair.create(60, "只猎豹"));
        }
        else if (origin <= 900)
        {
            list.add(Pair.create(80, "头麋鹿"));
            list.add(Pair.create(240, "只美洲狮"));
            list.add(Pair.create(350, "匹斑马"));
            list.add(Pair.create(400, "头牦牛"));
        }
        else if (origin <= 3000)
        {
            list.add(Pair.create(400, "头北极熊"));
            list.add(Pair.create(500, "头棕熊"));
            list.add(Pair.create(700, "只长颈鹿"));
            list.add(Pair.create(1000, "头海狮"));
        }
        else if (origin <= 10000)
        {
            list.add(Pair.create(1000, "头驼鹿"));
            list.add(Pair.create(2500, "头河马"));
            list.add(Pair.create(3000, "头犀牛"));
            list.add(Pair.create(6000, "头非洲象"));
        }
        else
        {
            list.add(Pair.create(8000, "条鲸鲨"));
            list.add(Pair.create(9000, "条虎鲸"));
            list.add(Pair.create(15000, "条鲸鱼"));
        }

        return list;
    }


    /**
     * 分享数据转换 : 随机取一项, 返回 (数量, 单位+名称)
     *
     * @param oCal  数值
     * @param isOyx true: 按 oyx 卡路里换算食物, false: 按 noyx 重量换算动物
     * @return
     */
    public static Pair<String, String> convertShareTotalData(int oCal, boolean isOyx)
    {
        // Each tier list is non-empty, so the random pick below always has at least one entry.
        List<Pair<Integer, String>> listCal;
        if (isOyx)
        { /*走 oyx: 0-50;50-200;200-400;400-*/
            listCal = shareDataConvertListViaOyxCalorie(oCal);
        }
        else
        { /*走 noyx: 0-50;50-100;100-900;900-3千;3千-1万;1万-*/
            listCal = shareDataConvertListViaNoyxCalorie(oCal);
        }

        // A new Random per call makes the chosen comparison item differ between calls with the
        // same input.
        Random random = new Random();
        Pair<Integer, String> pair = listCal.get(random.nextInt(listCal.size()));

        // How many units of the chosen item oCal equals, e.g. 100 kcal against a 56 kcal item
        // gives 1.786.
        double retainPerGram = oCal / pair.first.doubleValue();
        // The count is raised to the next half or whole: 1.786 has a fraction of at least 0.5 and
        // becomes 2.0, shown as "2"; 100 against a 70 kcal item gives 1.429, which becomes 1.5.
        String tmp = formatNum4SportRecord(Math.floor(retainPerGram) + (retainPerGram % 1 < 0.5 ? 0.5 : 1.0), 2);
        return Pair.create(
                tmp,
                pair.second);
    }


    /**
     * 手机号脱敏,替换中间四位为 **** , 用于展示
     *
     * @param originPhone
     * @return
     */
    public static String formatPhone2WithoutSensitivity(String originPhone)
    {
        // Empty or null input is returned as it came, so null stays null.
        if (TextUtils.isEmpty(originPhone))
            return originPhone;
        if (originPhone.length() != 11)
            return originPhone;
        // Masks only when the value is three digits, four digits and four digits; an 11-character
        // value with other characters does not match and comes back unchanged.
        return originPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }


    /**
     * 检查非空字符串
     *
     * @param str {@link String}
     * @return {@link boolean} true:有效 false:无效
     */
    public static boolean checkStringValid(String str)
    {
        // False for null, empty and whitespace-only strings; any non-blank text is valid.
        if (TextUtils.isEmpty(str))
            return false;
        if (TextUtils.isEmpty(str.trim()))
            return false;
        return true;
    }


    /**
     * 格式化标准日期: format yyyy-MM-dd HH:mm
     *
     * @param format
     * @param origin
     * @return
     */
    public static String formatNormalDateWithPattern(String format, String origin)
    {
        // Parses origin as "yyyy-MM-dd HH:mm" and reformats it with the caller's pattern; empty
        // input gives "".
        if (TextUtils.isEmpty(origin))
            return "";
        try
        {
            SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            Date o = format0.parse(origin);

            SimpleDateFormat format1 = new SimpleDateFormat(format, Locale.CHINA);
            return format1.format(new Date(o.getTime()));
        }
        catch (Exception e)
        {
            // Any failure, whether an unparsable origin or an invalid format pattern, falls back
            // to the original text.
            return origin;
        }
    }


    /**
     * 检查url合法
     */
    public static boolean checkUrlIsHttp(String url)
    {
        // Any string starting with "http" passes, which already covers "https"; empty or null
        // gives false.
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    /**
     * 保存图片返回图片类型用
     *
     * @param imgUrl 资源路径
     * @return 图片类型
     */
    public static String obtainPictureType(String imgUrl)
    {
        // Returns the text after the last dot of the file name; with no dot, lastIndexOf gives -1
        // and the whole name is returned. Empty input gives "png".
        try
        {
            if (!TextUtils.isEmpty(imgUrl))
            {
                File file = new File(imgUrl);
                String name = file.getName();
                return name.substring(name.lastIndexOf(".") + 1);
            }
        }
        catch (Exception e)
        {
        }
        return "png";
    }

    //日期的操作
    //日期加 num 天后对应的周几
    public static String getWeekDay(String today, String pattern, int num)
    {
        // today must parse with pattern. The result is the weekday label num days later, or "今天"
        // when that day is the current date.
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try
        {
            date = format.parse(today);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        // calendar.add moves across month and year ends, so adding 3 days to the 30th of a 31-day
        // month lands on the 2nd of the next.
        calendar.setTime(date);
        //加 num 天
        calendar.add(Calendar.DATE, num);
        return getWeekStrFriend(calendar.getTime());
    }

    /**
     * Parses today with pattern, adds addday days and reformats the result with the pattern rrn.
     */
    public static String getAddDay(String today, String pattern, int addday, String rrn)
    {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try
        {
            date = format.parse(today);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //加 addday 天
        calendar.add(Calendar.DATE, addday);
        format = new SimpleDateFormat(rrn);
        return format.format(calendar.getTime());
    }

    /**
     * The Log.e calls only trace the weekday number and timestamps; they do not affect the result.
     */
    public static String getWeekStrFriend(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Log.e("getWeekStr", "getWeekStr: " + calendar.get(Calendar.DAY_OF_WEEK));
        Log.e("getWeekStr", "getWeekStr: " + calendar.getTimeInMillis() + ",---->" + System.currentTimeMillis());
        // Compares the calendar dates, not the exact times, both formatted as "yyyy-MM-dd" in the
        // default zone, so any time on the current day gives "今天".
        if (getShowDatetime(calendar.getTimeInMillis(), "yyyy-MM-dd").equals(getShowDatetime(System.currentTimeMillis(), "yyyy-MM-dd")))
        {
            return "今天";
        }
        // DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes WEEK_LIST, whose first
        // entry is Sunday.
        return WEEK_LIST[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Formats a millisecond time with the given pattern in the device's default zone and locale.
     */
    public static String getShowDatetime(long timeInMillis, String pattern)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(timeInMillis));
    }

    /**
     * 获取当前的年月日
     *
     * @return
     */
    public static String getNowDate()
    {
        // Current local date as "yyyy-MM-dd".
        return getShowDatetime(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /**
     * 获取今天加 addday 天的日期 (MM月dd日)
     *
     * @param addday
     * @return
     */
    public static String getTodayUtil30(int addday)
    {
        // Formats the current time and then parses it back with the same pattern in getAddDay, so
        // the day arithmetic starts from now.
        String today = getShowDatetime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        Log.e(TAG, "getTodayUtil30: " + today);
        return getAddDay(today, "yyyy-MM-dd HH:mm:ss", addday, "MM月dd日");
    }

    /**
     * 使用java正则表达式去掉多余的.与0
     */
    public static String subZeroAndDot(String s)
    {
        // Only strings with a dot after the first character are trimmed: "1.500" becomes "1.5",
        // "2.0" becomes "2", while "100" and ".5" stay as they are.
        if (s.indexOf(".") > 0)
        {
            // The pattern is anchored at the end, so every trailing zero is removed, not only one.
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * Accepts every name, whatever its content.
     */
    public static boolean checkUserName(String name)
    {
        return true;
    }

    /**
     * 周天转换 daysOfClub
     *
     * @param oDay 1-7
     * @return
     */
    public static String convertWeek4NumOfClub(int oDay)
    {
        // Maps 1 to Monday's character through 7 to Sunday's; any other value gives an empty
        // string.
        String conVert = "";
        switch (oDay)
        {
            case 1:
                conVert = "一";
                break;
            case 2:
                conVert = "二";
                break;
            case 3:
                conVert = "三";
                break;
            case 4:
                conVert = "四";
                break;
            case 5:
                conVert = "五";
                break;
            case 6:
                conVert = "六";
                break;
            case 7:
                conVert = "日";
                break;
        }

        return conVert;
    }


    /**
     * 百分比 :( X/次数 * 100)
     */
    public static double percentWithXAndO(double XNumber, double ONumberd)
    {
        // A zero divisor returns 0 instead of Infinity or NaN. Otherwise 3 and 4 give 75.0.
        if (ONumberd == 0.0d)
            return 0;
        return XNumber / ONumberd * 100;
    }
}
