/*
 * Shows the range of courses in one course pack and loads them through PackCoursePresenter. init
 * reads the launch extras, attaches the presenter, picks the tip text, builds the list adapter and
 * then calls onRefresh to make the first request. The presenter reports back through onPRangeList
 * or onFailed. Both callbacks and the adapter share the data list and the page counter. Load-more
 * is switched off in setupList, so the requests here come from refreshes.
 */
package cn.welviren.customer.ui.home.packlsn

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.PackLsnRangeBean
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_packlsn_range_list.*

class PackLsnRangeListActivity : BaseActivityWrapperStandard()
    , IPackCourseRangeList
    , XRecyclerView.LoadingListener
{

    private val presenter = PackCoursePresenter()
    // A value of 1 picks the range_tip1 string; any other value uses the default tip. The value is
    // also passed to obtainFinalCount.
    private var packType = 0 // 0 | 1
    private var packId = ""
    private var isTimesPack = false
    private var isFromMinePacklsn = false
    // The adapter is built with this same list, so changing it and then calling
    // notifyDataSetChanged updates the screen.
    private val data = arrayListOf<PackLsnRangeBean>()
    // onRefresh resets this to 1, and onPRangeList clears the old rows only when it is 1.
    private var page = 1

    companion object {
        /**
         * The extra keys must match the ones init reads, and isFromMinePacklsn defaults to false.
         */
        fun obtain(c: Context,
                   packId: String,
                   packType: Int,
                   isTimesPack: Boolean,
                   isFromMinePacklsn: Boolean = false): Intent {
            return Intent(c, PackLsnRangeListActivity::class.java)
                    .putExtra("packId", packId)
                    .putExtra("packType", packType)
                    .putExtra("isTimesPack", isTimesPack)
                    .putExtra("isFromMinePacklsn", isFromMinePacklsn)
        }
    }

    override fun init() {
        // A missing packId becomes an empty string instead of null.
        packId = intent.getStringExtra("packId") ?: ""
        packType = intent.getIntExtra("packType", 0)
        isTimesPack = intent.getBooleanExtra("isTimesPack", false)
        isFromMinePacklsn = intent.getBooleanExtra("isFromMinePacklsn", false)
        // The presenter is attached before onRefresh sends the first request.
        presenter.attach(this)
        aprl_title.leftImage()?.setOnClickListener { finish() }
        aprl_tip.text = rstr(if (packType == 1) R.string.packlsn_course_info_range_tip1 else R.string.packlsn_course_info_range_tip)
        setupList()
        onRefresh()
    }

    override fun layoutResId(): Int {
        return R.layout.activity_packlsn_range_list
    }

    private fun setupList() {
        aprl_refresh_layout.layoutManager = LinearLayoutManager(this)
        aprl_refresh_layout.setLoadingListener(this)
        aprl_refresh_layout.setLoadingMoreEnabled(false)

        aprl_refresh_layout.adapter = object : UnicoRecyListEmptyAdapter<PackLsnRangeBean>(
                this, data, R.layout.item_main_home_recommend_pack_lsn) {

            override fun emptyView(context: Context): FrameLayout {
                return CSSysUtil.attachListEmptyView(this@PackLsnRangeListActivity)
            }

            override fun itemViewType(position: Int): Int {
                // A null flagEmpty is treated as 0, the same value onPRangeList counts as a real
                // entry.
                return list[position].flagEmpty ?: 0
            }

            override fun convert(holder: UnicoViewsHolder?, item: PackLsnRangeBean?, position: Int, payloads: MutableList<Any>?) {
                // Horizontal margins of 15dp are set again on every bind.
                holder?.itemView?.let { itemView ->
                    val lyp = holder?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams
                    lyp?.run {
                        leftMargin = CSSysUtil.dp2px(context, 15f)
                        rightMargin = CSSysUtil.dp2px(context, 15f)
                    }
                    itemView.layoutParams = lyp
                }

                val imgThumb = holder?.getView<CSImageView>(R.id.item_main_home_recommend_pack_lsn_img)
                val tvTitle = holder?.getView<CSTextView>(R.id.item_main_home_recommend_pack_lsn_title)
                val tvInfo = holder?.getView<CSTextView>(R.id.item_main_home_recommend_pack_lsn_info)
                val tvCount = holder?.getView<CSTextView>(R.id.item_main_home_recommend_pack_lsn_count)
                imgThumb?.run {
                    val uri = Uri.parse(item?.thumb ?: "")
                    CSImageLoader.display(this, uri, R.mipmap.icon_place_holder_reactangle_corner5, false, true, 8)
                }
                tvTitle?.run { this.text = item?.obtainTitle() ?: "" }
                tvInfo?.text = item?.obtainInfo(context) ?: ""
                // Recycled holders are reused, so the count must be hidden again for packs that
                // are not times packs.
                if (this@PackLsnRangeListActivity.isTimesPack) {
                    tvCount?.text = item?.obtainFinalCount(context, this@PackLsnRangeListActivity.packType, this@PackLsnRangeListActivity.isTimesPack) ?: ""
                    tvCount?.visibility = View.VISIBLE
                } else tvCount?.visibility = View.GONE
            }

        }
    }

    override fun onPRangeList(b: MutableList<PackLsnRangeBean>) {
        loadingHide()
        actionRefreshCompleted(page, aprl_refresh_layout)
        // Page 1 replaces the list, and later pages are added to the end.
        if (page == 1 && data.isNotEmpty()) data.clear()
        data.addAll(b)
        // An empty result adds a single PackLsnRangeBean(-1) row, so the adapter gets one
        // placeholder instead of no rows. setNoMore receives only the size of this response.
        if (data.isEmpty()) data.add(PackLsnRangeBean(-1))
        else aprl_refresh_layout.setNoMore(b.size)
        aprl_refresh_layout.adapter?.notifyDataSetChanged()
        // Only entries whose flagEmpty is null or 0 are counted. For example, an empty first
        // response leaves just the -1 row, and the tip stays visible only if that row's flagEmpty
        // is not 0.
        var validCount = 0
        for (bean in data) if ( (bean.flagEmpty?:0) == 0 ) validCount += 1
        aprl_tip.visibility = if (validCount == 0) View.GONE else View.VISIBLE
    }

    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        // On failure the refresh state is still ended so the spinner stops, the current rows stay
        // as they are, and the error message is shown.
        actionRefreshCompleted(page, aprl_refresh_layout)
        CSToast.t(this, e.message)
    }

    override fun onRefresh() {
        page = 1
        // The request for mine packs takes no page number, so each call fetches the whole range.
        if (isFromMinePacklsn)
            presenter.packLsnRangeListOfMinePacklsn(packId)
        else
            presenter.packLsnRangeList(packId, page)
    }

    override fun onLoadMore() {
        // The page number goes up in both modes, although the mine request ignores it.
        page += 1
        if (isFromMinePacklsn)
            presenter.packLsnRangeListOfMinePacklsn(packId)
        else
            presenter.packLsnRangeList(packId, page)
    }


}
