/*
 * Lists the user's shower items, either current (type 1) or history (type 2), chosen by the "type"
 * extra. initPre attaches the presenter, reads the type and shows a loading state. It then calls
 * onRefresh to send the request, and only after that creates the adapter that matches the type.
 * Pull refresh and load more send the same request. The results come back through onLesson, which
 * replaces the list on page 1 and appends on later pages, or through onFailed.
 */
package cn.welviren.customer.ui.mine.product

import android.content.Context
import android.content.Intent

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.bean.mine.LessonUseBean
import cn.welviren.customer.ui.mine.adapter.MineOtherAdapter
import cn.welviren.customer.ui.mine.adapter.MineOtherHistoryAdapter
import cn.welviren.customer.ui.mine.product.lesson.IMineLessonUseList
import cn.welviren.customer.ui.mine.product.lesson.MineLessonUsePresenter
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.refresh.CSXRecyclerView

class MineOtherListActivity : BaseActivityWrapperWithList(), IMineLessonUseList {

    val datas = arrayListOf<LessonUseBean>()
    private var type = 1
    private var mineOtherAdapter: MineOtherAdapter? = null
    /**
     * Only one of the two adapters is created in initPre. adapter() therefore relies on type not
     * changing afterwards, or its !! throws.
     */
    private var mineOtherHisAdapter: MineOtherHistoryAdapter? = null
    var lessonUsePresenter: MineLessonUsePresenter? = null

    override fun initPre() {
        lessonUsePresenter = MineLessonUsePresenter()
        lessonUsePresenter?.attach(this)
        type = intent.getIntExtra("type", 1)
        loading()
        onRefresh()
        if (type == 1) {
            mineOtherAdapter = MineOtherAdapter(this, datas)
            mineOtherAdapter?.type = type
        } else {
            mineOtherHisAdapter = MineOtherHistoryAdapter(this, datas)
            mineOtherHisAdapter?.type = type
        }
    }

    override fun titleTxt(): CharSequence {
        if (type == 1) {
            // Only the current list gets an end title, and tapping it opens the history list with
            // type 2.
            findViewById<CSStandardBlockTitle>(R.id.tbwwl_title).setEndTitle(rstr(R.string.title_mine_other_end))
            findViewById<CSStandardBlockTitle>(R.id.tbwwl_title).rightEle()?.setOnClickListener {
                startActivity(obtain(this, 2))
            }
        }
        return rstr(if (type == 1) R.string.title_mine_other else R.string.title_mine_other_end)
    }

    override fun adapter(): BaseRecyclerViewAdapter = if (type == 1) mineOtherAdapter!! else mineOtherHisAdapter!!

    override fun onRefresh() {
        if (type == 1) lessonUsePresenter?.getMineShowerList()
        else lessonUsePresenter?.getMineShowerHistoryList()
    }

    /**
     * This makes the same presenter call as onRefresh, with no page argument.
     */
    override fun onLoadMore() {
        if (type == 1) lessonUsePresenter?.getMineShowerList()
        else lessonUsePresenter?.getMineShowerHistoryList()
    }

    override fun onLesson(b: List<LessonUseBean>?) {
        // Ends the refresh or load-more state for curPage before the data changes.
        actionRefreshCompleted(curPage, mListView())
        // Page 1 replaces the list. A null or empty result there becomes a single entry with
        // flagEmpty -1. On later pages a null result adds nothing.
        if (curPage == 1) {
            datas.clear()
            if (b.isNullOrEmpty()) datas.add(LessonUseBean(flagEmpty = -1))
        }
        // For example, an empty page 1 clears the list and adds the single flagEmpty -1 entry.
        // addAll then adds nothing, leaving one row. A later page with three items appends three.
        if (b != null) {
            datas.addAll(b)
            findViewById<CSXRecyclerView>(R.id.tbwwl_list).adapter?.notifyDataSetChanged()
        }
        // This notify runs even when b is null, so the cleared list or the empty entry still gets
        // redrawn.
        findViewById<CSXRecyclerView>(R.id.tbwwl_list).adapter?.notifyDataSetChanged()
        loadingHide()
    }

    override fun onFailed(e: Throwable, code: Int) {
        actionRefreshCompleted(curPage, mListView())
        loadingHide()
        // toString turns a null message into the text "null" instead of passing null.
        CSToast.t(this, e.message.toString())
    }


    companion object {
        /**
         * @param type
         * 1 当前列表
         * 2 历史列表
         */
        fun obtain(context: Context, type: Int): Intent = Intent(context, MineOtherListActivity::class.java)
            .putExtra("type", type)
    }
}
