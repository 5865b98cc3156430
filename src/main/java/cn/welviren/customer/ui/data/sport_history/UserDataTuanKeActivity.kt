/*
 * Shows group-class exercise history for a day, week or month, with the date key and mode taken
 * from the launching Intent. A presenter attached in init fetches the detail with type "4" and
 * calls back onLesson or onFailed. The mode chooses the list adapter: a per-session adapter for
 * mode 0, or a one-row summary adapter for any other mode. Both adapters read the shared dataList,
 * which onLesson refills in place before notifying, while setData fills the header date and
 * totals.
 */
package cn.welviren.customer.ui.data.sport_history

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.data.ExerciseListBean
import cn.welviren.customer.bean.data.UserDataAerobicBean
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.GzSpanTypeface
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder

import com.jcodecraeer.xrecyclerview.XRecyclerView

import kotlinx.android.synthetic.main.activity_user_data_aerobic.*

/**
 * 团课详情
 */
class UserDataTuanKeActivity : BaseActivityWrapperStandard(), IUserDataAerobic, XRecyclerView.LoadingListener {
    
    private var userDataAerPresenter: UserDataAerPresenter? = null
    private var dataBean: UserDataAerobicBean? = null
    // The adapter holds this same list instance, so it must be cleared and refilled rather than
    // reassigned, or the list would stop updating.
    var dataList: ArrayList<ExerciseListBean> = ArrayList()
    // Date key read from the Intent; setData slices it as yyyyMMdd in mode 0, yyyyMM in mode 2,
    // and as two 8-digit dates back to back (16 characters) in any other mode.
    var dataDateIndex: String = ""
    val TAG = javaClass.simpleName
    var historyMode: Int = -1 //历史类型：0日，1周，2月
    
    
    override fun layoutResId(): Int {
        return R.layout.activity_user_data_aerobic
    }
    
