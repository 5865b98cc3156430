/*
 * Shows the coin detail entries, fetched once from MainHomePresenter with pull-to-refresh turned
 * off. init shows the loading view and calls coinTaskListDetail. The result arrives in onList,
 * which appends to coinDetailList, the same list the adapter was built on, and then notifies the
 * adapter. adapter() also sets the list container background to white.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent

import androidx.constraintlayout.widget.ConstraintLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.bean.home.CoinDetailListBean
import cn.welviren.customer.ui.home.adapter.CoinTaskDetailAdapter
import cn.welviren.customer.ui.home.tophome.CoinTaskDetail
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter

class MainCoinDetailListActivity: BaseActivityWrapperWithList(),
    CoinTaskDetail {

    override fun titleTxt(): CharSequence = rstr(R.string.title_main_coin_center_end)

    private var homePresenter: MainHomePresenter? = null
    val coinDetailList: ArrayList<CoinDetailListBean> = arrayListOf()

    private var coinDetailAdapter: CoinTaskDetailAdapter? = null

    companion object{
        fun obtain(context: Context): Intent{
            return Intent(context, MainCoinDetailListActivity::class.java)
        }
    }

    override fun initPre() {
        // The presenter is attached here so that it exists before init sends its request.
        homePresenter = MainHomePresenter()
        homePresenter?.attach(this)
    }

    override fun init() {
        super.init()

        loading()
        // The base class must have created the list view by this point, or the !! throws.
        mListView()!!.setPullRefreshEnabled(false)
        homePresenter?.coinTaskListDetail()
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        findViewById<ConstraintLayout>(R.id.tbwwl_list_container).setBackgroundColor(rcolor(R.color.color_white))

        coinDetailAdapter = CoinTaskDetailAdapter(this, coinDetailList)
        return coinDetailAdapter!!
    }

    override fun onList(b: List<CoinDetailListBean>?) {
        loadingHide()

        // A null or empty result adds one bean built from zero, null and −1 values, so the list is
        // never left empty. Results are only appended and never cleared, so a second call adds to
        // the earlier rows.
        if (b.isNullOrEmpty())
            coinDetailList += CoinDetailListBean(
                    0, null,
                    0, null, null, 0, -1
            )
        else
            coinDetailList += b
        coinDetailAdapter?.notifyDataSetChanged()
    }

    /**
     * On failure the loading view is hidden and the message is shown, and the list is left as it
     * was.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }
}
