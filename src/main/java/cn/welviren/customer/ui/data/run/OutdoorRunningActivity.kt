/*
 * Shows a paged list of outdoor running records and a banner for linking an outside sport account,
 * fed by callbacks from OutDoorRunningPresenter. init attaches the presenter, asks for the account
 * settings and page 1, then wires the pull-to-refresh list whose adapter reads the shared datas
 * list. onRefresh and onLoadMore request a page; onLesson merges it into datas, and onFailed only
 * stops the spinners and shows a toast. onLessonMag copies the account flags into fields, and
 * setVisibleShow uses them to toggle the banner and maybe show a coin dialog.
 */
package cn.welviren.customer.ui.data.run

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.mine.MineSettingManagerBean
import cn.welviren.customer.bean.mine.OutDoorRunningBean
import cn.welviren.customer.ui.data.share.CSUsrSportDataShareActivity
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.receive.ReceiveCircleCoinDialog
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.refresh.CSXRecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 *  户外跑
 * */
class OutdoorRunningActivity : BaseActivityWrapperStandard(), IOutDoorRunning, XRecyclerView.LoadingListener {

    /**
     * Builds the Intent that callers use to open this screen.
     */
    companion object {
        fun obtain(context: Context): Intent = Intent(context, OutdoorRunningActivity::class.java)
    }

    private lateinit var outDoorRunningPresenter: OutDoorRunningPresenter
    /**
     * The adapter holds this same list, so onLesson changes it in place and then calls
     * notifyDataSetChanged instead of handing over a new list.
     */
    val datas = arrayListOf<OutDoorRunningBean>()
    private var dataMsg: ArrayList<MineSettingManagerBean>? = null
    /**
     * Filled by onLessonMag; until then the -1 default is not 0, so setVisibleShow shows the
     * banner.
     */
    private var thirdGdAuth = -1
    private var authGdCoin = 0
    private var finished = false
    private var dataSource = -1
    /**
     * Overwritten on every row bind, so it keeps only the average pace of the row bound last.
     */
    var textP: String = ""
    private var taskId: String = ""

    override fun layoutResId(): Int = R.layout.activity_outdoor_running

