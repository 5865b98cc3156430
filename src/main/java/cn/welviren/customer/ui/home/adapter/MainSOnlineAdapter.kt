/*
 * Shows a single header row followed by one row per BaseMemberBean. The header, at position 0,
 * displays the current count and the male and female counts from headerData. Member rows show an
 * avatar, a name and an arrival time. Adapter positions are offset by one from list indices:
 * getItemCount adds one for the header, and a content row at position p binds datas[p - 1].
 * clickFilterButton and clickItemEvent are empty open hooks that subclasses can override.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.BaseMemberBean
import cn.welviren.customer.bean.home.MainSOnlineBean
import cn.welviren.customer.bean.home.MembershipCardBean
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.BaseViewHolder
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CSUserAvatar

/**
 * 门店风采-门店人气
 */
open class MainSOnlineAdapter(val c: Context?,
                              val datas: ArrayList<BaseMemberBean>)
    : BaseRecyclerViewAdapter() {

    /**
     * View type used only for position 0; every other position reports 0 and gets a content
     * holder.
     */
    private val HOLDER_ITEM_HEADER = 999
    private val TAG = this.javaClass.simpleName

    private inner class VhHeader(v: View) : BaseViewHolder(v)
    private inner class VhCont(v: View) : BaseViewHolder(v)

    private val inflater = LayoutInflater.from(c)

    var headerData: MainSOnlineBean? = MainSOnlineBean()
    /**
     * c is dereferenced with !!, so constructing the adapter with a null context throws
     * NullPointerException.
     */
    val assets: AssetManager = c!!.assets

    @Throws(Exception::class)
    override fun getItemViewType(position: Int): Int {
        // The header row is returned even when datas is empty, because the count is then still 1.
        return if (position == 0) HOLDER_ITEM_HEADER else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == HOLDER_ITEM_HEADER) {
            VhHeader(inflater.inflate(R.layout.item_main_store_header, parent, false))
        } else {
            VhCont(inflater.inflate(R.layout.item_store_online_list, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is VhHeader -> {
                // The font is loaded from assets again on every header bind, and only the total
                // count uses it.
                val tf = Typeface.createFromAsset(assets, "fonts/din_bold.otf")
                val cur = holder.itemView.findViewById<CSTextView>(R.id.store_online_num)
                val male = holder.itemView.findViewById<CSTextView>(R.id.store_online_male)
                val female = holder.itemView.findViewById<CSTextView>(R.id.store_online_female)
                cur.typeface = tf

                // headerData is a public var; if it has been set to null, this !! throws on bind.
                headerData!!.run {
                    cur.text = this.currentP
                    male.text = this.currentPMale
                    female.text = this.currentPFemale
                }
            }
            is VhCont -> {
                // Converts the adapter position to a list index, e.g. position 1 binds datas[0].
                val bean = datas[position - 1]
                val header = holder.itemView.findViewById<CSUserAvatar>(R.id.store_online_group_header)
                val title = holder.itemView.findViewById<CSTextView>(R.id.store_online_m_name)
                val time = holder.itemView.findViewById<CSTextView>(R.id.store_online_mobile)

                header.setupInfo(bean.memberAvatar ?: "", bean.sexDefault.sexIcon, bean.sexDefault.avatar)
                title.text = bean.name
                time.text = bean.arriveTimeS

                //最后一个条目加大内边距
                if (position == datas.size) {
                    // The last content row sits at position datas.size; with 3 members the count
                    // is 4 and the last row is at position 3. That row gets 12dp horizontal and
                    // 18dp vertical padding.
                    val p1 = CSSysUtil.dp2px(c!!, 12f)
                    val p2 = CSSysUtil.dp2px(c, 18f)
                    holder.itemView.findViewById<ConstraintLayout>(R.id.store_item)!!
                            .setPadding(p1, p2, p1, p2)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // The extra slot is the header row at position 0.
        return datas.size + 1
    }

    /**
     * 筛选按钮点击
     */
    open fun clickFilterButton() {

    }

    /**
     * 卡项条目
     */
    open fun clickItemEvent(holder: BaseViewHolder, b: MembershipCardBean, p: Int) {}

}
