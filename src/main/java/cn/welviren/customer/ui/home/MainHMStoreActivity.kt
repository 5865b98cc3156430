/*
 * Lists the stores passed in the "store" parcelable extra, under an optional tip banner that is
 * built in code and placed above the list. initPre creates the banner, moves the list's top
 * constraint from the parent to the banner, and fills datas. init turns off load-more and pull
 * refresh, and adapter wraps that same datas list. obtain only sets the isNeedTip flag, so callers
 * must add "store" themselves or initPre throws on the !!.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.bean.home.MStoreListBean
import cn.welviren.customer.ui.home.adapter.MStoreListAdapter
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.widget.CSTextView

class MainHMStoreActivity : BaseActivityWrapperWithList() {
    /*-------data --------*/
    val datas = arrayListOf<MStoreListBean>()

    var mStoreListAdapter: MStoreListAdapter? = null

    override fun titleTxt(): CharSequence = rstr(R.string.title_mine_membership_detail_store_list)

    override fun initPre() {
        // Defaults to true, so the banner shows unless a caller passes false.
        val isNeedTip: Boolean = intent.getBooleanExtra("isNeedTip", true)

        // 高度
        val tHeight = CSSysUtil.dp2px(this, 42f)
        val headerTitle = CSTextView(this)
        // This fixed id is what the list's topToBottom constraint below points at.
        headerTitle.id = R.id.tv_activity_m_store
        headerTitle.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, tHeight).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        }
        headerTitle.text = rstr(R.string.membership_card_available_stores_tips)
        headerTitle.setTextColor(rcolor(R.color.color_ff8f02))
        headerTitle.setTextSize(11f)
        headerTitle.setBackgroundColor(rcolor(R.color.color_fffaed))
        headerTitle.setPadding(CSSysUtil.dp2px(this, 15f), 0, CSSysUtil.dp2px(this, 15f), 0)
        headerTitle.gravity = Gravity.CENTER_VERTICAL
        // With GONE, the banner takes no space, and ConstraintLayout collapses the gone target so
        // the list moves up to the top.
        headerTitle.visibility = if (isNeedTip) View.VISIBLE else View.GONE

        mListContainer()?.addView(headerTitle)

        //刷新列表 top处理
        mListView()?.layoutParams = (mListView()?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // Height 0 lets the constraints size the list. Replacing the parent top anchor with
            // the banner id stops the list from drawing under the banner.
            this.height = 0
            topToTop = ConstraintLayout.LayoutParams.UNSET
            topToBottom = R.id.tv_activity_m_store
        }

        // The !! throws if the caller did not put the "store" extra.
        datas.addAll(intent.getParcelableArrayListExtra("store")!!)
    }

    override fun init() {
        super.init()
        mListView()!!.setLoadingMoreEnabled(false)
        mListView()!!.setPullRefreshEnabled(false)
    }

    override fun adapter(): BaseRecyclerViewAdapter {
        mStoreListAdapter = MStoreListAdapter(this, datas)
        return mStoreListAdapter!!
    }

    companion object {
        fun obtain(context: Context, isNeedTip: Boolean = true): Intent {
            return Intent(context, MainHMStoreActivity::class.java)
                    .putExtra("isNeedTip", isNeedTip)
        }
    }

}
