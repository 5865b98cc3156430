/*
 * Shows a paged list of salesmen to pick for an order, with the currently chosen salesman passed
 * in by id. The presenter is attached in initPre and asks for a page for curPage on both refresh
 * and load-more. It calls back onData or onFailed, which end the refresh state and update the
 * shared datas list that the adapter draws.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.bean.home.SalesmanBean
import cn.welviren.customer.ui.home.adapter.OrderSalesmanAdapter
import cn.welviren.customer.ui.home.card.MemberCardPresenter
import cn.welviren.customer.ui.home.card.OrderSalesList
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter

/*
 *
 * 选择销售
 * */
class MOrderSalesmanActivity : BaseActivityWrapperWithList(), OrderSalesList {

    private var memberCardPresenter: MemberCardPresenter? = null

    var orderSalesmanAdapter: OrderSalesmanAdapter? = null
    val datas = arrayListOf<SalesmanBean>()
    /**
     * -1 means no salesman is preselected. It is read in initPre, before adapter() hands it to the
     * adapter.
     */
    private var salesManId = -1L

    override fun initPre() {
        memberCardPresenter = MemberCardPresenter().apply { attach(this@MOrderSalesmanActivity) }
        salesManId = intent.getLongExtra(FLAG_SALESMAN_ID, -1)
    }

    override fun titleTxt(): CharSequence = rstr(R.string.title_main_order_salesman)

    override fun init() {
        super.init()
        loading()
        onRefresh()
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        orderSalesmanAdapter = OrderSalesmanAdapter(this@MOrderSalesmanActivity, datas).apply { salesManId = this@MOrderSalesmanActivity.salesManId }
        return orderSalesmanAdapter!!
    }

    override fun onRefresh() {
        super.onRefresh()
        memberCardPresenter!!.orderSalesList(curPage)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        memberCardPresenter!!.orderSalesList(curPage)
    }

    override fun onData(b: List<SalesmanBean>?) {
        actionRefreshCompleted(curPage, mListView())
        loadingHide()

        // On the first page the list is rebuilt. An empty result leaves a single id -1 entry and
        // returns early. Otherwise a "无" entry with id -1 goes first, so page 1 with three
        // salesmen gives four rows. Later pages only append.
        if (curPage == 1 && datas.isNotEmpty())
            datas.clear()
        if (curPage == 1) {
            if (b.isNullOrEmpty()) {
                datas.add(SalesmanBean(-1))
                orderSalesmanAdapter!!.notifyDataSetChanged()
                return
            }
        }
        if (!b.isNullOrEmpty()) {
            if (curPage == 1) {
                datas.add(SalesmanBean(id = -1L, name = "无"))
            }
            datas.addAll(b)
        }
        orderSalesmanAdapter!!.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        CSToast.t(this, e.message)
    }

    companion object {
        private const val FLAG_SALESMAN_ID = "salesManId"
        fun obtain(context: Context): Intent = Intent(context, MOrderSalesmanActivity::class.java)

        fun obtain(context: Context, sellerId: String): Intent {
            val intent = Intent(context, MOrderSalesmanActivity::class.java)
            // A sellerId that is not a number puts a null extra, so getLongExtra in initPre falls
            // back to -1.
            return intent.putExtra(FLAG_SALESMAN_ID, sellerId.toLongOrNull())
        }
    }
}
