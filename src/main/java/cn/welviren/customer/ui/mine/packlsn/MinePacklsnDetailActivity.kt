/*
 * Shows the detail page of one of the user's course packs. init reads packId and isFromHistory
 * from the intent built by obtain. It then draws the page once with no data, so every field shows
 * its default, and asks the presenter for the detail. onPDetail draws the whole page again through
 * setupBasicInfo using the result. That same pass also sets the clicks that open the remaining
 * list, the course range list and the usage records, using values from the loaded detail.
 */
package cn.welviren.customer.ui.mine.packlsn

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.MinePacklsnDetail
import cn.welviren.customer.ui.home.packlsn.PackCoursePresenter
import cn.welviren.customer.ui.home.packlsn.PackLsnRangeListActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSStandardRowBlock
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils

class MinePacklsnDetailActivity : BaseActivityWrapperStandard(), IMinePacklsnDetail {

    /**
     * Its replies come back through onPDetail or onFailed.
     */
    private val presenter = PackCoursePresenter()

    //课程包id
    private var packId = ""
    //true--历史套餐
    private var isFromHistory = false

    override fun layoutResId(): Int = R.layout.activity_mine_packlsn_detail

    override fun init() {
        presenter.attach(this)

        packId = intent.getStringExtra("packId") ?: ""
        isFromHistory = intent.getBooleanExtra("isFromHistory", false)
        findViewById<CSStandardBlockTitle>(R.id.ampd_title).leftImage()?.setOnClickListener { finish() }

        // Drawing with null first fills every field with a default and sets the click handlers.
        // The call in onPDetail later replaces those handlers with ones that carry the loaded
        // values.
        setupBasicInfo()

        // Stays visible until onPDetail or onFailed hides it.
        loading()
        presenter.minePacklsnDetail(packId)
    }

    /**
     * 课程剩余内容（课程类型）
     */
    private fun setupRemainContent(b: MinePacklsnDetail? = null) {
        val cnBuilder = SpannableStringBuilder()
        // Type 2 counts in times (次); any other type counts in days (天).
        val isPackage2 = b?.coursePackageType == 2
        //剩余
        val cnRemain: Int = if (!isFromHistory) b?.frequency ?: 0 else 0
        // A pack opened from history always shows 0 remaining. Otherwise the count comes from
        // frequency for every type. For example, type 2 with frequency 5 and frequencySum 10 gives
        // 剩余5次/共计10次, and another type with frequency 12 and validDayTotal 30 gives 剩余12天/共计30天.
        val cnRemainTxt = "剩余${cnRemain}${if (isPackage2) "次" else "天"}"
        val cnSpanRemainTxt = SpannableString(cnRemainTxt)
        // The remaining part is bold and yellow, and the total part below is grey. Each span
        // covers the whole of its own piece.
        cnSpanRemainTxt.setSpan(StyleSpan(Typeface.BOLD), 0, cnSpanRemainTxt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        cnSpanRemainTxt.setSpan(ForegroundColorSpan(Color.parseColor("#FFD400")), 0, cnSpanRemainTxt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        cnBuilder.append(cnSpanRemainTxt)

        //总共
        val cnSum: Int = if (isPackage2) b?.frequencySum ?: 0 else b?.validDayTotal ?: 0
        val cnTotalTxt = "/共计${cnSum}${if (isPackage2) "次" else "天"}"
        val cnSpanTotalTxt = SpannableString(cnTotalTxt)
        cnSpanTotalTxt.setSpan(ForegroundColorSpan(rcolor(R.color.grey_555555)), 0, cnSpanTotalTxt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        cnBuilder.append(cnSpanTotalTxt)

        // The styled builder is set as the text, so both pieces keep their own spans.
        findViewById<CSStandardRowBlock>(R.id.ampd_remain_content).eleEnd()?.text = cnBuilder
    }

    /**
     * 基本信息
     */
    private fun setupBasicInfo(b: MinePacklsnDetail? = null) {
        //封面
        CSImageLoader.display(findViewById(R.id.ampd_cover), Uri.parse(b?.productImg ?: ""), R.mipmap.icon_place_holder_reactangle)

        findViewById<CSTextView>(R.id.ampd_pack_name).text = b?.courseName ?: ""

        setupRemainContent(b)

        //课程剩余
        val isPackage2 = b?.coursePackageType == 2
        //课程剩余按钮
        if (isPackage2 && b?.courseRangeType == 3) {
            // Only a type 2 pack with courseRangeType 3 gets the arrow and a click that opens the
            // remaining-course list.
            findViewById<CSStandardRowBlock>(R.id.ampd_remain_content).eleEnd()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_btn_more_000000), null)
            findViewById<CSStandardRowBlock>(R.id.ampd_remain_content).setOnClickListener {
                startActivity(MinePacklsnRemainListActivity.obtain(this@MinePacklsnDetailActivity, packId, isFromHistory))
            }
        } else {
            // In all other cases the arrow is removed.
            findViewById<CSStandardRowBlock>(R.id.ampd_remain_content).eleEnd()?.setCompoundDrawables(null, null, null, null)
        }

        //上课范围
        findViewById<CSStandardRowBlock>(R.id.ampd_course_range).eleEnd()?.text = b?.obtainLsnRange() ?: ""
        // The range list gets memberCoursePackageId, a flag that is 1 when courseRangeType is 3
        // and 0 otherwise, whether the type is 2, and true.
        findViewById<CSStandardRowBlock>(R.id.ampd_course_range).setOnClickListener {
            startActivity(PackLsnRangeListActivity.obtain(this@MinePacklsnDetailActivity, b?.memberCoursePackageId ?: "", if (b?.courseRangeType == 3) 1 else 0, b?.coursePackageType == 2, true))
        }

        //上课门店
        findViewById<CSStandardRowBlock>(R.id.ampd_course_store).eleEnd()?.text = b?.storeName ?: ""

        //有效期
        findViewById<CSStandardRowBlock>(R.id.ampd_course_valid_date).eleEnd()?.setText(
                SpannableString(CSDateUtils.format(CSDateUtils.parse(b?.avlStartTime ?: "", "yyyy-MM-dd HH:mm:ss").time, "yyyy.MM.dd")
                        + "至"
                        + CSDateUtils.format(CSDateUtils.parse(b?.avlEndTime ?: "", "yyyy-MM-dd HH:mm:ss").time, "yyyy.MM.dd"))
        )

        //使用记录
        findViewById<CSStandardBlockTitle>(R.id.ampd_title).rightEle()?.setOnClickListener {
            // packId comes from the intent, so this works before the detail loads; the type falls
            // back to 0 until then.
            startActivity(MinePacklsnUseRecordActivity.obtain(this@MinePacklsnDetailActivity, packId, b?.coursePackageType ?: 0))
        }
    }


    override fun onPDetail(b: MinePacklsnDetail?) {
        loadingHide()
        // Every field and click handler is set again from the loaded detail.
        setupBasicInfo(b)
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // After a failure the page keeps the defaults drawn in init.
        CSToast.t(this, e.message)
    }


    companion object {
        /**
         * 课程包id
         */
        fun obtain(c: Context, packId: String, isFromHistory: Boolean): Intent {
            // The extra keys must match the keys read in init.
            return Intent(c, MinePacklsnDetailActivity::class.java)
                    .putExtra("packId", packId)
                    .putExtra("isFromHistory", isFromHistory)
        }
    }
}
