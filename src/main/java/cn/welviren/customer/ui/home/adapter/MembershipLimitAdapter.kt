/*
 * Binds each MembershipMidBean of a membership card's limit list into an item_m_card_limit row,
 * choosing icon, texts, detail visibility, end-text styling and the more-arrow from itemType,
 * whether top contains "VIP", and isMore. Rows of itemType 5 get an open-card phrase from openP,
 * and rows whose top contains "VIP" get area text from vipP. A tap on a row with isMore opens the
 * store screen with moreStoreList (type 6) or an allow-time dialog (type 8), while a row with
 * isNullS opens the support-area screen with moreSupportList. Both lists must be assigned before
 * such taps for those screens to receive data.
 */
package cn.welviren.customer.ui.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivity
import cn.welviren.customer.base.BaseFragment
import cn.welviren.customer.bean.home.MStoreListBean
import cn.welviren.customer.bean.home.MSupportAreasListBean
import cn.welviren.customer.bean.home.MembershipMidBean
import cn.welviren.customer.ui.home.MainHMStoreActivity
import cn.welviren.customer.ui.home.MainHSupporAreasActivity
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.setDrawables
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.CSDialogStandard4List
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

import org.jetbrains.anko.textColor

/**
 * 更多限制相关信息适配器
 */
