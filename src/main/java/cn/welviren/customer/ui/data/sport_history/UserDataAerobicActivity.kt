/*
 * Shows an aerobic-equipment exercise record for a date key taken from the launching intent, in
 * day, month or date-range mode. init reads the extras, styles the title bar and header, attaches
 * a presenter, requests data and then picks a row adapter by mode. The presenter answers through
 * onLesson or onFailed. onLesson rebuilds the shared dataList, fills the header through setData
 * and notifies the adapter. Pull-to-refresh sends the same request again through onRefresh, and
 * load-more is switched off.
 */
package cn.welviren.customer.ui.data.sport_history

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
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
 * 用户数据，详情
 */
class UserDataAerobicActivity :
    BaseActivityWrapperStandard(),
    IUserDataAerobic,
    XRecyclerView.LoadingListener {
    // Created and attached in init. Until then the safe calls on it do nothing.
    private var userDataAerPresenter: UserDataAerPresenter? = null
    private var dataBean: UserDataAerobicBean? = null
    // The adapter holds this same list instance and onLesson changes it in place, so assigning a
    // new list here would leave the adapter showing stale rows.
    var dataList: ArrayList<ExerciseListBean> = arrayListOf()
    // Digit string sliced by setData: mode 2 reads 6 characters, mode 0 reads 8, and any other
    // mode reads 16, which are the start and end dates.
    var dataDateIndex: String = ""




    /**
     * 运动历史会话模式
     * 0 日  2 月  其余为起止区间  -1 未定义
     */
    var historyMode = -1


    val TAG = this.javaClass.simpleName


    override fun layoutResId(): Int = R.layout.activity_user_data_aerobic

    override fun init() {
        // A missing date becomes an empty string, which setData shows as "- -". A missing mode
        // becomes -1, which takes the range branches.
        dataDateIndex = intent.getStringExtra("data_dateIndex") ?: ""
        historyMode = intent.getIntExtra("history_mode", -1)
        CSSysUtil.statusBarColor(this, rcolor(R.color.color_504b62), 0, false)
        ll_user_data_list_card.setBackgroundResource(R.drawable.shape_corner8_gradient_3f89f9_85bdff)
        tv_user_data_line_color.setBackgroundResource(R.color.color_90befa)


        layout_title_btn_back.setOnClickListener { finish() }
        layout_title_btn_back.setImageResource(R.mipmap.icon_title_back_ffffff)
        layout_title_tv_title.text = "有氧器械"
        layout_title_tv_title.typeface = Typeface.DEFAULT_BOLD
        layout_title_tv_title.setTextColor(resources.getColor(R.color.white))

        layout_title_btn_back.setOnClickListener { finish() }

        userDataAerPresenter = UserDataAerPresenter()
        userDataAerPresenter?.attach(this)
        loading()
        userDataAerPresenter?.getExerciseHistoryDetail(dataDateIndex, "1")
        onRefresh()
        ry_user_data_aerobic.setLoadingListener(this)
        // Paging is off, which is why onLoadMore is empty.
        ry_user_data_aerobic.setLoadingMoreEnabled(false)
        ry_user_data_aerobic.layoutManager = LinearLayoutManager(this)
        // Day mode lists individual exercises with UserFmAcDataAdapter. Every other mode renders
        // the single summary row that onLesson builds.
        if (historyMode == 0) {
            ry_user_data_aerobic.adapter = UserFmAcDataAdapter(this, dataList)
        } else {
            ry_user_data_aerobic.adapter = object :
                UnicoRecyAdapter<ExerciseListBean>(
                    this,
                    dataList,
                    R.layout.item_fm_user_data_oyx_detail_data_weekmonth_list
                ) {
                override fun convert(
                    holder: UnicoViewsHolder?,
                    item: ExerciseListBean?,
                    position: Int,
                    payloads: MutableList<Any>?
                ) {
                    // Gives each row a 10dp top margin when its layout params support margins.
                    holder?.itemView?.let {
                        val lp = it.layoutParams as? ViewGroup.MarginLayoutParams
                        lp?.topMargin = CSSysUtil.dp2px(context, 10f)
                        it.layoutParams = lp
                    }
                    val tvWeekMonthLeft =
                        holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_weekmonth_list_tv_left)
                    val tvWeekMonthRight =
                        holder?.getView<TextView>(R.id.item_fm_user_data_oyx_detail_data_weekmonth_list_tv_right)
                    // calorie is held as a String. It is parsed to Double, null becomes 0.0, and
                    // the number is formatted with 2 as the digit argument, above its label.
                    tvWeekMonthLeft?.text = createSpannableStringOfWeekMonthDataList(
                        "${CSSCharTool.formatNum4SportRecord((item?.calorie?.toDouble()
                            ?: 0.0), 2)}\n消耗(kcal)",
                        32f
                    )
                    tvWeekMonthRight?.text = createSpannableStringOfWeekMonthDataList(
                        "${CSSCharTool.formatNum4SportRecord((item?.fat ?: 0.0), 2)}\n累计燃脂(克)",
                        32f
                    )
                }
            }

        }
    }

    /**
     * 周月数据列表
     * @param sleft String
     * @return SpannableString?
     */
    fun createSpannableStringOfWeekMonthDataList(sleft: String, txtSize: Float = 24f): SpannableString? {
        if (!TextUtils.isEmpty(sleft) && sleft.contains("\n")) {
            val ss = SpannableString(sleft)
            ss.setSpan(
                CsSpanTypeface(
                    "",
                    ResourcesCompat.getFont(this, R.font.fm_user_data_home_values),
                    ViewUtils.sp2px(this, txtSize),
                    rcolor(R.color.color_grey_800)),
                0,
                sleft.indexOf("\n"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(
                AbsoluteSizeSpan(ViewUtils.sp2px(resources, 12f)),
                sleft.indexOf("\n"),
                sleft.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(ForegroundColorSpan(rcolor(R.color.color_grey_501)),
                sleft.indexOf("\n"), sleft.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return ss
        }
        return null
    }

    //获取数据回调
    override fun onLesson(b: UserDataAerobicBean?) {
        // The refresh and loading indicators stop before the null check, so a null bean still ends
        // them. In that case the list is left empty and the header is not changed.
        actionRefreshCompleted(1, ry_user_data_aerobic)
        loadingHide()
        dataList.clear()
        b?.let {
            dataBean = b
            if (historyMode == 0) {
                // The exerciseList is known to be non-empty in the else branch, which is what the
                // !! below relies on.
                if (dataBean?.exerciseList.isNullOrEmpty()) {
                    // An empty day still yields one row, a placeholder with emptyFlag -1, so the
                    // list is never blank in mode 0.
                    dataList.add(ExerciseListBean(emptyFlag = -1))
                } else {
                    dataList.addAll(dataBean?.exerciseList!!.toMutableList())
                }
            }else{
                // In week, month and range modes there is one summary row built from the bean
                // totals, and a null calorie becomes "0.0".
                dataList.add( ExerciseListBean(fat = b.fat, calorie = (b.calorie ?:0.0).toString()))
            }
            setData(b)
        }
        // Runs on every response, so the cleared or refilled list is always redrawn.
        ry_user_data_aerobic.adapter?.notifyDataSetChanged()
    }

    // The slicing needs dataDateIndex to be at least as long as its mode reads, for example 16
    // characters in range mode. A shorter string throws StringIndexOutOfBoundsException.
    private fun setData(b: UserDataAerobicBean) {
        val data_date = if (dataDateIndex.isNotEmpty()) {
            when(historyMode){
                2->{
                    dataDateIndex.substring(0, 4).toString() + "年" + dataDateIndex.substring(4, 6).toString() + "月"
                }
                0->{
                    dataDateIndex.substring(0, 4).toString() + "年" + dataDateIndex.substring(4, 6).toString() + "月" + dataDateIndex.substring(
                        6,
                        8
                    ).toString() + "日"
                }
                else->{
                    dataDateIndex.substring(0, 4).toString() + "年" + dataDateIndex.substring(4, 6)
                        .toString() + "月" + dataDateIndex.substring(6, 8)
                        .toString() + "日-" + dataDateIndex.substring(8, 12)
                        .toString() + "年" + dataDateIndex.substring(12, 14)
                        .toString() + "月" + dataDateIndex.substring(14, 16).toString() + "日"
                }
            }
        } else {
            "- -"
        }
        var distance: String = "0.0"
        var time: String = "0"


        // Day mode reads totals that are already strings. The other modes turn numeric distance
        // and duration into strings, and nulls become "0.0" and "0".
        if (historyMode == 0){
            distance = dataBean?.totalDistance?:"0.0"
            time = dataBean?.totalDuration?:"0"
        }else{
            distance =  (dataBean?.distance ?:0.0).toString()
            time =  (dataBean?.duration ?:0).toString()
        }


        tv_user_data_top_data.text = data_date


        val v1_top =
            if (distance.isNotEmpty()) (CSSysUtil.formatNum(
                (distance.toDouble() * 0.001),
                3
            )).toString() else "0"
        val v2_top = "$v1_top\n总里程(公里)"
        val ss_v1_top = SpannableString(v2_top).apply {
            // Only the value before the newline gets the font, at 24sp in white. The label keeps
            // the TextView's own style.
            this.setSpan(GzSpanTypeface(
                "",
                ResourcesCompat.getFont(this@UserDataAerobicActivity, R.font.fm_user_data_home_values),
                ViewUtils.sp2px(this@UserDataAerobicActivity, 24f),
                rcolor(R.color.color_white)),
                0,
                v2_top.indexOf("\n"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tv_user_data_aer_li?.text = ss_v1_top
        // Duration is parsed as Int and passed to timeConversion, and an empty string is treated
        // as 0. A value with a decimal point would throw in toInt.
        val time2_topTime = if (time.isNotEmpty()) CSSCharTool.timeConversion(time.toInt()) + "\n运动总时长" else CSSCharTool.timeConversion(0) + "\n运动总时长"
        val ss_v2_top = SpannableString(time2_topTime).apply {
            this.setSpan(GzSpanTypeface(
                "",
                ResourcesCompat.getFont(this@UserDataAerobicActivity, R.font.fm_user_data_home_values),
                ViewUtils.sp2px(this@UserDataAerobicActivity, 24f),
                rcolor(R.color.color_white)),
                0,
                time2_topTime.indexOf("\n"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tv_user_data_aer_shi?.text = ss_v2_top
    }

    //获取数据错误回调
    override fun onFailed(e: Throwable, code: Int) {
        actionRefreshCompleted(1, ry_user_data_aerobic)
        loadingHide()
        CSToast.t(this, e.message)
    }

    // Shows loading and requests page "1" again, the same call that init makes. That matches the
    // single-page list, since load-more is disabled.
    override fun onRefresh() {
        loading()
        userDataAerPresenter?.getExerciseHistoryDetail(dataDateIndex, "1")
    }

    override fun onLoadMore() {
    }


    // The intent carries no extras. Callers have to add "data_dateIndex" and "history_mode", or
    // init falls back to an empty date and mode -1.
    companion object {
        fun obtain(context: Context) =
            Intent(context, UserDataAerobicActivity::class.java)
    }


}
