/*
 * Shows the message home screen as a list of category rows. Four rows are seeded so the list has
 * content before any data arrives. The presenter's messageList results then replace them, and
 * tapping a row opens either a web page or the per-category message list. The presenter is created
 * and attached in initPre, so it exists before init, onResume or any click calls it. The list is
 * fetched again on every onResume and on every onData call, whatever value onData receives.
 * Leaving through the title's left image or the back key always sets result 1001 and then
 * finishes.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.home.MessageHomeBean
import cn.welviren.customer.ui.home.message.MessageHomeView
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.login.IBaseDataIntView
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.refresh.CSXRecyclerView

class MainMessageListActivity : BaseActivityWrapperWithList(), MessageHomeView, IBaseDataIntView
{
    private var homePresenter: MainHomePresenter? = null
    private var messageAdapter: BaseRecyclerViewAdapter? = null

    companion object {
        fun obtain(context: Context):Intent {
            return Intent(context,MainMessageListActivity::class.java)
        }
    }

    private val TAG = this.javaClass.simpleName
    // The adapter is built over this same list instance, and getItemCount and itemViewType also
    // read it directly. It must therefore be changed in place and then followed by
    // notifyDataSetChanged, never replaced.
    val datas = ArrayList<MessageHomeBean>()

    override fun initPre() {
        homePresenter = MainHomePresenter()
        homePresenter!!.attach(this)
    }

    override fun titleTxt(): CharSequence {
        return rstr(R.string.title_main_message)
    }

    override fun init() {
        super.init()
        loading()
        findViewById<CSStandardBlockTitle>(R.id.tbwwl_title).setEndEleDrawableIcon(0,R.mipmap.icon_msg_clear)
        // The title bar's right element is the one wired below to messageReadAll.
        findViewById<CSStandardBlockTitle>(R.id.tbwwl_title).setEndTitle("一键已读")
        findViewById<CSStandardBlockTitle>(R.id.tbwwl_title).leftImage()!!.run {
            setOnClickListener {
                setResult(1001)
                finish()
            }
        }
        findViewById<CSStandardBlockTitle>(R.id.tbwwl_title).rightEle()!!.run {
            setOnClickListener { homePresenter?.messageReadAll() }
        }
        // Pull-to-refresh is off, so reloading happens only through onResume and onData.
        findViewById<CSXRecyclerView>(R.id.tbwwl_list).setPullRefreshEnabled(false)
        // A single 15dp value, converted to pixels, is used for all four paddings of the list
        // container.
        CSSysUtil.dp2px(this, 15f).run {
            findViewById<ConstraintLayout>(R.id.tbwwl_list_container).setPadding(this,this,this,this)
        }
    }

    override fun adapter(): BaseRecyclerViewAdapter
    {
        // These placeholder rows use flagEmpty 0 and carry only a messageType. They stay on screen
        // until a non-empty result arrives in onDataList.
        datas.add(MessageHomeBean(messageType = 1, flagEmpty = 0))
        datas.add(MessageHomeBean(messageType = 2, flagEmpty = 0))
        datas.add(MessageHomeBean(messageType = 4, flagEmpty = 0))
        datas.add(MessageHomeBean(messageType = 5, flagEmpty = 0))

        messageAdapter = object : UnicoRecyListEmptyAdapter<MessageHomeBean>(this, datas, R.layout.item_message_list)
        {
            override fun convert(holder: UnicoViewsHolder?, b: MessageHomeBean?, position: Int, payloads: List<Any>?)
            {
                holder!!
                val ivType = holder.getView<CSImageView>(R.id.cs_item_iv_type_icon)
                val tvTitle = holder.getView<CSTextView>(R.id.cs_item_tv_title)
                val tvDes = holder.getView<CSTextView>(R.id.cs_item_tv_des)
                val tvTime = holder.getView<CSTextView>(R.id.cs_item_tv_time)
                val tvNum = holder.getView<CSTextView>(R.id.cs_item_tv_num)

                ivType.setImageResource(b!!.itemIcon)
                tvDes.text = b.contents
                tvTitle.text = b.titles
                tvTime.text = b.createTimeS
                // A null count is treated as 0. For example, unReadNumer null gives a hidden badge
                // with text "0", while 3 gives a visible badge reading "3".
                tvNum.visibility = if ((b.unReadNumer ?: 0) <= 0) View.GONE else View.VISIBLE
                tvNum.text = (b.unReadNumer ?: 0).toString()

            }

            override fun itemViewType(position: Int): Int
            {
                // The row's flagEmpty is the view type. The seeded rows set it to 0, and a row
                // whose flagEmpty is null fails here.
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

            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MessageHomeBean?, position: Int)
            {
                // Type 2 opens LddSmallActivity with the mall service web address. Every other
                // type, including a null item, which falls back to 0, launches the category list
                // through launcher. In that case a null storeId is sent as an empty string.
                if (item?.messageType == 2) {
                    val intent = LddSmallActivity.obtain(this@MainMessageListActivity, false)
                            .putExtra("adsUrl", Constants.mallKfCenterWeb)
                    startActivity(intent)
                } else launcher.launch(
                        MainMessageSListActivity
                                .obtain(context)
                                .putExtra("messageType", item?.messageType ?: 0)
                                .putExtra("storeId", item?.storeId?.toString() ?: "")
                                .putExtra("title", item?.titles)
                )
            }

        }
        return messageAdapter as BaseRecyclerViewAdapter
    }

    override fun onDataList(b: List<MessageHomeBean>?)
    {
        loadingHide()
        // An empty or null result gives a white background; any other result gives grey.
        if (b.isNullOrEmpty()) {
            mListContainer()!!.setBackgroundColor(rcolor(R.color.color_white))
        } else {
            mListContainer()!!.setBackgroundColor(rcolor(R.color.grey_f4f4f4))
        }
        // Only a non-empty result replaces the rows. An empty one leaves the seeded or previous
        // rows in place.
        if (!b.isNullOrEmpty()) {
            datas.clear()
            datas.addAll(b)
            messageAdapter?.notifyDataSetChanged()
        }
    }

    override fun onData(b: Int?)
    {
        fetchData()
    }

    private fun fetchData()
    {
        homePresenter?.messageList()
    }


    // Registered as a property initializer, so registration happens while the activity is being
    // constructed, before it is started, as the AndroidX result API requires.
    val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        when (activityResult.resultCode) {
        }
    }


    override fun onResume()
    {
        super.onResume()
        fetchData()
    }

    override fun onFailed(e: Throwable, code: Int)
    {
        loadingHide()
        CSToast.t(this, e.message)
    }


    // The hardware back key sets the same result code as the title's back image before finishing.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1001)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