class MembershipLimitAdapter(
    c: Context,
    val datas: ArrayList<MembershipMidBean>
) : UnicoRecyListEmptyAdapter<MembershipMidBean>(c, datas, R.layout.item_m_card_limit) {

    /**
     * VIP 项无区域信息时置为 true
     */
    var isClickOn = false

    /**
     * 更多门店列表
     */
    var moreStoreList: ArrayList<MStoreListBean> = ArrayList()

    /**
     * 更多适用区域列表
     */
    var moreSupportList: ArrayList<MSupportAreasListBean> = ArrayList()

    //开卡限制文案
    val openP = c.resources.getStringArray(R.array.main_home_membership_open_p)

    //VIP 区域文案
    val vipP = c.resources.getStringArray(R.array.main_home_membership_vip)

    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: UnicoViewsHolder?,
        item: MembershipMidBean?,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // The holder and the item below are forced non-null, so a null from the base adapter
        // throws here.
        val h = holder!!
        val tvStart: CSTextView = h.itemView.findViewById(R.id.card_start_title)
        val tvEnd: CSTextView = h.itemView.findViewById(R.id.card_end_title)
        //既为开卡限制，又为开卡数量 open
        val tvOpenCard: CSTextView = h.itemView.findViewById(R.id.m_detail_open_arrive)
        val end: CSImageView = h.itemView.findViewById(R.id.item_l_end_more)

        val b = item!!
        tvStart.setDrawables(0, b.resId, context, 8f)
        tvStart.text = b.top
        tvEnd.text = b.bottom

        //开卡限制项与 VIP 项显示
        tvOpenCard.visibility = if (b.itemType != 5) when {
            // For rows other than type 5 the detail line shows only when top contains "VIP"; a
            // null top counts as no match and hides it.
            b.top?.contains("VIP") != true -> View.GONE
            else -> View.VISIBLE
        } else View.VISIBLE

        //数值
        if (b.itemType == 5) {
            // openCardType 1 uses openP[0] as is, 2 formats openP[1], and any other value, 0
            // included, formats openP[2]; e.g. type 2 with openCardLimit 3 fills openP[1] with
            // "3".
            val sf: CharSequence = when (b.openCardType) {
                1 -> openP[0]
                2 -> String.format(openP[1], b.openCardLimit.toString() + "")
                else -> String.format(openP[2], b.openCardLimit.toString() + "")
            }
            tvOpenCard.text = sf
        }

        //开vip卡时
        if (b.top?.contains("VIP") == true) {
            // This block runs after the type 5 block, so a type 5 row whose top contains "VIP"
            // ends with the VIP text; isStoreS rows get only the formatted vipP[0], others also
            // get vipP[1] on a second line.
            if (b.isStoreS) {
                tvOpenCard.text = String.format(vipP[0], b.info.toString())
            } else {
                if (b.info.isNullOrEmpty()) {
                    tvOpenCard.text = "可进入基础区域，具体情况请到店咨询\n${vipP[1]}"
                    // Nothing in this adapter sets isClickOn back to false, so once one bound VIP
                    // row has empty info it stays true.
                    isClickOn = true
                } else {
                    tvOpenCard.text = String.format(vipP[0], b.info.toString()) + "\n${vipP[1]}"
                }
            }
        }

        //vip卡显示样式
        if (b.itemType == 6) {
            // Type 6 draws tvEnd as a small outlined tag and hides the divider; the else branch
            // resets every one of those properties so a reused holder does not keep the tag style.
            val padH5 = CSSysUtil.dp2px(context, 5f)
            val padV2 = CSSysUtil.dp2px(context, 2f)
            tvEnd.setBackgroundResource(R.drawable.shape_corner2_stroke1_555555)
            tvEnd.setPadding(padH5, padV2, padH5, padV2)
            tvEnd.textSize = 10f
            tvEnd.textColor = resColor(R.color.grey_555555)
            h.itemView.findViewById<View>(R.id.item_l_div).visibility = View.INVISIBLE
        } else {
            h.itemView.findViewById<View>(R.id.item_l_div).visibility = View.VISIBLE
            tvEnd.setBackgroundResource(0)
            tvEnd.setPadding(0, 0, 0, 0)
            tvEnd.textColor = resColor(R.color.grey_999999)
            tvEnd.textSize = 14f
        }

        //有更多内容时显示箭头
        end.visibility = if (b.isMore != true) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int = datas.size

    /**
     * Reports -1 for every position when datas is empty and 1 otherwise, so the type depends on
     * list size, not on the item.
     */
    override fun itemViewType(position: Int): Int = if (datas.size > 0) 1 else -1

    override fun emptyView(context: Context?): FrameLayout = CSViewUtils.createEmptyView(
        context!!,
        R.mipmap.icon_place_holder_sport_overview_empty,
        "暂无数据"
    )

    override fun itemClickObtain(
        h: UnicoViewsHolder?,
        view: View?,
        item: MembershipMidBean?,
        position: Int
    ) {
        // isMore is checked first, so a row with isMore true but itemType other than 6 or 8 does
        // nothing on tap, even when isNullS is true.
        if (item?.isMore == true) {

            when (item.itemType) {

                6 -> {//开卡适用门店
                    context.startActivity(
                        MainHMStoreActivity
                            .obtain(context)
                            .putParcelableArrayListExtra("store", moreStoreList)
                    )
                }

                8 -> {
                    showAllowTimeDialog(item)
                }
            }

        } else if (item?.isNullS == true) {
            // The item's count travels as an extra next to the shared moreSupportList.
            context.startActivity(
                MainHSupporAreasActivity
                    .obtain(context)
                    .putParcelableArrayListExtra("supportAreas", moreSupportList)
                    .putExtra("count", item.count)
            )
        }
    }

    /**
     * 显示门店可开卡信息
     */
    private fun showAllowTimeDialog(item: MembershipMidBean?) {
        // A null item or a null formatAllowTime result gives an empty list, and the dialog still
        // opens with no rows.
        val list: ArrayList<Pair<CharSequence, CharSequence>> = item?.formatAllowTime()?.obtainList(context)
            ?: arrayListOf()

        // The manager comes from the adapter's context; when that is neither BaseActivity nor
        // BaseFragment, fm is null and no dialog appears.
        val fm: FragmentManager? = when (context as Any?) {
            is BaseActivity -> (context as BaseActivity).supportFragmentManager
            is BaseFragment -> (context as BaseFragment).childFragmentManager
            else -> null
        }

        // The dialog has a fixed 275dp content height, no left button, and a confirm button that
        // only dismisses it.
        fm?.let { f ->
            CSDialogStandard4List
                .with()
                .adapter(object : UnicoRecyAdapter<Pair<CharSequence, CharSequence>>(
                    context,
                    list,
                    R.layout.item_mship_card_allow_time_dialog_list
                ) {
                    override fun convert(
                        holder: UnicoViewsHolder?,
                        item: Pair<CharSequence, CharSequence>?,
                        position: Int,
                        payloads: MutableList<Any>?
                    ) {
                        // Each pair's first value fills the left cell and its second the content
                        // cell, with null shown as empty text.
                        val left: CSTextView? = holder?.getView(R.id.item_mship_card_allow_time_tvleft)
                        val cont: CSTextView? = holder?.getView(R.id.item_mship_card_allow_time_tvcont)
                        left?.text = item?.first ?: ""
                        cont?.text = item?.second ?: ""
                    }
                })
                .spacialHeaderStyle()
                .contentHeight(CSSysUtil.dp2px(context, 275f).toFloat())
                .hideLeftBtn()
                .title(context.resources.getString(R.string.mship_card_detail_instore_time))
                .bright(context.resources.getString(R.string.btn_confirm2)) { dialog, _, _ ->
                    dialog.dismiss()
                }
                .show(f)
        }
    }

}
