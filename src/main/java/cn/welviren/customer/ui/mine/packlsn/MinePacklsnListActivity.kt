/*
 * Shows a paged list of the user's lesson packs, either the current ones or the history, loaded
 * through a presenter that reports back via the IMinePacklsnList callbacks below. The isHistory
 * flag, read from the launch intent in initPre, drives the title, the badges, the cover mask and
 * the texts each row shows, and init relies on it already being set. init sets up the title's
 * right button, which opens a second copy of this screen in history mode, then shows loading and
 * requests page 1. onRefresh and onLoadMore request a page by curPage, onPacklsnList merges it
 * into the data list the adapter binds, and onFailed steps curPage back.
 */
package cn.welviren.customer.ui.mine.packlsn

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.bean.MinePacklsnListBean
import cn.welviren.customer.ui.home.packlsn.PackCoursePresenter
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

class MinePacklsnListActivity : BaseActivityWrapperWithList(), IMinePacklsnList {

    companion object {
        /**
         * Stores the flag under the same "isHistory" key that initPre reads back; callers that
         * omit it get the current list.
         */
        fun obtain(c: Context, isHistory: Boolean = false): Intent = Intent(
            c, MinePacklsnListActivity::class.java
        ).putExtra("isHistory", isHistory)
    }

    //是否上课记录
    var isHistory: Boolean = false
    /**
     * Attached to this screen in initPre so it can deliver results to onPacklsnList or onFailed.
     */
    private val presenter = PackCoursePresenter()

    /**
     * Shared by reference with the adapter, so it is changed only in onPacklsnList, followed by
     * notifyDataSetChanged; when there are no results it holds a single placeholder bean.
     */
    private val data = arrayListOf<MinePacklsnListBean>()

    override fun initPre() {
        presenter.attach(this)
        isHistory = intent.getBooleanExtra("isHistory", false)
    }


    override fun init() {
        super.init()
        mTitle()?.rightEle()?.setText(rstr(R.string.mine_packlsn_history))
        mTitle()?.rightEle()?.setTextColor(rcolor(R.color.color_555555))
        // The button is hidden in history mode, and the click check below also refuses to open
        // another history screen from one.
        mTitle()?.rightEle()?.setVisibility(if (isHistory) View.GONE else View.VISIBLE)
        mTitle()?.rightEle()?.setOnClickListener {
            if (!isHistory)
                startActivity(obtain(this, true))
        }
        // The loading state shown here is hidden again in both onPacklsnList and onFailed.
        loading()
        onRefresh()
    }

    override fun titleTxt(): CharSequence = rstr(if (isHistory) R.string.mine_packlsn_history else R.string.mine_packlsn)

