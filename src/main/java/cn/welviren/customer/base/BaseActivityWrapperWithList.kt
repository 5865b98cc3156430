/*
 * List-screen template that shows a title bar above a CSXRecyclerView with pull-to-refresh and
 * load-more. It tracks the page number in curPage: onRefresh resets it to 1 and onLoadMore
 * increments it, and subclasses load that page. After loading they call refreshComplete, which
 * picks the matching completion call from the same counter. E.g. refresh sets page 1; two
 * load-mores make it 3, so the next refreshComplete ends a load-more.
 */
package cn.welviren.customer.base

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welviren.customer.R
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.refresh.CSXRecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * > 带 list 的 activity 的
 *
 */
abstract class BaseActivityWrapperWithList : BaseActivityWrapperStandard(), XRecyclerView.LoadingListener {
    /**
     * Pages are 1-based; 1 is the first page.
     */
    protected var curPage: Int = 1

    // Accessors in the call form the subclasses use.
    @JvmName("curPageOf")
    protected fun getCurPage(): Int = curPage
    /**
     * The explicit names avoid a JVM clash with the property's own getter and setter, which share
     * the get/set names.
     */
    @JvmName("curPageTo")
    protected fun setCurPage(page: Int) { curPage = page }

    override fun layoutResId(): Int = R.layout.template_base_wrapper_with_list
    abstract fun titleTxt(): CharSequence
    abstract fun adapter(): BaseRecyclerViewAdapter

    open fun clickTitleBackEvent(): View.OnClickListener? = null

    override fun init() {
        // A subclass listener replaces the default back action; with none, back just finishes.
        if (null != clickTitleBackEvent()) mTitle().leftImage()?.setOnClickListener(clickTitleBackEvent())
        else mTitle().leftImage()?.setOnClickListener { finish() }
        mTitle().centerTitle()?.text = titleTxt()

        //列表
        mListView().setHasFixedSize(true)
        mListView().layoutManager = LinearLayoutManager(this)
        mListView().adapter = adapter()
        // This activity receives the refresh and load-more callbacks, which update curPage.
        mListView().setLoadingListener(this)
    }

    fun refreshComplete(list: Int) {
        // curPage at or below 1 counts as a refresh, so it must still match the request whose data
        // just arrived.
        if (curPage <= 1) mListView().refreshComplete()
        else mListView().loadMoreComplete()
        // The count is handed to the list's setNoMore overload for Int.
        mListView().setNoMore(list)
    }

    fun mTitle() = findViewById<CSStandardBlockTitle>(R.id.tbwwl_title)
    fun mListView() = findViewById<CSXRecyclerView>(R.id.tbwwl_list)
    fun mListContainer() = findViewById<ConstraintLayout>(R.id.tbwwl_list_container)

    /*
     * XRecyclerView.LoadingListener
     */
    override fun onRefresh() {
        // Only the counter changes here; subclasses overriding this must load the page themselves.
        curPage = 1
    }

    //上拉加载
    override fun onLoadMore() {
        // The counter moves before data arrives, so a failed load leaves it one page ahead.
        curPage++
    }
}
