/*
 * Shows the user's lockers in two views. Entries with lockerType 2 go to a collapsible
 * current-locker block, and entries with lockerType 1 go to the main list. init attaches both
 * presenters, wires the title buttons, builds both views and then requests data with onRefresh;
 * the list arrives in onLockerList. The buy action in the list asks MemberCardPresenter for the
 * lowest locker price on commonScope. onData opens the purchase screen only when a price is
 * returned. Failures from both presenters end in the shared onFailed.
 */
package cn.welviren.customer.ui.mine.product

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welviren.customer.R
import cn.welviren.customer.adapter.MineLockerListAdapter
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.mine.MineCurLockerListBean
import cn.welviren.customer.bean.mine.MineLockerListBean
import cn.welviren.customer.ui.home.MainBuyActivity
import cn.welviren.customer.ui.home.MainBuyType
import cn.welviren.customer.ui.home.card.MBLockerView
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.mine.MyMainMinePresenter
import cn.welviren.customer.util.CSStatusBarUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSTextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_mine_locker_detail.*
import kotlinx.coroutines.launch

class MineLockerDetailActivity : BaseActivityWrapperStandard(),
    XRecyclerView.LoadingListener,
    IMineLockerList,
    MBLockerView {

    override fun init() {
        // Both presenters are attached before the first request sent from onRefresh.
        presenter.attach(this)
        lockerPresenter.attach(this)

        CSStatusBarUtil.statusBarColor(
            this, rcolor(R.color.color_white), isNeedStatusBarDarkFont = true)

        //nav back
        amld_title.leftImage()?.setOnClickListener { finish() }

        //record
        amld_title.rightEle()?.setOnClickListener {
            startActivity(MineLockerHistoryRecordActivity.obtain(this))
        }

        //cur locker
        setupCurLocker(arrayListOf())

        //locker list
        setupLockerList()


        loading()
        onRefresh()
    }

    /**
     * This is the adapter's backing list, changed in place so the adapter set in setupCurLocker
     * sees every update.
     */
    private val dataCurLocker = arrayListOf<MineCurLockerListBean>()
    /**
     * When collapsed, only the first locker is shown; when expanded, all of them are. For example,
     * 3 lockers while collapsed give 1 row and a visible expand button, while a single locker
     * hides the button. An empty list hides tmp_block0 and returns before any adapter is set,
     * which is what the empty call from init does.
     */
    private fun setupCurLocker(curLockerList: List<MineCurLockerListBean>) {
        if (dataCurLocker.isNotEmpty()) dataCurLocker.clear()
        if (amld_btn_expand.isSelected) dataCurLocker.addAll(curLockerList)
        else if (curLockerList.isNotEmpty()) dataCurLocker.add(curLockerList[0])
        if (dataCurLocker.isEmpty()) {
            tmp_block0.visibility = View.GONE
            return
        }

        tmp_block0.visibility = View.VISIBLE
        amld_btn_expand.visibility = if (curLockerList.size > 1) View.VISIBLE else View.GONE
        // The listener captures this call's curLockerList, so each refresh replaces the listener
        // and toggles over the newest data.
        amld_btn_expand.setOnClickListener {
            it.isSelected = !it.isSelected
            if (dataCurLocker.isNotEmpty()) dataCurLocker.clear()
            if (it.isSelected) dataCurLocker.addAll(curLockerList)
            else if (curLockerList.isNotEmpty()) dataCurLocker.add(curLockerList[0])
            amld_cur_locker.adapter?.notifyDataSetChanged()
            amld_btn_expand.text = if (it.isSelected) "收起" else "展开"
            amld_btn_expand.setCompoundDrawables(null
                , null
                , rdr(if (it.isSelected) R.mipmap.icon_collapse_0c0c0c else R.mipmap.icon_expand_0c0c0c)
                , null)
        }
        // A new layout manager and adapter are installed on every call that has data.
        amld_cur_locker.layoutManager = LinearLayoutManager(this)
        amld_cur_locker.adapter = object : UnicoRecyAdapter<MineCurLockerListBean>(
            this,
            dataCurLocker,
            R.layout.item_mine_locker_cur_list
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                t: MineCurLockerListBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                // The divider is hidden on the last row only.
                holder?.getView<View>(R.id.item_mine_locker_cur_line)?.visibility =
                    if (position == list.size - 1) View.GONE else View.VISIBLE
                // The text has three lines: store, region and locker number. Missing values show
                // as empty text.
                val infoSpan = SpannableStringBuilder()
                    .append(rstr(R.string.main_mine_my_locker_cur_store)).append(": ")
                    .append(t?.storeName ?: "").append("\n")
                    .append(rstr(R.string.main_mine_my_locker_cur_region)).append(": ")
                    .append(t?.lockerRegion ?: "").append("\n")
                    .append(rstr(R.string.main_mine_my_locker_cur_no)).append(": ")
                    .append(t?.lockerNo ?: "")

                (holder?.getView(R.id.item_mine_locker_cur_tv_cont) as CSTextView?)?.setText(infoSpan)
            }
        }

    }

    private fun setupLockerList() {
        amld_list.layoutManager = LinearLayoutManager(this)
        amld_list.setLoadingListener(this)
        // The list is never paged, so onLoadMore is left empty and only pull-to-refresh is used.
        amld_list.setLoadingMoreEnabled(false)
        val adapter = object : MineLockerListAdapter(this, datas) {
            override fun clickToBuyLocker() {
                loading()
                // The loading indicator stays up until onData or onFailed hides it.
                commonScope.launch { lockerPresenter.obtainLockerLowestPrice() }
            }

        }
        amld_list.adapter = adapter
    }

    private val datas = arrayListOf<MineLockerListBean>()
    //刷新
    override fun onRefresh() {
        presenter.myLocker()
    }

    override fun onLoadMore() {}

    override fun onLockerList(b: List<MineLockerListBean>?) {
        // Page 1 is always passed because the list is not paged.
        actionRefreshCompleted(1, amld_list)
        loadingHide()

        //就是长租柜
        val curLockers = b?.filter { bean -> bean.lockerType == 2 }
            ?.map { itt -> MineCurLockerListBean(itt.storeName ?: "", itt.lockerNum ?: "", itt.areaName ?: "") }
        // A null result leaves the current-locker block as it is. A non-null result without type-2
        // entries passes an empty list, which hides the block.
        if (curLockers != null) setupCurLocker(curLockers)

        if (datas.isNotEmpty()) datas.clear()
        // Only type-1 entries go to the main list, and when there are none a single
        // MineLockerListBean(-1) entry is added so the list is never empty.
        b?.let { datas.addAll(it.filter { b0 -> b0.lockerType == 1 }) }
        if (datas.isEmpty()) datas.add(MineLockerListBean(-1))
        amld_list.adapter?.notifyDataSetChanged()
    }

    override fun layoutResId(): Int = R.layout.activity_mine_locker_detail

    private val presenter = MyMainMinePresenter()
    private val lockerPresenter = MemberCardPresenter()
    override fun onData(b: Double?) {
        loadingHide()
        // A null price means no purchasable locker was found, so a toast is shown instead of
        // opening MainBuyActivity.
        if (b == null) {
            CSToast.t(this, " 门店暂未上架长租柜！")
            return
        }
        startActivity(MainBuyActivity.obtain(this, MainBuyType.OTHER))
    }

    /**
     * This is shared by both presenters: a failed price lookup also ends the list refresh state.
     */
    override fun onFailed(e: Throwable, code: Int) {
        actionRefreshCompleted(1, amld_list)
        loadingHide()
        CSToast.t(this, e.message)
    }

    companion object {
        fun obtain(c: Context): Intent {
            // The intent carries no extras; everything is loaded through onRefresh.
            val it = Intent(c, MineLockerDetailActivity::class.java)
            return it
        }
    }

}
