/*
 * Shows a refreshable list of locker records that MyMainMinePresenter fetches. initPre attaches
 * the presenter before init uses it. init turns off load-more, shows the loading state and starts
 * a refresh, and onLockerList and onFailed both end it. Only entries with lockerType 1 are kept,
 * and an empty result becomes a single bean built with -1.
 */
package cn.welviren.customer.ui.mine.product

import android.content.Context
import android.content.Intent

import cn.welviren.customer.R
import cn.welviren.customer.adapter.MineLockerListAdapter
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.bean.mine.MineLockerListBean
import cn.welviren.customer.ui.mine.MyMainMinePresenter
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter

class MineLockerHistoryRecordActivity : BaseActivityWrapperWithList(), IMineLockerList
{

    private val presenter = MyMainMinePresenter()

    // adapter() receives this same list, so onLockerList changes it in place and then notifies the
    // adapter rather than replacing it.
    private val datas = arrayListOf<MineLockerListBean>()

    override fun titleTxt(): CharSequence = rstr(R.string.main_mine_my_locker_history)

    override fun onRefresh()
    {
        presenter.myLocker(true)
    }

    override fun onLoadMore()
    {

    }

    override fun adapter(): BaseRecyclerViewAdapter = MineLockerListAdapter(this, datas, true)

    override fun init()
    {
        super.init()
        mListView()?.setLoadingMoreEnabled(false)
        loading()
        onRefresh()
    }

    override fun initPre()
    {
        super.initPre()
        presenter.attach(this)
    }

    override fun onLockerList(list: List<MineLockerListBean>?)
    {
        loadingHide()
        actionRefreshCompleted(1, mListView())
        if (datas.isNotEmpty()) datas.clear()
        datas.addAll(list?.filter {
            it.lockerType == 1
        } ?: listOf())
        // If nothing passes the filter, for example when every entry has lockerType 2, the list
        // shows one entry built with -1 instead of staying empty.
        if (datas.isEmpty()) datas.add(MineLockerListBean(-1))
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int)
    {
        loadingHide()
        actionRefreshCompleted(1, mListView())
        CSToast.t(this, e.message)
    }

    companion object
    {
        fun obtain(c: Context): Intent = Intent(c, MineLockerHistoryRecordActivity::class.java)
    }

}
