/*
 * Shows the detail screen for one purchased lesson, driven by an Intent built with obtain that
 * carries the lesson bean, a history flag and a lesson type. init copies the flag and type into
 * fields before anything else, because the title texts and both setup methods branch on them. init
 * then wires the title bar, whose right element opens the use-record screen. setupBasicInfo fills
 * the cover, the title with an optional gift badge, and a styled remaining/total count. setupInfo
 * sizes the coach avatar margin and binds label/value rows to a RecyclerView.
 */
package cn.welviren.customer.ui.mine.product.lesson

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.home.MineLessonListBean
import cn.welviren.customer.ui.home.LsnType
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImgVerticalCenterSpan
import cn.welviren.customer.widget.CSStandardColumnDivideLine
import cn.welviren.customer.widget.CSStandardRowBlock
import cn.welviren.customer.widget.datepicker.CSDateUtils
import kotlinx.android.synthetic.main.activity_mine_lesson_detail.*

class MineLessonDetailActivity : BaseActivityWrapperStandard() {

    override fun layoutResId(): Int {
        return R.layout.activity_mine_lesson_detail
    }

    override fun init() {
        amld_title.leftImage()?.setOnClickListener { finish() }
        // A missing bean falls back to an empty MineLessonListBean, so every later field reads as
        // null and takes its default.
        val preData = intent.getParcelableExtra<MineLessonListBean>("preData") ?: MineLessonListBean()
        isHistory = intent.getBooleanExtra("isHistory", false)
        // The safe cast turns a missing or differently typed extra into COACH instead of throwing.
        lsnType = intent.getSerializableExtra("lsnType") as? LsnType ?: LsnType.COACH
        amld_title.centerTitle()?.text =
                rstr(if (lsnType == LsnType.SWIMCOACH) R.string.mine_swimlesson_detail else R.string.mine_lesson_detail)

        amld_title.rightEle()?.text =
                rstr(if (lsnType == LsnType.SWIMCOACH) R.string.mine_swimlesson_use_record else R.string.mine_lesson_use_record)
        // History lessons pass memberCourseId as lesson_id and current ones pass courseId; a null
        // id becomes an empty string.
        amld_title.rightEle()?.setOnClickListener {
            startActivity(
                    MineLessonUseActivity.obtain(
                            this@MineLessonDetailActivity, lsnType).putExtra("lesson_id",
                            if (isHistory) preData.memberCourseId ?: "" else preData.courseId ?: "")
            )
        }

        // Both setup calls must come after the fields above are set, since they read isHistory and
        // lsnType.
        setupBasicInfo(preData)
        setupInfo(preData)
    }

    // These defaults hold only until init overwrites them from the intent.
    private var isHistory = false
    private var lsnType = LsnType.COACH

