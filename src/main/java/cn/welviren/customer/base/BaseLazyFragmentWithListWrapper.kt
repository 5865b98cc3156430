/*
 * List screen base built on the template_fragment_list layout. initView wires a CSXRecyclerView
 * with a linear layout manager, the subclass adapter and this fragment as loading listener, then
 * lets subclasses fill the top and bottom containers. Pull-to-refresh resets curPage to 1 and
 * load-more increments it; both show the loading dialog but start no request here. Overrides must
 * call super and then load curPage. When the page arrives, refreshComplete is passed its item
 * count.
 */
package cn.welviren.customer.base

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welviren.customer.R
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.widget.refresh.CSXRecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.template_fragment_list.*

abstract class BaseLazyFragmentWithListWrapper : BaseKtLazyWithHiddenFragment(), XRecyclerView.LoadingListener {

    protected var isLoaded = false
    // 1-based page index; refreshComplete treats 1 as the refresh page.
    protected var curPage = 1

    // Accessors in the call form the subclasses use.
    @JvmName("curPageOf")
    protected fun getCurPage(): Int = curPage
    // Both accessors need a JvmName because plain getCurPage and setCurPage would clash on the JVM
    // with the accessors generated for curPage.
    @JvmName("curPageTo")
    protected fun setCurPage(page: Int) { curPage = page }

    override fun layoutResId(): Int {
        return R.layout.template_fragment_list
    }

    override fun initView() {
        // Uses the host activity stored in onAttach, which runs before onViewCreated calls
        // initView.
        val lm = LinearLayoutManager(hostActivity)
        lm.isSmoothScrollbarEnabled = false
        template_fl_refresh_layout.layoutManager = lm
        template_fl_refresh_layout.adapter = adapter()
        // This fragment receives onRefresh and onLoadMore from the list.
        template_fl_refresh_layout.setLoadingListener(this)

        template_fl_bottom_container.apply {
            extendBottomContainer(this)
        }
        template_fl_top_container.apply {
            extendTopContainer(this)
        }
    }

    fun mListView(): CSXRecyclerView {
        return template_fl_refresh_layout
    }

    fun mListContainer(): ConstraintLayout {
        return template_fl_root
    }

    fun mBottomContainer(): ConstraintLayout {
        return template_fl_bottom_container
    }

    fun mTopContainer(): ConstraintLayout {
        return template_fl_top_container
    }

    /**
     * 提供方法给子类，用于扩展 Bottom Container
     *
     * @param v 容器 ConstraintLayout
     */
    open fun extendBottomContainer(v: ConstraintLayout) {}

    /**
     * 提供方法给子类，用于扩展 Top Container
     *
     * @param v 容器 ConstraintLayout
     */
    open fun extendTopContainer(v: ConstraintLayout) {}


    // Empty default, so subclasses that load only through refresh don't have to override it,
    // though lazyLoad still calls it.
    override fun data() {

    }

    override fun onRefresh() {
        loading()
        // Resets to the first page after the loading dialog is shown.
        curPage = 1
    }

    override fun onLoadMore() {
        loading()
        // E.g. from page 2 a load-more sets curPage to 3, and it stays there until a refresh
        // resets it to 1.
        curPage++
    }

    /**
     * 上拉下拉刷新完毕后执行
     *
     * @param list 本次请求的数据条数
     */
    fun refreshComplete(list: Int) {
        // The check covers a view that is already gone, where the synthetic lookup yields null.
        if (template_fl_refresh_layout != null) {
            // Page 1 or less ends the refresh header; any later page ends the load-more footer.
            if (curPage <= 1)
                template_fl_refresh_layout.refreshComplete()
            else
                template_fl_refresh_layout.loadMoreComplete()
            // This page's item count goes to CSXRecyclerView's setNoMore.
            template_fl_refresh_layout.setNoMore(list)
        }
    }

    /**
     * 在initView中执行，返回对应的adapter
     *
     * @return adapter
     */
    abstract fun adapter(): BaseRecyclerViewAdapter
}
