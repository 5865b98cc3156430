/*
 * Shows private or swim coaching lesson history for a day, a week or a month. init reads the date
 * index, mode and lesson type from the Intent, themes the header by lesson type, attaches a
 * UserDataAerPresenter and requests the history. The presenter answers through onLesson or
 * onFailed. onLesson rebuilds dataList, fills the header via setData and refreshes the list.
 * historyMode picks both the adapter in init and the row shape in onLesson, so the two stay
 * paired, and pull-to-refresh repeats the same request through onRefresh.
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
import cn.welviren.customer.ui.home.LsnType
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

class UserDataPrivateActivity : BaseActivityWrapperStandard(),
        IUserDataAerobic,
        XRecyclerView.LoadingListener {

    companion object {
        /**
         * Only lsnType is put on the Intent, so init falls back to an empty date index (header "-
         * -") and mode -1 (week/month adapter) unless the caller adds those extras.
         */
        fun obtain(context: Context, lsnType: LsnType): Intent {
            return Intent(context, UserDataPrivateActivity::class.java).putExtra("lsnType", lsnType)
        }
    }

    // Last non-null response from onLesson; it is also the source read when day mode copies its
    // exercise list.
    private var dataBean: UserDataAerobicBean? = null
    private var userDataAerPresenter: UserDataAerPresenter? = null
    // Handed to the adapter in init; onLesson clears and refills it in place and then notifies the
    // adapter.
    var dataList: ArrayList<ExerciseListBean> = ArrayList()
    var dataDateIndex: String = ""      //日期（日：yyyyMMdd，周：yyyyMMddyyyyMMdd，月：yyyyMM）
    val TAG = this.javaClass.simpleName
    var historyMode: Int = -1           //日0 周1 月2
    private var lsnType: LsnType = LsnType.COACH

    override fun layoutResId(): Int = R.layout.activity_user_data_aerobic

    override fun init() {
        dataDateIndex = intent.getStringExtra("data_dateIndex") ?: ""
        historyMode = intent.getIntExtra("history_mode", -1)
        // A missing extra, or one that is not a LsnType, falls back to COACH, which selects the
        // private-lesson theme and exercise type 8.
        lsnType = (intent.getSerializableExtra("lsnType") as? LsnType) ?: LsnType.COACH
        CSSysUtil.statusBarColor(this, rcolor(R.color.color_504b62), isNeedStatusBarDarkFont = false)
        ll_user_data_list_card.setBackgroundResource(
                if (lsnType==LsnType.SWIMCOACH) R.drawable.shape_corner8_gradient_swim
                else R.drawable.shape_corner8_gradient_ff9950_ffbc4f
        )
        tv_user_data_line_color.setBackgroundResource(
                if (lsnType==LsnType.SWIMCOACH) R.color.color_50d6ff
                else R.color.color_ffcd97
        )
        layout_title_btn_back.setOnClickListener { finish() }
        layout_title_btn_back.setImageResource(R.mipmap.icon_title_back_ffffff)


        layout_title_tv_title.text = if (lsnType == LsnType.SWIMCOACH) "泳教课" else "私教课"
        layout_title_tv_title.typeface = Typeface.DEFAULT_BOLD
        layout_title_tv_title.setTextColor(resources.getColor(R.color.white))

        layout_title_btn_back.setOnClickListener {
            finish()
        }

        // Attach must come before the first request so the presenter has a view to call back.
        userDataAerPresenter = UserDataAerPresenter()
        userDataAerPresenter?.attach(this)

        //加载左上日期item数据
        loading()
        userDataAerPresenter?.getExerciseHistoryDetail(
                dateIndex = dataDateIndex,
                exerciseType = if (lsnType == LsnType.SWIMCOACH) "16" else "8"      //系统类型(8私教 16泳教)
        )


        onRefresh()
        ry_user_data_aerobic.setLoadingListener(this)

        ry_user_data_aerobic.setLoadingMoreEnabled(false)

        ry_user_data_aerobic.layoutManager = LinearLayoutManager(this)
        // Only mode 0 gets the day adapter; 1, 2 and the default -1 all use the two-column
        // week/month layout, matching the single totals row onLesson builds for them.
        if (historyMode == 0) {//日模式
            ry_user_data_aerobic.adapter = UserFmPrivateDataAdapter(this, 8, dataList)
        } else {//周月模式
            ry_user_data_aerobic.adapter =
                    object : UnicoRecyAdapter<ExerciseListBean>(
                            this, dataList,
                            R.layout.item_fm_user_data_oyx_detail_data_weekmonth_list) {
                        // Each row gets a 10dp top margin and two value-over-label cells, both
                        // built by createSpannableStringOfWeekMonthDataList at 32sp.
                        override fun convert(holder: UnicoViewsHolder?, item: ExerciseListBean?, position: Int, payloads: MutableList<Any>?) {

                            holder?.itemView?.let {
                                val layoutParams = holder?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams
                                layoutParams?.topMargin = CSSysUtil.dp2px(context, 10f)
                                it.layoutParams = layoutParams
                            }
                            val tvLeft = holder?.getView(R.id.item_fm_user_data_oyx_detail_data_weekmonth_list_tv_left) as TextView?
                            val tvRight = holder?.getView(R.id.item_fm_user_data_oyx_detail_data_weekmonth_list_tv_right) as TextView?
                            tvLeft?.text = createSpannableStringOfWeekMonthDataList("${item?.calorie ?: null}\n上课次数(次)", 32f)
                            tvRight?.text = createSpannableStringOfWeekMonthDataList("${CSSCharTool.formatNum4SportRecord(item?.fat ?: 0.0, 2)}\n累计燃脂(克)", 32f)
                        }
                    }
        }
    }

    // Slices dataDateIndex by fixed positions: chars 0–4 year, 4–6 month, 6–8 day. Week mode also
    // reads 8–12, 12–14 and 14–16 for the end date, so the index must have at least 16 characters
    // there, 8 in day mode and 6 in month mode.
    private fun setData(b: UserDataAerobicBean) {
        val dateHead = if (dataDateIndex.isNotEmpty()) {
            when (historyMode) {
                0 -> "${dataDateIndex.substring(0, 4)}年" + "${dataDateIndex.substring(4, 6)}月" + "${dataDateIndex.substring(6, 8)}日"//日模式
                2 -> "${dataDateIndex.substring(0, 4)}年" + "${dataDateIndex.substring(4, 6)}月"//月模式
                else -> "${dataDateIndex.substring(0, 4)}年" + "${dataDateIndex.substring(4, 6)}月" + "${dataDateIndex.substring(6, 8)}日" + "-" + "${dataDateIndex.substring(8, 12)}年" + "${dataDateIndex.substring(12, 14)}月" + "${dataDateIndex.substring(14, 16)}日"//周模式
            }
        } else {
            "- -"
        }
        tv_user_data_top_data.text = dateHead
        //格式化数据
        val sLeft = "${if (b.totalCalorie.equals("")) "0" else b.totalCalorie}\n总消耗(kcal)"
        val spanLeft = SpannableString(sLeft)
        // Only the number before the newline gets the 24sp white font span; the label keeps the
        // view's own style.
        spanLeft.setSpan(
                GzSpanTypeface(
                        "", ResourcesCompat.getFont(this, R.font.fm_user_data_home_values),
                        ViewUtils.sp2px(this, 24f), resources.getColor(R.color.color_white)),
                0,
                sLeft.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_user_data_aer_li.text = spanLeft


        //格式化数据
        val sRight = "${CSSCharTool.timeConversion(b.totalDuration!!.toInt())}\n运动总时长"
        val spanRight = SpannableString(sRight)
        spanRight.setSpan(
                GzSpanTypeface(
                        "", ResourcesCompat.getFont(this, R.font.fm_user_data_home_values),
                        ViewUtils.sp2px(this, 24f), resources.getColor(R.color.color_white)),
                0,
                sRight.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_user_data_aer_shi.text = spanRight
    }

    // Runs on every successful response, whether from the first request or a refresh; the refresh
    // indicator and loading dialog are stopped before anything else.
    override fun onLesson(b: UserDataAerobicBean?) {
        actionRefreshCompleted(1, ry_user_data_aerobic)
        loadingHide()
        // Clearing first makes each response replace the list rather than append to it; a null
        // response therefore leaves an empty list.
        dataList.clear()
        b?.let {
            this.dataBean = it
            if (historyMode == 0) {
                // With no exercises, one placeholder bean (empty strings, -1) is added so the day
                // list still has a single row.
                if (it.exerciseList.isNullOrEmpty()) {
                    dataList.add(ExerciseListBean(
                            null, null, null, null,
                            null, null, null, "",
                            "", "", "", "", -1, null
                    ))
                } else {
                    dataList.addAll(dataBean?.exerciseList!!)
                }
            } else {
                // Week and month modes show one row built from the totals, with a null class count
                // or fat becoming 0.0.
                dataList.add(ExerciseListBean(
                        null,
                        null,
                        null,
                        null,
                        (it.totalClassCount ?: 0.0).toString(),
                        null,
                        null,
                        "",
                        "",
                        "",
                        "",
                        "",
                        null,
                        it.totalFat?.toDouble() ?: 0.0
                ))
            }
            setData(it)
        }
        // Runs even when b is null, so the cleared list is shown.
        ry_user_data_aerobic.adapter?.notifyDataSetChanged()
    }

    // Returns null when the text is empty or has no newline. Otherwise, for "3\n上课次数(次)", index
    // 0–1 gets the custom font at txtSize, and index 1 to the end, the newline included, gets 12sp
    // grey.
    fun createSpannableStringOfWeekMonthDataList(sleft: String, txtSize: Float = 24f): SpannableString? {
        var spanLeft: SpannableString? = null
        if (!TextUtils.isEmpty(sleft) && sleft.contains("\n")) {
            spanLeft = SpannableString(sleft)
            spanLeft.setSpan(
                    CsSpanTypeface(
                            "", ResourcesCompat.getFont(this, R.font.fm_user_data_home_values),
                            ViewUtils.sp2px(this, txtSize), rcolor(R.color.color_grey_800)),
                    0,
                    sleft.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanLeft.setSpan(
                    AbsoluteSizeSpan(ViewUtils.sp2px(resources, 12f)),
                    sleft.indexOf("\n"), sleft.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanLeft.setSpan(
                    ForegroundColorSpan(rcolor(R.color.color_grey_501)),
                    sleft.indexOf("\n"), sleft.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

        }
        return spanLeft
    }

    // Stops both progress indicators as onLesson does, keeps the current list, and toasts the
    // error message.
    override fun onFailed(e: Throwable, code: Int) {
        actionRefreshCompleted(1, ry_user_data_aerobic)
        loadingHide()
        CSToast.t(this, e.message)
    }

    override fun onRefresh() {
        loading()
        userDataAerPresenter?.getExerciseHistoryDetail(
                dateIndex = dataDateIndex,
                exerciseType = if (lsnType == LsnType.SWIMCOACH) "16" else "8"      //系统类型(8私教 16泳教)
        )
    }

    // Left empty because loading more is turned off in init.
    override fun onLoadMore() {

    }
}
