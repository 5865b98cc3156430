/*
 * Shows one message category as a paged list. The category type comes from the intent in initPre
 * and the store id in init, and both are passed with curPage on every messageListS request: the
 * first load, refresh, and load-more. onDataList clears the list on page 1 and appends results on
 * later pages. When page 1 returns rows, it also asks the presenter to mark that category as read.
 * A failed load ends the refresh state and reports the error in a toast.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.bean.home.MessageListBean
import cn.welviren.customer.ui.home.message.MessageListView
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.login.IBaseDataView
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.setDrawables
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSStandardRowBlock
import cn.welviren.customer.widget.CSTextView

class MainMessageSListActivity : BaseActivityWrapperWithList(), MessageListView, IBaseDataView
{
    private var homePresenter: MainHomePresenter? = null

    companion object {
        fun obtain(context: Context): Intent {
            return Intent(context, MainMessageSListActivity::class.java)
        }
    }

    val datas = ArrayList<MessageListBean>()
    private var messageAdapter: BaseRecyclerViewAdapter? = null
    // Defaults to -1 when the intent has no messageType extra. Page 1, refresh and load-more
    // requests all send this same value.
    private var messageType: Int = -1
    private var storeId: String = ""

    override fun initPre() {
        messageType = intent.getIntExtra("messageType", -1)
        homePresenter = MainHomePresenter()
        homePresenter!!.attach(this)
    }


    override fun init() {
        super.init()
        loading()
        storeId = intent.getStringExtra("storeId") ?: ""
        // The first request uses whatever curPage the base class starts with.
        homePresenter?.messageListS(messageType, curPage, storeId)
    }

    override fun titleTxt(): CharSequence {
        return intent.getStringExtra("title") ?: ""
    }

    override fun adapter(): BaseRecyclerViewAdapter
    {
        messageAdapter = object : UnicoRecyListEmptyAdapter<MessageListBean>(this, datas, R.layout.item_message_s)
        {
            override fun convert(holder: UnicoViewsHolder?, b: MessageListBean?, position: Int, payloads: List<Any>?)
            {
                holder!!
                val tvTitle = holder.getView<CSTextView>(R.id.item_msg_title)
                val tvTime = holder.getView<CSTextView>(R.id.item_msg_s_time)
                val tvContent = holder.getView<CSTextView>(R.id.item_msg_content)
                val btnCheckMore = holder.getView<CSStandardRowBlock>(R.id.item_check_more)

                // The listener is set again on every bind and opens the detail screen with this
                // row's bean as a parcel extra.
                btnCheckMore.setOnClickListener {
                    val intent = HomeMessageDetailActivity.obtain(this@MainMessageSListActivity)
                    startActivity(intent.putParcelExtra("data", b!!))
                }

                // Any readStatus other than 1, including null, shows the circle drawable on the
                // title. Otherwise -1 is passed.
                tvContent.text = b!!.contents
                tvTitle.text = b.titles
                tvTime.text = b.createTimeS

                //0 未读 1 已读
                tvTitle.setDrawables(2, if (b.readStatus != 1) R.drawable.shape_circle_size8_f13c3b else -1)

                // The text layout and line count exist only after layout, so the check is posted
                // to run after it.
                tvContent.post {
                    // The button shows when the last line is cut off with an ellipsis. If the text
                    // fits, it shows only when contentType is 2; for example, a short message with
                    // contentType 1 hides it.
                    val visle = if (tvContent.layout.getEllipsisCount(tvContent.lineCount - 1) > 0) View.VISIBLE else {
                        if (b.contentType == 2) View.VISIBLE else View.GONE
                    }
                    btnCheckMore.visibility = visle
                }

            }

            override fun itemViewType(position: Int): Int
            {
                // The empty placeholder row has flagEmpty -1, so it gets a different view type
                // from real rows.
                return datas[position].flagEmpty!!
            }

            override fun getItemCount(): Int
            {
                return datas.size
            }

            override fun emptyView(context: Context?): FrameLayout
            {
                return CSViewUtils.createEmptyView(context!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无消息")
            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MessageListBean?, position: Int)
            {

            }
        }
        return messageAdapter as BaseRecyclerViewAdapter
    }


    override fun onDataList(b: List<MessageListBean>?)
    {

        // Only a non-empty first page triggers messageRead for this messageType. A failed or empty
        // first page leaves the category unread.
        if (curPage == 1) {
            if (!b.isNullOrEmpty()) {
                homePresenter?.messageRead(messageType)
            }
        }
        actionRefreshCompleted(curPage, mListView())
        loadingHide()
        if (curPage == 1) {
            datas.clear()

            // A first page that is empty or null becomes one placeholder row with flagEmpty -1.
            if (b.isNullOrEmpty()) datas.add(MessageListBean(flagEmpty = -1))
        }
        // On later pages the results are appended after the existing rows.
        if (b != null) datas.addAll(b)
        messageAdapter?.notifyDataSetChanged()
    }

    override fun onFailed(e: Throwable, code: Int)
    {
        actionRefreshCompleted(curPage, mListView())
        // Steps curPage back by one only after the first page, so the failed page number is not
        // kept and page 1 is never lowered.
        if (curPage > 1) curPage--
        CSToast.t(this, e.message)
        loadingHide()
    }

    override fun onRefresh()
    {
        super.onRefresh()
        // Runs after super, so the request uses whatever curPage the base class has set.
        homePresenter?.messageListS(messageType, curPage, storeId)
    }

    override fun onLoadMore()
    {
        super.onLoadMore()
        homePresenter?.messageListS(messageType, curPage, storeId)
    }

    override fun onData(b: String?)
    {
    }

}