    /**
     * Presenter calls are made only after attach, because their results come back through this
     * activity's IOutDoorRunning callbacks.
     */
    override fun init() {

        outDoorRunningPresenter = OutDoorRunningPresenter()
        outDoorRunningPresenter.attach(this)

        findViewById<CSStandardBlockTitle>(R.id.tmp_title).leftImage().setOnClickListener { finish() }
        outDoorRunningPresenter.getThirdDockAccountManager()

        // onRefresh already calls loading(), so the next line calls it a second time.
        onRefresh()
        loading()
        findViewById<CSXRecyclerView>(R.id.ry_out_door_running).setLoadingListener(this)
        findViewById<CSXRecyclerView>(R.id.ry_out_door_running).layoutManager = LinearLayoutManager(this)
        findViewById<CSXRecyclerView>(R.id.ry_out_door_running).adapter = object : UnicoRecyListEmptyAdapter<OutDoorRunningBean>(
                this,
                datas,
                R.layout.item_out_door_running
        ) {
            override fun convert(holder: UnicoViewsHolder?, item: OutDoorRunningBean?, position: Int, payloads: MutableList<Any>?) {
                val tvDate = holder?.getView<CSTextView>(R.id.tv_out_dor_run_date_top)
                val tvkm = holder?.getView<CSTextView>(R.id.tv_out_dor_run_km)
                val tvRunTime = holder?.getView<CSTextView>(R.id.tv_out_dor_run_motion_length)
                val tvPace = holder?.getView<CSTextView>(R.id.tv_out_dor_run_motion_pace)
                val tvSpeed = holder?.getView<CSTextView>(R.id.tv_out_dor_run_motion_speed)
                val tvExpend = holder?.getView<CSTextView>(R.id.tv_out_dor_run_motion_expend)
                val tvStep = holder?.getView<CSTextView>(R.id.tv_out_dor_run_motion_steps)
                val tvHeight = holder?.getView<CSTextView>(R.id.tv_out_dor_run_motion_height)
                val tvShare = holder?.getView<CSImageView>(R.id.tv_out_dor_run_motion_share)
                val tipClo = holder?.getView<CSTextView>(R.id.out_door_running_tip)

                // Keeps endTime only from its first space onward, so a start of "2023-05-01 07:00"
                // and an end of "2023-05-01 07:40" read "2023-05-01 07:00~ 07:40".
                val date = item?.startTime + "~" + item?.endTime?.run {
                    substring(indexOf(" "))
                }

                tvDate?.text = date

                // totalLength is divided by 1000 before formatting, so 5230 becomes 5.23. The span
                // that follows styles only the text before the space, which is the number and not
                // the unit.
                val diffValue = CSSCharTool.getParseDoublePriceDouble(item?.totalLength!! / 1000.0) + " 公里"
                val s2 = SpannableString(diffValue)
                s2.setSpan(
                        CsSpanTypeface(
                                "",
                                ResourcesCompat.getFont(context, R.font.font_din_condensed),
                                ViewUtils.sp2px(resources, 22f)

                        ),

                        0,
                        s2.indexOf(" "),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                tvkm?.text = s2

                //运动时长：
                tvRunTime?.text = setTxtStyle(CSSCharTool.formatSecondInDataDetail(item.totalTime.toLong()).toString(), "运动总时长")
                //最高配速：
                tvPace?.text = setTxtStyle(if (item.totalLength / 1000.0 < 1)
                    "- -" else
                    CSSCharTool.paceTime(item.highestSpeedPerkm.toInt()), "最高配速")
                // A run under 1000 in totalLength has no best pace; it shows "- -" and makes the
                // tip row visible.
                if (item.totalLength / 1000.0 < 1) {
                    tipClo?.visibility = View.VISIBLE
                } else {
                    tipClo?.visibility = View.GONE
                }
                //最快速度：
                tvSpeed?.text = setTxtStyle("${item.highestSpeed}km/h", "最快速度")
//        运动总消耗：
                tvExpend?.text = setTxtStyle("${CSSCharTool.getParseSinglePrice(item.totalCalories)}kcal", "总消耗")

//        步          数：
                tvStep?.text = setTxtStyle(item.totalSteps, "步 数")
//        平均配速：
                textP = CSSCharTool.paceTime(Math.ceil(item.totalTime.toDouble() / (item.totalLength / 1000.0)).toInt())
                // The average pace is ceil(totalTime / kilometres): 1800 over 5230 gives 1800 /
                // 5.23 = 344.17, rounded up to 345, before paceTime formats it.
                tvHeight?.text = setTxtStyle(textP, "平均配速")
                tvShare?.setOnClickListener {
                    // The share screen gets the record id, and the average pace is worked out
                    // again here so the value stays tied to this item.
                    startActivity(CSUsrSportDataShareActivity.obtain(
                            context, 1, 0, item.id
                    ).putExtra("textPei", CSSCharTool.paceTime(Math.ceil(item.totalTime.toDouble() / (item.totalLength / 1000.0)).toInt())))

                }
            }

            override fun getItemCount(): Int = datas.size
            // Each row's flagEmpty is its view type; the bean built with -1 in onLesson is the row
            // shown when page 1 has no records.
            override fun itemViewType(position: Int): Int = datas[position].flagEmpty
            override fun emptyView(context: Context?): FrameLayout = CSViewUtils.createEmptyView(
                    context!!,
                    R.mipmap.bg_out_door_empty,
                    "小贴士：1)产生数据后可查看户外跑的运动数据\n\n2)可以对产生的户外跑数据进行分享，晒出你的户外跑数\n\n据，寻找志同道合的伙伴",
                    bottomRunIsTxtVisible = true
            )

        }
    }

    /**
     * Builds "value\nlabel" and styles only the text before the first newline: 20sp condensed font
     * in #304152. For example ("345", "平均配速") gets styled "345" over a plain label.
     */
    fun setTxtStyle(sval: String, stip: String): SpannableString {

        val ssKm = SpannableString("" +
                sval
                + "\n"
                + stip)
        ssKm.setSpan(
                CsSpanTypeface(
                        "",
                        ResourcesCompat.getFont(this, R.font.font_din_condensed),
                        CSSysUtil.sp2px(this, 20f),
                        Color.parseColor("#304152"))
                ,
                0,
                ssKm.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ssKm
    }

    /**
     * Stops the list's refresh or load-more state and the loading spinner, then toasts the error
     * message. loadedPage is not changed, so the next load-more asks for the same page again.
     */
    override fun onFailed(e: Throwable, code: Int) {
        actionRefreshCompleted(pageNum, findViewById<CSXRecyclerView>(R.id.ry_out_door_running))
        loadingHide()
        CSToast.t(this, e.message)
    }

    var pageNum = 1
    /**
     * Set only when a page arrives, unlike pageNum, which holds the page last requested.
     */
    private var loadedPage = 0

    override fun onRefresh() {
        loading()
        pageNum = 1
        outDoorRunningPresenter.getGuDongRunningData(pageNum)
    }

    /**
     * Counts from the last page received, not the last page asked for. With loadedPage 2, this
     * requests 3, and after a failure it requests 3 again.
     */
    override fun onLoadMore() {
        loading()
        pageNum = loadedPage + 1

        outDoorRunningPresenter.getGuDongRunningData(pageNum)
    }

    override fun onLesson(list: ArrayList<OutDoorRunningBean>?) {

        loadingHide()
        // Records that pageNum succeeded, so the next onLoadMore asks for the page after it.
        loadedPage = pageNum
        actionRefreshCompleted(pageNum, findViewById<CSXRecyclerView>(R.id.ry_out_door_running))
        // Page 1 replaces the whole list and adds one bean built with -1 when it comes back empty.
        // Later pages only append, and a null list throws on the !!.
        if (pageNum == 1) {
            datas.clear()
            if (list!!.isEmpty()) {
                datas.add(OutDoorRunningBean(-1))
            } else {
                datas.addAll(list)
            }
        } else {
            datas.addAll(list!!)
        }
        findViewById<CSXRecyclerView>(R.id.ry_out_door_running).adapter!!.notifyDataSetChanged()
    }

    override fun onLessonMag(b: ArrayList<MineSettingManagerBean>?) {
        loadingHide()
        // The old list is cleared and refilled in place first; the field is then pointed at b.
        if (dataMsg?.isNotEmpty() == true) {
            dataMsg?.clear()
        }
        b?.let {
            dataMsg?.addAll(it)
        }

        b?.let {
            dataMsg = b
            // Each entry overwrites the same fields, so with several entries only the last one's
            // values stay. When b is null, the earlier values are kept and setVisibleShow still
            // runs.
            b.forEach {
                this@OutdoorRunningActivity.thirdGdAuth = it.thirdGdAuth
                this@OutdoorRunningActivity.authGdCoin = it.authGdCoin
                this@OutdoorRunningActivity.finished = it.finished
                this@OutdoorRunningActivity.dataSource = it.dataSource
                this@OutdoorRunningActivity.taskId = it.taskId.toString()

            }
        }
        setVisibleShow()
    }

    private fun setVisibleShow() {
        // Only a thirdGdAuth of exactly 0 hides the banner; any other value, including the initial
        // -1, shows it. The bind button then opens the web page built from the current auth and
        // coin values.
        if (thirdGdAuth == 0) {
            findViewById<CSLinearLayout>(R.id.cs_ll_outdoor_run_title_tip).visibility = View.GONE
        } else {
            findViewById<CSLinearLayout>(R.id.cs_ll_outdoor_run_title_tip).visibility = View.VISIBLE

            findViewById<CSTextView>(R.id.tv_out_dor_btn_bind).setOnClickListener {
                startActivity(OutDoorWebActivity
                        .obtain(this)
                        .putExtra("adsTitle", "户外跑")
                        .putExtra("adsUrl", Constants.getOutdoorRunUrl(
                                thirdGdAuth.toString(),
                                authGdCoin.toString()
                        )).putExtra("outThirdGdAuth", false))
            }
        }

        // The coin dialog opens only when dataSource and thirdGdAuth are both 0 and finished is
        // true. It opens again each time onLessonMag delivers those values.
        if (dataSource == 0 && thirdGdAuth == 0) {
            if (finished) {
                val dialog = ReceiveCircleCoinDialog.with().data(1, this@OutdoorRunningActivity.taskId)
                dialog.show(supportFragmentManager)
            }

        }
    }
}