    override fun init() {
        // Missing extras fall back to an empty date, which shows "- -", and mode -1, which takes
        // the summary-row path.
        dataDateIndex = intent.getStringExtra("data_dateIndex") ?: ""
        historyMode = intent.getIntExtra("history_mode", -1)
        CSSysUtil.statusBarColor(this, rcolor(R.color.color_504b62), 0, false)
        ll_user_data_list_card.setBackgroundResource(
            R.drawable.shape_corner8_gradient_866bfc_a793ff
        )
        tv_user_data_line_color.setBackgroundResource(R.color.color_b7a8ff)
        layout_title_btn_back.setOnClickListener { finish() }
        layout_title_btn_back.setImageResource(R.mipmap.icon_title_back_ffffff)
        layout_title_tv_title.text = "团操课"
        layout_title_tv_title.typeface = Typeface.DEFAULT_BOLD
        layout_title_tv_title.setTextColor(resources.getColor(R.color.white))
        layout_title_btn_back.setOnClickListener { finish() }
        
        // The presenter must be attached before any request, since its callbacks go back to this
        // activity.
        userDataAerPresenter = UserDataAerPresenter().also {
            it.attach(this@UserDataTuanKeActivity)
        }
        loading()
        userDataAerPresenter?.getExerciseHistoryDetail(dataDateIndex, "4")
        onRefresh()
        ry_user_data_aerobic.setLoadingListener(this)
        // Paging is turned off, which is why onLoadMore is left empty.
        ry_user_data_aerobic.setLoadingMoreEnabled(false)
        ry_user_data_aerobic.layoutManager = LinearLayoutManager(this)
        // Only mode 0 lists single sessions; every other mode shows one aggregated row built in
        // onLesson.
        if (historyMode == 0) {
            ry_user_data_aerobic.adapter = UserFmTuankeDataAdapter(this, 4, dataList)
        } else {
            ry_user_data_aerobic.adapter = object :
                UnicoRecyAdapter<ExerciseListBean>(
                    this@UserDataTuanKeActivity, dataList,
                    R.layout.item_fm_user_data_oyx_detail_data_weekmonth_list
                ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: ExerciseListBean?, position: Int,
                    payloads: MutableList<Any>?
                ) {
                    holder?.itemView?.let {
                        val layoutParams = it.layoutParams as? ViewGroup.MarginLayoutParams
                        // Each row gets a 10dp top margin, converted to pixels for the current
                        // display density.
                        layoutParams?.topMargin = CSSysUtil.dp2px(context, 10f)
                        it.layoutParams = layoutParams
                    }
                    val tv_left =
                        holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_weekmonth_list_tv_left)
                    val tv_right = holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_weekmonth_list_tv_right)
                    // The left cell shows the item's calorie field above the label, with the
                    // number drawn at 32sp.
                    tv_left?.text = createSpannableStringOfWeekMonthDataList(item?.calorie + "\n上课次数(次)", 32f)
                    tv_right?.text = createSpannableStringOfWeekMonthDataList(
                        CSSCharTool.formatNum4SportRecord(item?.fat ?: 0.0, 2) + "\n累计燃脂(克)",
                        32f
                    )
                }
            }
        }
    }
    
    // Styles a two-part "value\nlabel" string, with the value in the custom font at txtSize and
    // grey_800 and the label at 12sp in grey_501. For "3\n上课次数(次)" the newline sits at index 1, so
    // the value span covers [0,1) and the label spans cover [1,end). It returns null when the
    // input is empty or has no newline.
    fun createSpannableStringOfWeekMonthDataList(sleft: String, txtSize: Float = 24f): SpannableString? {
        var spannableString: SpannableString? = null
        if (!TextUtils.isEmpty(sleft) && sleft.contains("\n")) {
            spannableString = SpannableString(sleft)
            spannableString.setSpan(
                CsSpanTypeface(
                    "", ResourcesCompat.getFont(this, R.font.fm_user_data_home_values), ViewUtils.sp2px(this, txtSize),
                    rcolor(R.color.color_grey_800)
                ),
                0,
                sleft.indexOf("\n"),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val txtSizeGrey = ViewUtils.sp2px(resources, 12f)
            spannableString.setSpan(
                AbsoluteSizeSpan(txtSizeGrey),
                sleft.indexOf("\n"),
                sleft.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(rcolor(R.color.color_grey_501)),
                sleft.indexOf("\n"),
                sleft.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }
    
    // Handles a successful load: it ends the pull-to-refresh and the loading view, then rebuilds
    // dataList. A null bean leaves the list empty, and the notify at the end still runs so the
    // adapter clears.
    override fun onLesson(b: UserDataAerobicBean?) {
        actionRefreshCompleted(1, ry_user_data_aerobic)
        loadingHide()
        dataList.clear()
        if (null != b) {
            this.dataBean = b
            if (historyMode == 0) {
                if (dataBean?.exerciseList.isNullOrEmpty()) {
                    // An empty session list in day mode still gets one placeholder bean, with
                    // empty strings and -1, so the adapter receives a single row.
                    dataList.add(ExerciseListBean(null, null, null, null, null, null, null, "", "", "", "", "", -1, null))
                } else dataList.addAll(dataBean?.exerciseList!!)
            } else {
                // Summary row for week or month mode: totalClassCount becomes a string (3.0 gives
                // "3.0"), and totalFat becomes a Double that defaults to 0.0.
                dataList.add(
                    ExerciseListBean(
                        null, null, null, null,
                        (b.totalClassCount ?: 0.0).toString(), null,
                        null, "", "", "", "", "", null,
                        b.totalFat?.toDouble() ?: 0.0
                    )
                )
            }
            setData(b)
        }
        ry_user_data_aerobic.adapter?.notifyDataSetChanged()
    }
    
    private fun setData(b: UserDataAerobicBean) {
        // The substring calls need dataDateIndex long enough for the mode (8, 6 or 16 characters).
        // A shorter non-empty value throws StringIndexOutOfBoundsException.
        var date = if (TextUtils.isEmpty(dataDateIndex)) {
            "- -"
        } else {
            when (historyMode) {
                // Produces "yyyy年MM月dd日" from the first eight characters of the key.
                0 -> StringBuffer(dataDateIndex.substring(0, 4))
                    .append("年")
                    .append(dataDateIndex.substring(4, 6))
                    .append("月")
                    .append(dataDateIndex.substring(6, 8))
                    .append("日")
                2 ->
                    StringBuffer(dataDateIndex.substring(0, 4))
                        .append("年")
                        .append(dataDateIndex.substring(4, 6))
                        .append("月")
                else ->
                    // 区间：起始日期-结束日期
                    StringBuffer(dataDateIndex.substring(0, 4))
                        .append("年")
                        .append(dataDateIndex.substring(4, 6))
                        .append("月")
                        .append(dataDateIndex.substring(6, 8))
                        .let {
                            "${it}日-" + StringBuffer(dataDateIndex.substring(8, 12))
                                .append("年")
                                .append(dataDateIndex.substring(12, 14))
                                .append("月")
                                .append(dataDateIndex.substring(14, 16))
                                .append("日")
                        }
            }.toString()
        }
        tv_user_data_top_data.text = date
        // An empty total calorie is shown as "0". Only the number before the newline gets the 24sp
        // white custom-font span, and the label keeps the TextView's own style.
        val aerLiStr = (if (b.totalCalorie == "") "0" else b.totalCalorie) + "\n总消耗(kcal)"
        val spannableString = SpannableString(aerLiStr)
        spannableString.setSpan(
            GzSpanTypeface(
                "", ResourcesCompat.getFont(this, R.font.fm_user_data_home_values), ViewUtils.sp2px(this, 24f),
                resources.getColor(R.color.color_white)
            ),
            0,
            aerLiStr.indexOf("\n"),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_user_data_aer_li.text = spannableString
        
        val duration = b.totalDuration
        // totalDuration must not be null, because the !! throws before anything is drawn. It is
        // converted to Int and passed to CSSCharTool.timeConversion.
        val aerShiStr = duration!!.toInt()
            .let { CSSCharTool.timeConversion(it) + "\n运动总时长" }
        val spannableString2 = SpannableString(aerShiStr)
        spannableString2.setSpan(
            GzSpanTypeface(
                "", ResourcesCompat.getFont(this, R.font.fm_user_data_home_values), ViewUtils.sp2px(this, 24f),
                resources.getColor(R.color.color_white)
            ),
            0,
            aerShiStr.indexOf("\n"),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_user_data_aer_shi.text = spannableString2
    }
    
    // On error, the refresh and loading state are cleared in the same way as on success, and the
    // throwable's message is shown in a toast.
    override fun onFailed(e: Throwable, code: Int) {
        actionRefreshCompleted(1, ry_user_data_aerobic)
        loadingHide()
        CSToast.t(this@UserDataTuanKeActivity, e.message)
    }
    
    // Pull-to-refresh repeats the same request with the same date key and type "4", and shows the
    // loading view first.
    override fun onRefresh() {
        loading()
        userDataAerPresenter?.getExerciseHistoryDetail(dataDateIndex, "4")
    }
    
    override fun onLoadMore() {
    
    }
    
    companion object {
        /**
         * The returned Intent has no extras; callers need to add "data_dateIndex" and
         * "history_mode" for init to read.
         */
        fun obtain(context: Context): Intent {
            return Intent(context, UserDataTuanKeActivity::class.java)
        }
    }
}
