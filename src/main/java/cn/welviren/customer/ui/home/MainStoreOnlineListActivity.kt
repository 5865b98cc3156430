/*
 * Loads the club's online store members through MainHomePresenter and lists them, with the same
 * response also feeding the adapter's header. initPre attaches the presenter, builds the adapter,
 * shows loading and sends the first request. A pull-to-refresh repeats the request. Replies arrive
 * in onData or onFailed, and both hide loading and end the refresh.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.bean.BaseMemberBean
import cn.welviren.customer.bean.home.MainSOnlineBean
import cn.welviren.customer.ui.home.adapter.MainSOnlineAdapter
import cn.welviren.customer.ui.home.tophome.MHOnlineDetail
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.CSToast

class MainStoreOnlineListActivity : BaseActivityWrapperWithList(), MHOnlineDetail {

    companion object {
        fun obtain(context: Context) = Intent(context, MainStoreOnlineListActivity::class.java)
    }

    private var homePresenter: MainHomePresenter? = null
    private var mainSOnlineAdapter: MainSOnlineAdapter? = null
    val onlineDatas = arrayListOf<BaseMemberBean>()

    override fun initPre() {
        // The presenter is attached before homeOnlineDetail is called, so its replies have a view
        // to reach.
        homePresenter = MainHomePresenter().apply { attach(this@MainStoreOnlineListActivity) }
        mainSOnlineAdapter = MainSOnlineAdapter(this, onlineDatas)
        loading()
        homePresenter!!.homeOnlineDetail()
    }

    override fun titleTxt() = rstr(R.string.title_main_club_store_online)

    override fun init() {
        super.init()
        mListView()!!.setLoadingMoreEnabled(false)
    }

    override fun onRefresh() {
        super.onRefresh()
        homePresenter!!.homeOnlineDetail()
    }

    /**
     * Returns the adapter built in initPre, so initPre must run before anything asks for it.
     */
    override fun adapter() = mainSOnlineAdapter!!

    override fun onData(b: MainSOnlineBean?) {
        loadingHide()
        refreshComplete(0)
        // The list is cleared only when curPage is 1; otherwise new members are appended after the
        // old ones.
        if (curPage == 1) onlineDatas.clear()
        mainSOnlineAdapter!!.headerData = b
        // A null reply has already set headerData to null and then throws here.
        onlineDatas.addAll(b!!.memberInfoList)
        adapter().notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        refreshComplete(0)
        CSToast.t(this, e.message)
    }

}
