/*
 * Lets the user pick one LockerTypeBean from an area's list and open an order screen for it. init
 * reads areaId and areaName from the intent, wires the title, tip and buy button, builds an
 * adapter over datas and calls fetchData, which asks MainHomePresenter for the area's lockers.
 * onData refills datas and switches between a single-column placeholder and a four-column grid.
 * Tapping a cell stores it in curLocker and redraws every cell. The buy button starts
 * MainBLockerOrderActivity with request code 30040, and an OK result from that screen triggers a
 * fresh fetch.
 */
package cn.welviren.customer.ui.home.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.home.LockerTypeBean
import cn.welviren.customer.ui.home.MainBLockerOrderActivity
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.widget.CSTextView
import kotlinx.android.synthetic.main.activity_locker_type.*

/**
 * 选择寄存柜
 */
class MainlockerTActivity : BaseActivityWrapperStandard(), LockerTypeListView {
    private var homePresenter: MainHomePresenter? = null
    // Backing list shared with the adapter; after onData it holds either real items or a single
    // emptyFlag -1 placeholder.
    val datas = arrayListOf<LockerTypeBean>()
    private var areaId: String? = ""
    private var areaName: String? = ""
    private val dialogTip = CSDialogSingleBtnTip.with()
    // Selected item, set by cell taps; onData does not clear it, so it survives reloads.
    var curLocker: LockerTypeBean? = null

    companion object {
        fun obtain(context: Context): Intent {
            return Intent(context, MainlockerTActivity::class.java)
        }
    }

    override fun init() {
        homePresenter = MainHomePresenter()
        homePresenter!!.attach(this)
        areaId = intent.getStringExtra("areaId")
        areaName = intent.getStringExtra("areaName")

        locker_type_title.setCenterTitle(areaName ?: "")
        // Stays disabled until onData delivers items or a cell is tapped.
        bottom_btn_commit.isEnabled = false
        bottom_btn_commit.text = "立即购买"
        bottom_btn_commit.setOnClickListener {
            // 列表只有空占位项时不下单
            if (datas.find { it.emptyFlag == -1 } != null) return@setOnClickListener

            // When no cell has been tapped, lockerId is sent as an empty string; 30040 is the code
            // checked again in onActivityResult.
            startActivityForResult(
                MainBLockerOrderActivity.obtain(this)
                    .putExtra("lockerId", curLocker?.lockerId ?: "")
                    .putExtra("areaId", areaId),
                30040
            )
        }

        locker_type_title.leftImage()!!.setOnClickListener { finish() }
        locker_type_tip_close.setOnClickListener { locker_type_tip_layout.visibility = View.GONE }
        locker_list.adapter = object : UnicoRecyListEmptyAdapter<LockerTypeBean>(
            this, datas, R.layout.item_locker_type
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                b: LockerTypeBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                val type: CSTextView? = holder?.getView(R.id.locker_type)
                val root: ConstraintLayout? = holder?.getView(R.id.item_root)
                // Each cell is 68dp tall and fills its column width; its margins are set below
                // according to its column.
                val rootLp = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    CSSysUtil.dp2px(this@MainlockerTActivity, 68f)
                )

                // 每行 4 个，按列位置设置间距
                when ((position + 1) % 4) {
                    // (position + 1) % 4 is 1 for the first column, 0 for the fourth and 2 or 3
                    // for the middle two. For example, position 3 gives 0, so that cell gets only
                    // a 5dp left margin, while positions 1 and 2 get 5dp on both sides. Every cell
                    // gets a 10dp bottom margin.
                    1 -> rootLp.setMargins(
                        0, 0, CSSysUtil.dp2px(this@MainlockerTActivity, 5f),
                        CSSysUtil.dp2px(this@MainlockerTActivity, 10f)
                    )
                    0 -> rootLp.setMargins(
                        CSSysUtil.dp2px(this@MainlockerTActivity, 5f), 0,
                        0, CSSysUtil.dp2px(this@MainlockerTActivity, 10f)
                    )
                    else -> rootLp.setMargins(
                        CSSysUtil.dp2px(this@MainlockerTActivity, 5f), 0,
                        CSSysUtil.dp2px(this@MainlockerTActivity, 5f),
                        CSSysUtil.dp2px(this@MainlockerTActivity, 10f)
                    )
                }
                root!!.layoutParams = rootLp

                type!!.text = b?.lockerNum ?: "--"
                // A cell is highlighted only when its lockerId equals the selected one; with no
                // selection every cell uses the plain background.
                root.setBackgroundResource(
                    if (curLocker != null) {
                        if (curLocker!!.lockerId == b?.lockerId) {
                            R.mipmap.icon_locker_s
                        } else {
                            R.drawable.shape_corner4_solid_f7f7f7
                        }
                    } else {
                        R.drawable.shape_corner4_solid_f7f7f7
                    }
                )
            }

            override fun getItemCount(): Int {
                // The count includes the placeholder, so an empty result still shows one row.
                return datas.size
            }

            override fun itemViewType(position: Int): Int {
                // Each item's emptyFlag is used as its view type, so the -1 placeholder is typed
                // apart from items that carry another flag.
                return datas[position].emptyFlag!!
            }

            // Builds the empty-state view from a placeholder image and a text.
            override fun emptyView(context: Context?): FrameLayout {
                return CSViewUtils.createEmptyView(
                    context!!,
                    R.mipmap.icon_place_holder_sport_overview_empty,
                    "暂无数据"
                )
            }

            override fun itemClickObtain(
                holder: UnicoViewsHolder?,
                view: View?,
                item: LockerTypeBean?,
                position: Int
            ) {
                // All cells are redrawn, not only the tapped one, so the previously selected cell
                // loses its highlight.
                curLocker = item
                bottom_btn_commit.isEnabled = curLocker != null
                notifyDataSetChanged()
            }
        }

        fetchData()
    }

    override fun onData(data: List<LockerTypeBean>?) {
        loadingHide()
        // Every load replaces the whole list; no paging state is kept.
        if (datas.isNotEmpty()) datas.clear()
        if (data.isNullOrEmpty()) {
            // An empty result switches to a single-column LinearLayoutManager for the placeholder
            // and disables buying. Any items switch back to the four-column grid that the margin
            // rules in convert assume.
            locker_list.layoutManager = LinearLayoutManager(this)
            datas.add(LockerTypeBean(emptyFlag = -1))
            bottom_btn_commit.isEnabled = false
        } else {
            locker_list.layoutManager = GridLayoutManager(this, 4)
            datas.addAll(data)
            bottom_btn_commit.isEnabled = true
        }
        locker_list.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        // A failure leaves datas, the selection and the button state as they were.
        loadingHide()
        CSToast.t(this, e.message ?: "")
    }

    private fun fetchData() {
        loading()
        // A null areaId is sent as an empty string.
        homePresenter!!.homeLockerArea(areaId ?: "")
    }

    override fun layoutResId(): Int {
        return R.layout.activity_locker_type
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            30040 -> {
                // Only an OK result reloads; any other result leaves the list and the selection
                // unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    fetchData()
                }
            }
        }
    }
}
