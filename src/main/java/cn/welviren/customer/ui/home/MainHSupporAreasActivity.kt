/*
 * Shows the stores whose VIP areas a membership grants, with a total line above the list. init
 * reads the "supportAreas" list and the "count" number from the intent, fills the header, wires
 * the title bar's back image to finish, and sets the title. It then binds an anonymous empty-aware
 * adapter over datas. When datas is empty, that adapter reports a single placeholder row backed by
 * an empty-state picture. obtain puts no extras, so callers must add "supportAreas" or init throws
 * on the !!.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.home.MSupportAreasListBean
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.refresh.CSXRecyclerView
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import java.util.Locale

/**
 * <p>
 * 会员权益/ 查看VIP区域列表
 */
class MainHSupporAreasActivity : BaseActivityWrapperStandard() {

    val datas = arrayListOf<MSupportAreasListBean>()

    var count: Int = 0  //共计有几个vip区域

    override fun layoutResId(): Int = R.layout.template_vip_wrapper_with_list

    fun titleTxt(): CharSequence = rstr(R.string.title_mine_membership_detail_vip_areas_list)

    override fun init() {
        // Clearing first keeps a repeated init from duplicating stores.
        if (!datas.isEmpty()) datas.clear()
        datas.addAll(intent.getParcelableArrayListExtra("supportAreas")!!)
        // The header count comes from the caller, not from datas.size, so it shows whatever was
        // passed, or 0 when the extra is absent.
        count = intent.getIntExtra("count", 0)

        findViewById<TextView>(R.id.tv_tbwwl_title_top).text = SpannableString("共计可通行${count}个VIP区域")

        findViewById<CSStandardBlockTitle>(R.id.tbwwl_title).leftImage()?.setOnClickListener {
            finish()
        }
        findViewById<CSStandardBlockTitle>(R.id.tbwwl_title).centerTitle()?.text = titleTxt()

        findViewById<CSXRecyclerView>(R.id.tbwwl_list_vip).setHasFixedSize(true)
        findViewById<CSXRecyclerView>(R.id.tbwwl_list_vip).layoutManager = LinearLayoutManager(this)
        findViewById<CSXRecyclerView>(R.id.tbwwl_list_vip).setLoadingMoreEnabled(false)
        findViewById<CSXRecyclerView>(R.id.tbwwl_list_vip).setPullRefreshEnabled(false)
        findViewById<CSXRecyclerView>(R.id.tbwwl_list_vip)
            .adapter = object : UnicoRecyListEmptyAdapter<MSupportAreasListBean>(this, datas, R.layout.item_m_vip_areas_list) {

            // Returns -1 exactly when the list is empty, the same case in which getItemCount
            // reports one placeholder row.
            override fun itemViewType(position: Int): Int = if (list.size > 0) 1 else -1

            // Counts the same datas list that was handed to the adapter, or one placeholder row when it is empty.
            override fun getItemCount(): Int = if (datas.size > 0) datas.size else 1

            override fun emptyView(context: Context?): FrameLayout {
                return CSViewUtils.createEmptyView(
                        context!!,
                        R.mipmap.icon_place_holder_sport_overview_empty,
                        "暂无数据")
            }

            // Each row shows the store name plus its areas. When areas is null or empty, the row
            // shows a fallback text saying only the basic area is open.
            override fun convert(holder: UnicoViewsHolder?, item: MSupportAreasListBean?, position: Int, payloads: MutableList<Any>?) {
                val store: CSTextView = holder!!.getView(R.id.item_store_vip_name) as CSTextView
                val areas: CSTextView = holder.getView(R.id.tv_item_vip_areas) as CSTextView
                store.text = item?.storeName

                if (item?.areas.isNullOrEmpty()) {
                    areas.text = SpannableString("可进入基础区域，具体情况到店咨询")
                } else {
                    // For example, areas ["A", "B"] are shown as "VIP区域: A、B". A null item gives
                    // an empty list part.
                    areas.text = SpannableString("VIP区域: " + (item?.areas?.joinToString("、") ?: ""))
                }
            }
        }
    }

    /**
     * Appends each character of item followed by " 、", then drops only the final character. For
     * "AB" the builder holds "A 、B 、" and the result is "A 、B ". An empty input skips the loop and
     * returns "".
     */
    fun setStringArea(item: String): String {
        val s = StringBuilder()
        for (i in item.indices) {
            val char = item.get(i)
            s.append(String.format(Locale.getDefault(), "%s 、", char))
        }
        if (s.isNotEmpty()) {
            //去除最后一个、
            return s.toString().substring(0, s.length - 1)
        }
        return ""
    }


    companion object {
        /**
         * No extras are set here, so the caller must put both "supportAreas" and "count" on the
         * returned intent.
         */
        fun obtain(context: Context): Intent =
                Intent(context, MainHSupporAreasActivity::class.java)
    }
}
