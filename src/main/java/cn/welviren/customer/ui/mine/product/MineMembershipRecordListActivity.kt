/*
 * Shows a record list through MineARecordAdapter, titled by a fixed string. initPre reads the
 * "type" extra, which defaults to 1, and builds the adapter over five default RecordBean entries.
 * No presenter or callback loads any data here.
 */
package cn.welviren.customer.ui.mine.product

import android.content.Context
import android.content.Intent

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.bean.mine.RecordBean
import cn.welviren.customer.ui.mine.adapter.MineARecordAdapter
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter

class MineMembershipRecordListActivity : BaseActivityWrapperWithList() {

    val datas = arrayListOf<RecordBean>()
    private var type = 1
    private var recordAdapter: MineARecordAdapter? = null

    override fun initPre() {
        type = intent.getIntExtra("type", 1)
        // 0..4 is inclusive, so this adds five entries.
        for (i in 0..4)
            datas.add(RecordBean())
        recordAdapter = MineARecordAdapter(this, datas)
        recordAdapter?.type = type
    }

    override fun titleTxt(): CharSequence = rstr(R.string.title_mine_membership_detail_end)

    /**
     * This needs initPre to have built recordAdapter first, or the !! throws.
     */
    override fun adapter(): BaseRecyclerViewAdapter = recordAdapter!!


    companion object {
        fun obtain(context: Context, type: Int): Intent {
            return Intent(context, MineMembershipRecordListActivity::class.java)
                    .putExtra("type", type)
        }
    }

}