    override fun adapter(): BaseRecyclerViewAdapter {
        return object : UnicoRecyListEmptyAdapter<MinePacklsnListBean>(
            this,
            data,
            R.layout.item_mine_locker_list
        ) {
            override fun convert(
                holder: UnicoViewsHolder?,
                item: MinePacklsnListBean?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                // Gives every row a 10 dp top margin; reassigning layoutParams makes the view
                // apply it.
                holder?.itemView?.let {
                    val params = it.layoutParams as? ViewGroup.MarginLayoutParams
                    params?.topMargin = CSSysUtil.dp2px(this@MinePacklsnListActivity, 10F)
                    it.layoutParams = params
                }

                val civAvatar = holder?.getView<CSImageView>(R.id.item_mine_locker_club_cover)
                val tvClubName = holder?.getView<CSTextView>(R.id.item_mine_locker_store_name)
                val tvMore = holder?.getView<CSTextView>(R.id.item_mine_locker_more)
                //课程信息
                val flCourseContainer = holder?.getView<FrameLayout>(R.id.item_locker_cover_container)
                val civCourseCover = holder?.getView<CSImageView>(R.id.item_locker_cover)
                val vpackDisabled = holder?.getView<View>(R.id.item_locker_cover_mask)
                val tvCourseInfo = holder?.getView<CSTextView>(R.id.item_locker_info)
                //底部信息
                val tvLockDetailLeft = holder?.getView<CSTextView>(R.id.item_mine_locker_btm_tip_left)
                val tvLockDetailRight = holder?.getView<CSTextView>(R.id.item_mine_locker_btm_tip_right)
                //上课状态标签
                val resultBadge = holder?.getView<CSImageView>(R.id.item_locker_state_badge)

                // Fixes the course cover container at 120 dp wide.
                flCourseContainer?.let {
                    val layoutParams = it.layoutParams
                    layoutParams?.width = CSSysUtil.dp2px(this@MinePacklsnListActivity, 120F)
                    it.layoutParams = layoutParams
                }

                // The pair's first value is the store image Uri and its second is the store name;
                // missing values fall back to Uri.EMPTY and "", so a recycled row never keeps the
                // previous store.
                val clubInfo = item?.clubInfo(this@MinePacklsnListActivity)
                //门店信息
                civAvatar?.let {
                    it.layoutParams?.let { lp ->
                        lp.width = CSSysUtil.dp2px(this@MinePacklsnListActivity, 20F)
                        lp.height = CSSysUtil.dp2px(this@MinePacklsnListActivity, 20F)
                    }
                    // Reassigning the same params makes the view lay out again at 20 x 20 dp.
                    it.layoutParams = it.layoutParams
                }
                civAvatar?.let {
                    CSImageLoader.display(
                        it,
                        clubInfo?.first ?: Uri.EMPTY,
                        R.mipmap.icon_place_holder_oval,
                        isCircle = true
                    )
                }
                tvClubName?.text = clubInfo?.second ?: ""

                civCourseCover?.let {
                    CSImageLoader.display(
                        it,
                        Uri.parse(item?.productImg ?: ""),
                        R.mipmap.icon_place_holder_reactangle_corner5,
                        isCorner = true,
                        radiusCorner = 5
                    )
                }

                // Every history row gets the mask over its cover.
                vpackDisabled?.visibility = if (isHistory) View.VISIBLE else View.GONE

                // The badge shows in history mode or for a disabled pack, and its icon follows
                // enabledState: 5 gives the refund icon, 8 the other history icon, and any other
                // value the failure icon. Otherwise it is hidden explicitly, because recycled rows
                // may still show an old badge.
                if (isHistory || item?.isPackDisabled() == true) {
                    resultBadge?.visibility = View.VISIBLE
                    resultBadge?.setImageResource(
                        when (item?.enabledState) {
                            5 -> R.mipmap.icon_mian_hostory_refund
                            8 -> R.mipmap.icon_lesson_hostory_makepover
                            else -> R.mipmap.icon_failure_bg
                        }
                    )
                } else {
                    resultBadge?.visibility = View.GONE
                }


                //课信息
                tvCourseInfo?.text = item?.basicInfo(this@MinePacklsnListActivity, isHistory) ?: ""
                // Adds 2 dp of extra spacing between lines, with the multiplier left at 1.
                tvCourseInfo?.setLineSpacing(CSSysUtil.dp2px(this@MinePacklsnListActivity, 2F).toFloat(), 1.0F)

                //底部可用/不可用/剩余课 信息
                item?.attachUnavailableTip(tvLockDetailLeft, isHistory)
                tvLockDetailRight?.text = item?.remainInfo(this@MinePacklsnListActivity, isHistory) ?: ""

                //更多
                tvMore?.text = rstr(R.string.mine_packlsn_check_more)
                tvMore?.visibility = View.VISIBLE
                // Opens the detail for this pack in the same mode; a null id is passed on as "".
                tvMore?.setOnClickListener {
                    startActivity(
                        MinePacklsnDetailActivity.obtain(
                            this@MinePacklsnListActivity,
                            item?.memberCoursePackageId ?: "",
                            isHistory
                        )
                    )
                }

            }

            /**
             * flagEmpty lets the adapter tell the placeholder row, built with -1, from real rows.
             */
            override fun itemViewType(position: Int): Int {
                return list[position].flagEmpty
            }

            override fun emptyView(context: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(this@MinePacklsnListActivity)
            }

        }
    }


    /**
     * Page 1 makes onPacklsnList drop the old rows before adding new ones.
     */
    override fun onRefresh() {
        curPage = 1
        presenter.minePacklsnList(curPage, isHistory)
    }

    override fun onLoadMore() {
        // curPage moves forward before the request. If page 3 fails, onFailed returns it to 2, so
        // the next load asks for page 3 again.
        presenter.minePacklsnList(++curPage, isHistory)
    }

    override fun onPacklsnList(b: List<MinePacklsnListBean>) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // Only a first page replaces the list, which also removes an earlier placeholder; later
        // pages are appended.
        if (curPage == 1 && data.isNotEmpty()) {
            data.clear()
        }
        data.addAll(b)
        // The list is empty only when page 1 returned nothing, so one placeholder bean is added to
        // show the empty view. Otherwise the size of the new page is passed to setNoMore.
        if (data.isEmpty()) {
            // placeholder item that shows the empty view
            data.add(MinePacklsnListBean(-1))
        } else {
            mListView()?.setNoMore(b.size)
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // Only a failed later page is rolled back; page 1 stays at 1.
        if (curPage > 1) curPage--
        CSToast.t(this, e.message)
    }

}
