/*
 * Shows a paged list of stored-card products in a lazily loaded fragment. The fragment attaches
 * itself to a MainHomePresenter as its IBuyStoredCard view; onRefresh and onLoadMore request a
 * page number, and the presenter answers through onStoredCardList or onFailed. Results build up in
 * one data list that the adapter renders, with a placeholder item standing in when nothing is
 * returned. Each resume reloads page one.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.view.View

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.bean.ProductStoredCardListBean
import cn.welviren.customer.ui.home.storedcard.StoredCardProductDetailActivity
import cn.welviren.customer.ui.home.tophome.IBuyStoredCard
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

/**
 * 预付卡列表
 */
class FmProductStoredCardList : BaseLazyFragmentWithListWrapper(), IBuyStoredCard {

    companion object {
        fun instance() = FmProductStoredCardList()
    }

    /**
     * Backing list shared with the adapter and mutated in place, so changes show only after
     * notifyDataSetChanged.
     */
    private val data = ArrayList<ProductStoredCardListBean>()
    private val presenter = MainHomePresenter()

    override fun preInitView() {
        // Binds the presenter to this fragment, which receives the list results through
        // IBuyStoredCard.
        presenter.attach(this)
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : UnicoRecyListEmptyAdapter<ProductStoredCardListBean>(
            requireContext(), data, R.layout.item_product_list_stored_card) {

            override fun itemViewType(position: Int): Int {
                // Each row's view type is taken from its flagEmpty value, so rows can differ in
                // type, such as the placeholder that onStoredCardList adds to an empty list.
                return list[position].flagEmpty
            }

            override fun emptyView(context: Context) = CSSysUtil.attachListEmptyView(requireContext(), 0, "门店暂未上架")

            override fun convert(holder: UnicoViewsHolder?, item: ProductStoredCardListBean?, position: Int, payloads: List<Any>?) {
                val coverView = holder?.getView<CSImageView>(R.id.item_product_list_stored_card_cover)
                val name = holder?.getView<CSTextView>(R.id.item_product_list_stored_card_name)
                val price = holder?.getView<CSTextView>(R.id.item_product_list_stored_card_rmb)
                val valueTipTxt = holder?.getView<CSTextView>(R.id.item_product_list_stored_card_value_tip)
                val style = holder?.getView<CSTextView>(R.id.item_product_list_stored_card_style)
                val value = holder?.getView<CSTextView>(R.id.item_product_list_stored_card_value)

                // Holder, views and item are all nullable, so every binding uses safe calls; a
                // null item leaves name, price and value blank and skips the cover and style
                // block.
                name?.text = item?.cardName ?: ""
                price?.text = item?.obtainCardPrice(requireContext()) ?: ""

                item?.let {
                    coverView?.setImageResource(it.obtainCoverPer())
                    // The Triple holds the background resource, the leading drawable and a text
                    // color, and that color is also applied to the value tip text.
                    val stylePair = it.obtainCardTypeStyle(requireContext())
                    style?.setBackgroundResource(stylePair.first)
                    style?.setCompoundDrawables(stylePair.second, null, null, null)
                    style?.setTextColor(stylePair.third)
                    valueTipTxt?.setTextColor(stylePair.third)
                    style?.text = rstr(
                        if (it.isSupportOnlySingleStore())
                            R.string.stored_card_product_support_single_store
                        else
                            R.string.stored_card_product_support_muilt_store
                    )
                }

                value?.text = item?.obtainCardValue(requireContext()) ?: ""
            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View, item: ProductStoredCardListBean?, position: Int) {
                startActivity(
                    StoredCardProductDetailActivity.obtain(
                        requireContext(),
                        item
                    )
                )
            }
        }
    }

    override fun data() {
        // Loads only until the first result sets isLoaded; after that this does nothing, and
        // onResume does the refreshing.
        if (isLoaded) return
        loading()
        onRefresh()
    }

    override fun onStoredCardList(b: List<ProductStoredCardListBean>) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // Page 1 replaces the rows and later pages append; an empty list gets a single
        // ProductStoredCardListBean(-1) placeholder and skips setNoMore, otherwise setNoMore gets
        // only this page's size, e.g. 0 when page 2 returns nothing.
        if (curPage == 1 && data.isNotEmpty()) data.clear()
        data.addAll(b)
        if (data.isEmpty()) data.add(ProductStoredCardListBean(-1))
        else mListView()?.setNoMore(b.size)
        mListView()?.adapter?.notifyDataSetChanged()
        isLoaded = true
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // Undoes the increment from onLoadMore so the next load-more asks for the same page again:
        // failing on page 3 leaves curPage at 2, while page 1 stays unchanged.
        if (curPage > 1) --curPage
        CSToast.t(requireContext(), e.message)
    }

    override fun onRefresh() {
        curPage = 1
        presenter.buyProductStoredCardList(curPage)
    }

    override fun onLoadMore() {
        ++curPage
        presenter.buyProductStoredCardList(curPage)
    }

    override fun onResume() {
        super.onResume()
        // Every resume requests page one again, whatever isLoaded says.
        onRefresh()
    }

}
