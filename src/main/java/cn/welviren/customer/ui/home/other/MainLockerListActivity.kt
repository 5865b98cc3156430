/*
 * Shows OtherLockerBean items for one store in a list with pull refresh and load-more turned off.
 * initPre resolves the store id and builds the adapter over datas. init styles the list and starts
 * the first load, and onRefresh asks MainHomePresenter for that store's lockers. onData and
 * onFailed both hide the loading state and call refreshComplete(1), but only onData changes datas,
 * which the adapter shares, so notifyDataSetChanged is enough to redraw.
 */
package cn.welviren.customer.ui.home.other

import android.content.Context
import android.content.Intent

import androidx.constraintlayout.widget.ConstraintLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.bean.home.OtherLockerBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.adapter.MainLockerAdapter
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.widget.refresh.CSXRecyclerView

/**
 * describe : 储物柜列表
 */
class MainLockerListActivity : BaseActivityWrapperWithList(), LockerListView {

    private var homePresenter: MainHomePresenter? = null
    val datas = ArrayList<OtherLockerBean>()
    private var mainLockerAdapter: MainLockerAdapter? = null
    /**
     * Store id passed to homeLockerList; it is empty after initPre only if curStoreId() itself
     * returns empty.
     */
    private var storeId = ""

    companion object {
        fun obtain(context: Context): Intent {
            return Intent(context, MainLockerListActivity::class.java)
        }
    }

    override fun titleTxt(): CharSequence {
        return rstr(R.string.title_main_locker_area)
    }

    override fun initPre() {
        homePresenter = MainHomePresenter()
        homePresenter!!.attach(this)
        // A storeId query parameter on the launching URI takes priority; with no URI or no such
        // parameter, the id falls back to the locally stored current store.
        if (intent.data != null) {
            storeId = intent.data?.getQueryParameter("storeId") ?: ""
        }
        if (storeId.isEmpty()) {
            storeId = CSLocalRepo.curStoreId()
        }
        // The adapter is given datas itself, so onData changes that list in place rather than
        // replacing it.
        mainLockerAdapter = MainLockerAdapter(this, datas)
    }

    override fun init() {
        super.init()
        val ctx = this
        findViewById<CSXRecyclerView>(R.id.tbwwl_list).setPullRefreshEnabled(false)

        val topMargin = CSSysUtil.dp2px(ctx, 15f)
        val bottomMargin = CSSysUtil.dp2px(ctx, 10f)

        findViewById<ConstraintLayout>(R.id.tbwwl_list_container).setPadding(0, bottomMargin, 0, 0)
        findViewById<CSXRecyclerView>(R.id.tbwwl_list).setBackgroundColor(rcolor(R.color.color_white))
        // The list gets 15dp padding on each side and 10dp top and bottom, while the container
        // gets only 10dp on top.
        findViewById<CSXRecyclerView>(R.id.tbwwl_list).setPadding(topMargin, bottomMargin, topMargin, bottomMargin)
        mListView()!!.setLoadingMoreEnabled(false)

        loading()
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        homePresenter!!.homeLockerList(storeId)
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return mainLockerAdapter!!
    }

    override fun onData(b: List<OtherLockerBean>?) {
        loadingHide()
        refreshComplete(1)
        // Page 1 replaces the list; any other page appends to what is already there.
        if (getCurPage() == 1) datas.clear()

        // 无数据时放入一个空占位项
        if (b.isNullOrEmpty()) datas.add(OtherLockerBean(emptyFlag = -1))
        // For an empty but non-null list this adds nothing, so null and an empty list both end
        // with one item whose emptyFlag is -1.
        if (b != null) datas.addAll(b)
        mainLockerAdapter!!.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        refreshComplete(1)
        CSToast.t(this, e.message)
    }
}
