/*
 * Builds a daily sharing card inside a fragment: it sizes the card from the screen width, asks a
 * DailySharePresenter for the data of one day, and fills avatar, club, user line, slogan,
 * background and, for share type 1, styled statistic lines. initView attaches the presenter and
 * sends the request. The result comes back through onLesson or onFailed. onLesson stores the bean,
 * starts the Glide background load, then runs onHiddenChanged and setData. onHiddenChanged passes
 * the laid-out content root and the background bitmap to the IShareDailyCallback, or null when
 * nothing is ready, so the callback must be set before data arrives or those hand-offs are lost.
 */
package cn.welviren.customer.ui.home.daily_share

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.doOnLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseKtLazyWithHiddenFragment
import cn.welviren.customer.bean.SunpigDailyShareBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsCharTools
import cn.welviren.customer.util.GzSpanTypeface
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSUserAvatar
import cn.welviren.customer.widget.camera_view.util.LogUtil
import cn.welviren.customer.widget.datepicker.CSDateUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.math.RoundingMode

/**
 * Acts as the IShareData view for DailySharePresenter; shareData, loaded and blurBitmap are the
 * state shared between the presenter callbacks, setData and onHiddenChanged.
 */
class FmShareData : BaseKtLazyWithHiddenFragment(), IShareData
{

    private val TAG: String = FmShareData::class.java.simpleName
    private val presenter: DailySharePresenter = DailySharePresenter()
    // Stays null until onLesson gets a non-null bean; setData reads every field with a fallback
    // such as "0" or "".
    private var shareData: SunpigDailyShareBean? = null
    // Read from the "share_daily_type" argument; only the value 1 makes setData build the calorie
    // and sport lines.
    private var shareType: Int =0
    // Kept after the background loads so it can be handed to the callback again each time the page
    // becomes visible.
    private var blurBitmap: Bitmap? = null

    // Milliseconds; it is both the date sent to the presenter and the date printed in the user
    // line, so the two always match.
    private var curDateIndex = System.currentTimeMillis()

    companion object
    {
        // The argument keys written here must match the ones initView reads; dateIndex defaults to
        // the time of this call, not the time of display.
        fun instance(type: Int,   dateIndex: Long=System.currentTimeMillis()): FmShareData
        {
            val fm = FmShareData()
            val args = Bundle()
            args.putInt("share_daily_type", type)
            args.putLong("dateIndex", dateIndex)
            fm.arguments = args
            return fm
        }
    }

    // Set to true only by onLesson with a non-null bean; while false, onHiddenChanged always
    // reports a null view.
    private var loaded: Boolean = false

    override fun onInvisible()
    {
    }

    fun recycle()
    {
    }

    override fun layoutResId(): Int
    {
        return R.layout.layout_fm_share_data
    }

    override fun initView()
    {
        shareType = arguments?.getInt("share_daily_type") ?: 0
        //设置root现在的尺寸
        val rootParams = view!!.findViewById<FrameLayout>(R.id.asds_layout_content_root).layoutParams
        // Card height is (screen width - 32dp) * 1.29; for a 1080px screen where 32dp is 96px that
        // gives 984 * 1.29 = 1269.36, truncated to 1269px.
        val backgroundRate = 1.29
        rootParams.height = ((resources.displayMetrics.widthPixels - ViewUtils.dp2px(resources, 32f)) * backgroundRate).toInt()
        view!!.findViewById<FrameLayout>(R.id.asds_layout_content_root).layoutParams = rootParams
        //显示内容
        (view!!.findViewById<LinearLayout>(R.id.layout_fm_share_data_sub_root)).visibility = View.VISIBLE
        //顶部间距
        val lp = view!!.findViewById<TextView>(R.id.layout_fm_share_data_random_excite).layoutParams
        // Only MarginLayoutParams carry topMargin; assigning the params back makes the view apply
        // the new margin.
        if (lp is ViewGroup.MarginLayoutParams)
        {
            lp.topMargin = ViewUtils.dp2px(resources, 15f)
            view!!.findViewById<TextView>(R.id.layout_fm_share_data_random_excite).layoutParams = lp
        }

        // Attaching before the request lets the presenter's answer reach onLesson or onFailed on
        // this fragment.
        presenter.attach(this)
        curDateIndex = arguments?.getLong("dateIndex") ?: System.currentTimeMillis()
        presenter.getMainShareData(0,curDateIndex)
    }

