/*
 * Shows a fixed list of OverlordBean items passed in under the "data" extra, with paging and
 * pull-to-refresh turned off, and returns the card the adapter last reported. The adapter built in
 * adapter() reports taps through callOverData, which stores the card in callData. Pressing the
 * title's left image sends that card back with result code 1000, then finishes. init() needs
 * overlordAdapter already set by adapter(), or its last line throws.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.bean.home.OverlordBean
import cn.welviren.customer.ui.home.adapter.OverlordCardAdapter
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.widget.CSStandardBlockTitle

class MainOverlordListActivity : BaseActivityWrapperWithList(), OverlordCardAdapter.OverLordCall {

    companion object {
        fun obtain(context: Context) = Intent(context, MainOverlordListActivity::class.java)
    }

    val overlordDatas: ArrayList<OverlordBean> = arrayListOf()
    var overlordAdapter: OverlordCardAdapter? = null
    var callData: OverlordBean? = null

    override fun initPre() {
        // The "data" extra must be present; if it is missing, the !! throws before the list is
        // built.
        overlordDatas.addAll(intent.getParcelableArrayListExtra<OverlordBean>("data")!!)
    }

    override fun titleTxt(): CharSequence {
        return rstr(R.string.title_main_h_overlord_more)
    }

    override fun init() {
        super.init()
        mListView()!!.setLoadingMoreEnabled(false)
        mListView()!!.setPullRefreshEnabled(false)
        findViewById<CSStandardBlockTitle>(R.id.tbwwl_title).leftImage()?.apply {
            setOnClickListener {
                // If no card was reported, no result is set and the activity just finishes.
                callData?.let {
                    val intent = Intent().apply {
                        putExtra("data", callData)
                    }
                    setResult(1000, intent)
                }
                this@MainOverlordListActivity.finish()
            }
        }
        val p15 = CSSysUtil.dp2px(this, 15f)
        findViewById<ConstraintLayout>(R.id.tbwwl_list_container).setPadding(p15, p15, p15, p15)
        findViewById<ConstraintLayout>(R.id.tbwwl_list_container).setBackgroundColor(rcolor(R.color.color_white))

        // Registers this activity as the adapter's OverLordCall so that card callbacks reach
        // callOverData.
        overlordAdapter!!.setOverLordData(this)
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        overlordAdapter = OverlordCardAdapter(this, 2, overlordDatas)
        return overlordAdapter!!
    }

    /**
     * Only the latest card is kept, and the position p is ignored.
     */
    override fun callOverData(data: OverlordBean, p: Int) {
        Log.e(this::class.java.simpleName, "callOverData---->: " + data.storeName)
        callData = data
    }
}