    private fun setupBasicInfo(b: MineLessonListBean) {

        //封面
        CSImageLoader.display(amld_cover, Uri.parse(b.productImg ?: ""), R.mipmap.icon_place_holder_reactangle)

        //标题
        val tsb0 = SpannableStringBuilder()
            .append(b.courseName ?: "")
        // When payment is "9", a space and then a one-character span are appended, and the span
        // draws the gift badge image vertically centred.
        if (b.payment == "9") {
            tsb0.append(" ")
            // The single space is the placeholder character that the image span replaces.
            val spGiftFlag = SpannableString(" ")
            val dwGiftFlag = rdr(R.mipmap.icon_mine_lesson_detail_badge_store_gift)
            spGiftFlag.setSpan(CSImgVerticalCenterSpan(dwGiftFlag), 0, spGiftFlag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tsb0.append(spGiftFlag)
        }
        amld_coachlsn_name.text = tsb0

        //头部剩余课时
        val tsb = SpannableStringBuilder()
        val spAfter0 = SpannableString("剩余")
        spAfter0.setSpan(StyleSpan(Typeface.BOLD), 0, spAfter0.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spAfter0.setSpan(ForegroundColorSpan(Color.parseColor("#FFD400")), 0, spAfter0.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tsb.append(spAfter0)

        // History lessons always show "0" remaining; otherwise frequency is shown, with null also
        // giving "0". For example, frequency "5" renders as a bold yellow 5 at 22sp.
        val spAfter1 = SpannableString((if (isHistory) null else (b.frequency ?: "0")) ?: "0")
        spAfter1.setSpan(StyleSpan(Typeface.BOLD), 0, spAfter1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spAfter1.setSpan(ForegroundColorSpan(Color.parseColor("#FFD400")), 0, spAfter1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spAfter1.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@MineLessonDetailActivity, 22f)), 0, spAfter1.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tsb.append(spAfter1)

        val spAfter2 = SpannableString(rstr(R.string.unit_lesson))
        spAfter2.setSpan(StyleSpan(Typeface.BOLD), 0, spAfter2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spAfter2.setSpan(ForegroundColorSpan(Color.parseColor("#FFD400")), 0, spAfter2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tsb.append(spAfter2)

        // Total part in grey: courseSum "10" yields "/共计10" followed by the lesson unit, and null
        // yields 0.
        val spAfter3 = SpannableString("/共计" + (b.courseSum ?: "0") + rstr(R.string.unit_lesson))
        spAfter3.setSpan(ForegroundColorSpan(rcolor(R.color.grey_555555)), 0, spAfter3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tsb.append(spAfter3)

        amld_remain_content.eleEnd()?.text = tsb
        amld_remain_content.eleStart()?.text =
                rstr(if (lsnType == LsnType.SWIMCOACH) R.string.mine_swimlesson_detail_type else R.string.mine_lesson_detail_type)
    }

    private fun setupInfo(b: MineLessonListBean) {
        val coachName = b.coachName ?: ""
        // The avatar is loaded and the margin adjusted only for a non-empty coach name; otherwise
        // the container keeps its layout margin.
        if (coachName.isNotEmpty()) {
            val p = Paint()
            p.textSize = CSSysUtil.sp2px(this@MineLessonDetailActivity, 14f).toFloat()
            val fwRef = amld_coach_avatar_container
            val llpParams = amld_coach_avatar_container.layoutParams as ViewGroup.MarginLayoutParams
            // The right margin equals the name's measured width at 14sp plus 8dp. For example, a
            // 42px name on a 3x-density screen gives 42 + 24 = 66px.
            llpParams.rightMargin = p.measureText(coachName).toInt() + CSSysUtil.dp2px(this@MineLessonDetailActivity, 8f)
            fwRef.layoutParams = llpParams
            // coachSex "1" picks the female placeholder, and any other value, including null,
            // picks the male one; the image is drawn as a circle.
            CSImageLoader.display(amld_coach_avatar,
                    Uri.parse(b.coachPic ?: ""),
                    if (b.coachSex == "1") R.mipmap.icon_defualt_famale
                    else R.mipmap.icon_default_male,
                    isCircle = true
            )
        }

        //info
        val listData: MutableList<Pair<CharSequence, CharSequence>> = mutableListOf()
        listData.add(Pair(rstr(R.string.mine_lesson_detail_coach), coachName))
        // A privateCourseType of 2 selects the multi-coach wording here and staff-assisted booking
        // in the reservation row; any other value, including null, selects single-coach wording
        // and in-app booking.
        val courseAtType = b.privateCourseType
        listData.add(
                Pair(rstr(R.string.mine_lesson_detail_course_type),
                        rstr(
                                if (courseAtType == 2)
                                    (if (lsnType == LsnType.SWIMCOACH)
                                        R.string.main_swimlesson_multi_coach_type_multi
                                    else R.string.main_lesson_multi_coach_type_multi)
                                else (if (lsnType == LsnType.SWIMCOACH)
                                    R.string.main_swimlesson_multi_coach_type_single
                                else R.string.main_lesson_multi_coach_type_single)
                        )),

                )
        // A null courseTime leaves only the minutes suffix.
        listData.add(Pair(rstr(R.string.mine_lesson_detail_course_duration), (b.courseTime ?: "") + "分钟"))
        // A null effectiveDays shows as 0 days.
        listData.add(Pair(rstr(R.string.mine_lesson_detail_validay), (b.effectiveDays ?: 0).toString() + rstr(R.string.unit_day1)))
        // Start and end dates are parsed with the pattern "yyyy-MM-dd HH:mm:ss", reformatted as
        // "yyyy.MM.dd" and joined with "至".
        listData.add(Pair(rstr(R.string.mine_lesson_detail_validate),
                CSDateUtils.format(CSDateUtils.parse(b.courseStartDateText, "yyyy-MM-dd HH:mm:ss").time, "yyyy.MM.dd") +
                        "至" + CSDateUtils.format(CSDateUtils.parse(b.courseEndDateText, "yyyy-MM-dd HH:mm:ss").time, "yyyy.MM.dd")))
        listData.add(Pair(rstr(R.string.mine_lesson_detail_store), b.storeName ?: ""))
        listData.add(Pair(rstr(R.string.mine_lesson_detail_reserve),
                if (courseAtType == 2) "会员需联系门店工作人员进行预约" else "支持会员在App自主预约"
        ))
        // The list is built once, so these rows never change while the screen is shown.
        amld_info_list.layoutManager = LinearLayoutManager(this@MineLessonDetailActivity)
        amld_info_list.adapter = object : UnicoRecyAdapter<Pair<CharSequence, CharSequence>>(
                this@MineLessonDetailActivity, listData, R.layout.template_item_simple_layout_row_block) {
            override fun convert(holder: UnicoViewsHolder?,
                                 item: Pair<CharSequence, CharSequence>?,
                                 position: Int,
                                 payloads: MutableList<Any>?
            ) {
                // The divider is hidden on the first row, so lines appear only between rows.
                val divider = holder?.getView(R.id.template_item_simple_line) as CSStandardColumnDivideLine?
                divider?.visibility = if (position == 0) View.GONE else View.VISIBLE

                // Styles are reapplied on every bind because RecyclerView reuses holders between
                // positions.
                val rowBlock = holder?.getView(R.id.template_item_simple_row_block) as CSStandardRowBlock?
                rowBlock?.eleStart()?.setTextColor(rcolor(R.color.black_0c0c0c))
                rowBlock?.eleStart()?.setTextSize(14f)
                rowBlock?.eleStart()?.setTypeface(Typeface.DEFAULT_BOLD)
                rowBlock?.eleEnd()?.setTextSize(14f)
                rowBlock?.eleEnd()?.setTextColor(rcolor(R.color.color_555555))

                // A null item renders both cells as empty text.
                rowBlock?.eleStart()?.text = item?.first ?: ""
                rowBlock?.eleEnd()?.text = item?.second ?: ""
            }
        }

    }

    companion object {
        /**
         * The extra keys here must match the ones init reads. A null preData is allowed because
         * init substitutes an empty bean, and the defaults give a current coach lesson.
         */
        fun obtain(
                c: Context,
                preData: MineLessonListBean?,
                isHistory: Boolean = false,
                lsnType: LsnType = LsnType.COACH
        ): Intent {
            return Intent(c, MineLessonDetailActivity::class.java)
                    .putExtra("preData", preData)
                    .putExtra("isHistory", isHistory)
                    .putExtra("lsnType", lsnType)
        }
    }
}
