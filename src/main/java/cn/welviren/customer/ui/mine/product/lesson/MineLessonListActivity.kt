/*
 * Shows a paged list of the user's lessons, either upcoming (type 1) or finished (any other type),
 * chosen by the "type" intent extra. initPre attaches both presenters, reads the type, starts the
 * first page request and builds the adapter for that type. The presenter answers through onLesson,
 * onHistoryLesson or onFailed, which fill the shared datas list and refresh the view. For upcoming
 * lessons, the adapter's button first checks for a valid membership card before opening the
 * booking screen.
 */
package cn.welviren.customer.ui.mine.product.lesson

import android.content.Context
import android.content.Intent

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.bean.home.MineLessonListBean
import cn.welviren.customer.ui.home.MainAppointCurseActivity
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.mine.adapter.MineLessonAdapter
import cn.welviren.customer.ui.mine.adapter.MineLessonHistoryAdapter
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.refresh.CSXRecyclerView

import kotlinx.coroutines.launch

/**
 * 我的课表
 * */
class MineLessonListActivity : BaseActivityWrapperWithList(), IMineLessonList {

    /**
     * Loads the lesson pages, while checkerPresenter serves only the card check; both are attached
     * in initPre before any request.
     */
    private val presenter = MineLessonListPresenter()
    val checkerPresenter = MainHomePresenter()

    /**
     * Both adapters are given this same list, so the callbacks change it in place and then notify
     * the view.
     */
    val datas = ArrayList<MineLessonListBean>()
    private var mineLessonAdapter: MineLessonAdapter? = null
    private var mineLessonHistoryAdapter: MineLessonHistoryAdapter? = null
    private val TAG = javaClass.simpleName

    companion object {
        //type = 1 待上课
        //type = 2 已上课
        fun obtain(context: Context, type: Int): Intent {
            return Intent(context, MineLessonListActivity::class.java).putExtra("type", type)
        }
    }

    /**
     * Stays 1 when the intent carries no "type" extra.
     */
    private var type: Int = 1
    private var loaded = false
    override fun initPre() {
        presenter.attach(this)
        checkerPresenter.attach(this)
        type = intent.getIntExtra("type", 1)
        loading()
        // Sends the first page request; results arrive later through onLesson or onHistoryLesson.
        onRefresh()
        if (type == 1) {
            mineLessonAdapter = object : MineLessonAdapter(this@MineLessonListActivity, datas) {
                override fun onClickBtnReverse(b: MineLessonListBean?) {
                    commonScope.launch {
                        loading()
                        // Suspends inside commonScope; a missing storeId or memberId is sent as an
                        // empty string.
                        val booleanValue = checkerPresenter.checkAvailableCard(
                            b?.storeId ?: "",
                            b?.memberId ?: ""
                        )
                        loadingHide()
                        // False shows a one-button tip and stops; true opens booking with the
                        // lesson's club, store, member and course ids.
                        if (!booleanValue) {
                            CSDialogSingleBtnTip.with()
                                .message("您无该店有效会籍卡，请先购买会籍卡")
                                .center()
                                .show(supportFragmentManager)
                            return@launch
                        }
                        startActivity(
                            MainAppointCurseActivity.obtain(
                                this@MineLessonListActivity,
                                b?.clubId ?: "",
                                b?.storeId ?: "",
                                b?.memberId ?: "",
                                b?.courseId ?: ""
                            )
                        )
                    }
                }
            }
            mineLessonAdapter?.type = type
        } else {
            mineLessonHistoryAdapter = MineLessonHistoryAdapter(this, datas)
            mineLessonHistoryAdapter?.type = type
        }

    }

    /**
     * For upcoming lessons, the right title element opens a new instance of this screen with type
     * 2, so the finished list is a separate screen.
     */
    override fun titleTxt(): CharSequence {
        if (type == 1) {
            findViewById<CSStandardBlockTitle>(R.id.tbwwl_title).setEndTitle(rstr(R.string.title_mine_lesson_end))
            findViewById<CSStandardBlockTitle>(R.id.tbwwl_title).rightEle()?.setTextColor(rcolor(R.color.color_555555))
            findViewById<CSStandardBlockTitle>(R.id.tbwwl_title).rightEle()?.setOnClickListener {
                startActivity(
                    obtain(
                        this@MineLessonListActivity,
                        2
                    )
                )
            }
        }
        return if (type == 1) rstr(R.string.title_mine_lesson) else rstr(R.string.title_mine_lesson_end)
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        // Relies on initPre having built the adapter that matches the current type.
        return if (type == 1) mineLessonAdapter!! else mineLessonHistoryAdapter!!
    }

    override fun onRefresh() {
        super.onRefresh()
        // curPage is read after super.onRefresh(), so the request uses whatever page the base
        // class holds at that point.
        if (type == 1) presenter.getLessonList(curPage) else presenter.getLessonHistoryList(curPage)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        if (type == 1) presenter.getLessonList(curPage) else presenter.getLessonHistoryList(curPage)
    }

    /**
     * On page 1, datas is cleared, and an empty result leaves one bean built with -1 as the only
     * row. On later pages, results are appended; for example, 3 items on page 2 follow the rows
     * from page 1.
     */
    override fun onLesson(b: MutableList<MineLessonListBean>?) {
        actionRefreshCompleted(curPage, mListView())
        if (curPage == 1) {
            datas.clear()
            if (b!!.isEmpty()) {
                datas.add(MineLessonListBean(-1))
            }
        }
        b?.let {
            datas.addAll(it)
            findViewById<CSXRecyclerView>(R.id.tbwwl_list).adapter?.notifyDataSetChanged()
        }
        findViewById<CSXRecyclerView>(R.id.tbwwl_list).adapter?.notifyDataSetChanged()
        loadingHide()

    }

    /**
     * Follows the same fill rules as onLesson, but answers the finished-lessons request.
     */
    override fun onHistoryLesson(b: MutableList<MineLessonListBean>?) {
        actionRefreshCompleted(curPage, mListView())
        if (curPage == 1) {
            datas.clear()
            if (b!!.isEmpty()) {
                datas.add(MineLessonListBean(-1))
            }
        }
        b?.let {
            datas.addAll(it)
            findViewById<CSXRecyclerView>(R.id.tbwwl_list).adapter?.notifyDataSetChanged()
        }
        findViewById<CSXRecyclerView>(R.id.tbwwl_list).adapter?.notifyDataSetChanged()
        loadingHide()
    }

    /**
     * Ends the refresh and hides loading before the toast; a null message is shown as the text
     * "null".
     */
    override fun onFailed(e: Throwable, code: Int) {
        actionRefreshCompleted(curPage, mListView())
        loadingHide()
        CSToast.t(this,e.message.toString())
    }
}