    override fun data()
    {
    }

    private fun setData()
    {
        //头像
        view!!.findViewById<CSUserAvatar>(R.id.layout_fm_share_data_avatar)
                .loadHeader(CSLocalRepo.avatar(), if (CSLocalRepo.gender() == 1) R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male)
        //会所logo
        CSImageLoader.display(view!!.findViewById<CSImageView>(R.id.share_data_clubPic),
                Uri.parse(CSLocalRepo.clubLogo()), R.color.transparent, true, false, 0, true, false)
        //会所名
        view!!.findViewById<TextView>(R.id.share_data_clubName).text = CSLocalRepo.clubName()
        //用户信息
        val nickname = shareData?.nickName ?: ""
        // Formats the date as year, month and day followed by Chinese unit characters, placed
        // after the nickname on the second line.
        val yymmdd = CSDateUtils.format(curDateIndex, "yyyy年MM月dd日")
        val userinfo = "$nickname\n$yymmdd ${CSLocalRepo.curStoreName()}"
        val spannableUser = SpannableString(userinfo)
        // Both spans run from the newline to the end, so only the date and store line turn grey at
        // 8dp while the nickname keeps the TextView style; with an empty nickname the newline is
        // at index 0 and the whole text is styled.
        spannableUser.setSpan(ForegroundColorSpan(Color.parseColor("#DADADA")), userinfo.indexOf("\n"), spannableUser.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableUser.setSpan(AbsoluteSizeSpan(ViewUtils.dp2px(resources, 8f)), userinfo.indexOf("\n"), spannableUser.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.layout_fm_share_data_user_info).text = spannableUser

        if (shareType == 1)
        {
            // Both values are strings from the bean; a missing one shows as "0".
            val arrivalStoreNum = shareData?.arrivalStoreNum ?: "0"
            val calorie = shareData?.calorie ?: "0"
            val cont = "第${arrivalStoreNum}次到店锻炼" +
                    "\n" +
                    "今日消耗" +
                    "\n" +
                    "$calorie Kcal"
            // The 15sp span runs from the first to the last newline and covers the middle line;
            // the calorie span uses lastIndexOf so that when the count equals the calorie (say
            // both "3") it hits the number before " Kcal", not the one in the first line.
            val spannable = SpannableString(cont)
            //着色
            spannable.setSpan(ForegroundColorSpan(resColor(R.color.color_white)),
                    cont.indexOf("\n"), cont.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            //第一段字体大小
            spannable.setSpan(AbsoluteSizeSpan(ViewUtils.sp2px(resources, 15f)),
                    cont.indexOf("\n"), cont.lastIndexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            //卡路里数字字体
            spannable.setSpan(GzSpanTypeface("", ResourcesCompat.getFont(requireContext(), R.font.font_daily_share_data),
                    ViewUtils.sp2px(requireContext(), 36f), resColor(R.color.color_white)),
                    cont.lastIndexOf(calorie), cont.lastIndexOf(calorie) + calorie.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            view!!.findViewById<TextView>(R.id.layout_fm_share_data_sub_tv_cont)
                    .text = spannable


            //set 有氧，无氧，课程，私教
            val spanBuilder = SpannableStringBuilder()
            //玩动里程
            if ((shareData?.totalDistance?.toDouble() ?: 0.0) > 0)
            {
                // Each stat line has the shape "word number unit", and the spans run from the
                // first to the last space to cover just the number, which holds only while the
                // resource words contain no spaces.
                val word_run = resString(R.string.share_data_spannable_word_run)
                // Scales totalDistance by 0.001 and rounds down, so a fraction never rounds the
                // shown distance up.
                val word_kms = CSSysUtil.formatNum(shareData?.totalDistance!!.toDouble() * 0.001,
                        roundingMode = RoundingMode.FLOOR)
                val word_km = resString(R.string.share_data_spannable_word_unit_km)
                val run = "$word_run $word_kms $word_km"
                val spannableRun = SpannableString(run)
                spannableRun.setSpan(GzSpanTypeface("", ResourcesCompat.getFont(requireContext(), R.font.font_daily_share_data),
                        ViewUtils.sp2px(requireContext(), 26f), resColor(R.color.color_white)),
                        run.indexOf(" "), run.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableRun.setSpan(ForegroundColorSpan(resColor(R.color.color_white)),
                        run.indexOf(" "), run.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanBuilder.append(spannableRun).append("\n")
            }
            //无氧操
            if ((shareData?.weight?.toDouble() ?: 0.0) > 0)
            {//换算成吨后大于0.5按吨显示，否则显示服务器返回的原数据(kg)
                // Example: weight "800" gives 0.8 > 0.5, so the formatted 0.8 is shown with the
                // ton unit; weight "300" gives 0.3, so the raw "300" is shown with the kg unit.
                val formatNum = CsCharTools.formatNum4SportRecord((shareData?.weight ?: "0").toDouble() * 0.001,2)
                val word_anaerobic = resString(R.string.share_data_spannable_word_anaerobic_1)
                val word_anaerobicScore = if(formatNum.toDouble() > 0.5) formatNum else (shareData?.weight?:"0")
                val word_ton = resString(
                        if (formatNum.toDouble() > 0.5)
                            R.string.share_data_spannable_word_unit_ton
                        else
                            R.string.share_data_spannable_word_unit_kg
                )
                val anaerobic = "$word_anaerobic $word_anaerobicScore $word_ton"
                val spannableAnaerobic = SpannableString(anaerobic)
                //数字字体
                spannableAnaerobic.setSpan(GzSpanTypeface("", ResourcesCompat.getFont(requireContext(), R.font.font_daily_share_data),
                        ViewUtils.sp2px(requireContext(), 26f), resColor(R.color.color_white)),
                        anaerobic.indexOf(" "), anaerobic.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                //着色
                spannableAnaerobic.setSpan(ForegroundColorSpan(resColor(R.color.color_white)),
                        anaerobic.indexOf(" "), anaerobic.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanBuilder.append(spannableAnaerobic).append("\n")
            }
            //tuanke
            if ((shareData?.groupCourseNum ?: "0").toInt() > 0)
            {
                val word_comlete = resString(R.string.share_data_spannable_word_completed)
                val groupCourseNum = (shareData?.groupCourseNum ?: "0").toInt()
                // With one course the name is returned padded as " name ", so the
                // first-to-last-space span covers the name; with several, word_tuanke is " 4" and
                // word_group " 节团操课", giving a double space, and the span covers "4 ".
                val word_tuanke = if (groupCourseNum == 1)     //完成 名字课
                    // The full sentence is passed so its width is measured; only the possibly
                    // shortened name comes back.
                    convertTuankeName(
                            shareData?.groupCourseName ?: "", "${resString(R.string.share_data_spannable_word_completed)} ${shareData?.groupCourseName ?: ""} ${resString(R.string.share_data_spannable_word_lesson)}"
                    )
                else " $groupCourseNum"
                val word_group = if (groupCourseNum == 1)
                    resString(R.string.share_data_spannable_word_lesson)
                else
                    " 节团操课"
                val tuanke = "$word_comlete$word_tuanke $word_group"
                val spannableTuanke = SpannableString(tuanke)
                if (groupCourseNum == 1)
                {   /*完成 名字课*/
                    // A single course name is shown at 23sp in the normal font rather than the
                    // number font used for counts.
                    spannableTuanke.setSpan(AbsoluteSizeSpan(ViewUtils.sp2px(resources, 23f)), tuanke.indexOf(" "), tuanke.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableTuanke.setSpan(ForegroundColorSpan(resColor(R.color.color_white)),
                            tuanke.indexOf(" "), tuanke.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanBuilder.append(spannableTuanke).append("\n")
                }
                else
                {
                    //示例 参与 4 节团操课
                    spannableTuanke.setSpan(GzSpanTypeface("", ResourcesCompat.getFont(requireContext(), R.font.font_daily_share_data),
                            ViewUtils.sp2px(requireContext(), 26f), resColor(R.color.color_white)),
                            tuanke.indexOf(" "), tuanke.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableTuanke.setSpan(ForegroundColorSpan(resColor(R.color.color_white)),
                            tuanke.indexOf(" "), tuanke.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanBuilder.append(spannableTuanke).append("\n")
                }
            }
            //私教
            if ((shareData?.privateCourseNum ?: "0").toInt() > 0)
            {
                // Parsed with toInt, so a non-numeric count here throws instead of skipping the
                // line.
                val sijiao = "${resString(R.string.share_data_spannable_word_completed)} ${(shareData?.privateCourseNum ?: "0").toInt()} 节私教课"
                val spannableSiJiao = SpannableString(sijiao)
                spannableSiJiao.setSpan(GzSpanTypeface("", ResourcesCompat.getFont(requireContext(), R.font.font_daily_share_data),
                        ViewUtils.sp2px(requireContext(), 26f), resColor(R.color.color_white)),
                        sijiao.indexOf(" "), sijiao.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableSiJiao.setSpan(ForegroundColorSpan(resColor(R.color.color_white)),
                        sijiao.indexOf(" "), sijiao.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanBuilder.append(spannableSiJiao).append("\n")
            }
            //游泳节数
            if (((shareData?.swimmingCourseNum ?: "0").toIntOrNull() ?: 0) > 0)
            {
                val sw = "${resString(R.string.share_data_spannable_word_completed)} ${(shareData?.swimmingCourseNum ?: "0").toInt()} 节游泳课"
                val swSpann = SpannableString(sw)
                swSpann.setSpan(GzSpanTypeface("", ResourcesCompat.getFont(requireContext(), R.font.font_daily_share_data),
                        ViewUtils.sp2px(requireContext(), 26f), resColor(R.color.color_white)),
                        sw.indexOf(" "), sw.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                swSpann.setSpan(ForegroundColorSpan(resColor(R.color.color_white)),
                        sw.indexOf(" "), sw.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanBuilder.append(swSpann)
            }

            // When no stat qualifies, the TextView keeps whatever text it already had.
            if (spanBuilder.isNotEmpty())
            {
                view!!.findViewById<TextView>(R.id.layout_fm_share_data_random_excite)
                        .text = SpannableString(spanBuilder)
            }
        }
    }

    // A null bean is ignored: nothing is drawn and loaded stays false, so the callback keeps
    // getting no view.
    override fun onLesson(b: SunpigDailyShareBean?)
    {
        if (null != b)
        {
            loaded = true
            shareData = b
            //load bg
            Glide.with(requireContext())
                    .load(shareData?.backgroundImg)
                    .listener(object : RequestListener<Drawable>
                    {
                        // Returning false lets Glide still put the drawable into the cover
                        // ImageView; only a BitmapDrawable supplies blurBitmap, which is sent to
                        // the callback at once.
                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean
                        {
                            if (resource is BitmapDrawable)
                            {
                                blurBitmap = resource.bitmap
                                if (null != blurBitmap)
                                {
                                    shareCallback?.onShareDailyBlurBitmap(blurBitmap!!)
                                }
                            }
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean
                        {
                            return false
                        }

                    })
                    .into(view!!.findViewById<ImageView>(R.id.layout_fm_share_data_cover))
            //slogan
            view!!.findViewById<TextView>(R.id.layout_fm_share_data_cont_btm_tv_1)
                    .text = b.shareSlogan
            //set cont
            if (!isHidden) onHiddenChanged(false)
            // onHiddenChanged(false) runs before setData so a visible page registers its share
            // view as soon as data exists; the callback itself fires only after layout.
            setData()
        }
    }

    override fun onHiddenChanged(hidden: Boolean)
    {
        LogUtil.e(TAG, "onHiddenChanged Fm.[分享数据] --${if (hidden) "隐藏" else "显示"}-- loaded: $loaded   hidden: $hidden")
        // The content view is offered for sharing only once data has loaded and the page is
        // visible, and only once it is laid out (the data can come before the page's first
        // layout). Otherwise the callback gets null so nothing stale or empty is shared.
        if (loaded && !hidden)
        {
            LogUtil.e(TAG, "onHiddenChanged share.view.width: ${view!!.findViewById<FrameLayout>(R.id.asds_layout_content_root).width}-${view!!.findViewById<FrameLayout>(R.id.asds_layout_content_root).layoutParams.width}" +
                    " share.view.height: ${view!!.findViewById<FrameLayout>(R.id.asds_layout_content_root).height}-${view!!.findViewById<FrameLayout>(R.id.asds_layout_content_root).layoutParams.height}")
            // doOnLayout runs at once if the root is already laid out with no pending layout,
            // otherwise after the next layout pass.
            view!!.findViewById<FrameLayout>(R.id.asds_layout_content_root).doOnLayout { shareCallback?.onShareDailyView(it) }
            // Also resends the bitmap here, because on a later show the Glide listener does not
            // fire again.
            if (null != blurBitmap)
            {
                shareCallback?.onShareDailyBlurBitmap(blurBitmap!!)
            }
        }
        else
        {
            shareCallback?.onShareDailyView(null)
        }
    }

    // Treating failure as hidden sends a null view to the callback before the toast.
    override fun onFailed(e: Throwable, code: Int)
    {
        //data error
        onHiddenChanged(true)
        CSToast.t(requireContext(), "加载失败")
    }

    private var shareCallback: IShareDailyCallback? = null

    // Callback calls use safe calls, so any view or bitmap hand-off made before this is set is
    // dropped.
    fun setOnShareDailyCallback(callback: IShareDailyCallback)
    {
        shareCallback = callback
    }


    // Shortens a course name until the whole sentence, measured at 28sp, is narrower than 85% of
    // (screen width - 62dp), and returns only the name padded with spaces.
    private fun convertTuankeName(sname:String,soriginal:String):String
    {
        var original = soriginal
        var name = sname
        val maxwidth = (resources.displayMetrics.widthPixels - ViewUtils.dp2px(resources, 62f)) * 0.85
        val paint = TextPaint()
        paint.textSize = ViewUtils.sp2px(resources, 28f).toFloat()
        var nowwidth = paint.measureText(original)

        while (nowwidth>=maxwidth)
        {
            if (original.contains(name))
            {
                //截短课程名，末尾加..
                val arr = original.split(name)
                if (arr.size >= 2)
                {
                    // The first pass drops two characters and adds "..". Later passes drop three,
                    // which removes the old ".." plus one more character. Example: "ABCDEF"
                    // becomes "ABCD..", then "ABC..", then "AB..".
                    var res = name.substring(0, name.length - if (name.contains("..")) 3 else 2)
                    name = "$res.."
                    // Rebuilds the sentence from the text before and after the name so the next
                    // measurement uses the shortened name.
                    val newoneal = "${arr[0]}$name${arr[1]}"
                    original = newoneal
                    nowwidth = paint.measureText(original)
                }
            }
        }

        return " $name "
    }

}
