/*
 * Lists the stores inside the shared list-screen base. initPre attaches the presenter, builds the
 * adapter over clubStoreBeans, shows loading and fetches the list. A pull-to-refresh fetches it
 * again. onList replaces the list contents, and load-more is turned off because each fetch returns
 * the whole list.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.bean.home.ClubStoreBean
import cn.welviren.customer.ui.home.adapter.CLubStoreAdapter
import cn.welviren.customer.ui.home.tophome.HStoreList
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter

/**
 * 会所一览
 */
class HomeStoreListActivity : BaseActivityWrapperWithList(), HStoreList {

    companion object {
        fun obtain(context: Context) =
            Intent(context, HomeStoreListActivity::class.java)
    }


    var homePresenter: MainHomePresenter? = null
    private var cLubStoreAdapter: CLubStoreAdapter? = null
    val clubStoreBeans: ArrayList<ClubStoreBean> = ArrayList()


    override fun initPre() {
        homePresenter = MainHomePresenter()
        homePresenter!!.attach(this)

        cLubStoreAdapter = CLubStoreAdapter(this, clubStoreBeans, false)

        loading()
        homePresenter!!.homeClubSList()
    }

    override fun titleTxt(): CharSequence = rstr(R.string.title_main_club_store)

    override fun adapter(): BaseRecyclerViewAdapter {
        // Paging is disabled because each fetch delivers the full list, which onList swaps in.
        mListView()!!.setLoadingMoreEnabled(false)
        return cLubStoreAdapter!!
    }

    override fun onRefresh() {
        super.onRefresh()
        homePresenter!!.homeClubSList()
    }

    override fun onList(b: MutableList<ClubStoreBean>?) {
        // Passes the received count to end the refresh state, using 0 when b is null.
        refreshComplete(b?.size ?: 0)
        loadingHide()
        // Clearing first makes each refresh replace the list rather than add to it, and b!!
        // requires a non-null list.
        clubStoreBeans.clear()
        clubStoreBeans.addAll(b!!)
        mListView()?.adapter?.notifyDataSetChanged()
    }


    override fun onFailed(e: Throwable, code: Int) {
        // A count of 0 still ends the refresh state after a failure.
        refreshComplete(0)
        loadingHide()
        CSToast.t(this, e.message)
    }


}
