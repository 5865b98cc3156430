/*
 * Renders a list of membership cards as one section: a header row and a nested list holding one
 * card per entry in datas. The outer adapter always has a single row, whose holder supplies a
 * header text view and a child RecyclerView. On each bind it builds the header text, then gives
 * the child list a new UnicoRecyAdapter that sets each card's margins, texts, colours and status
 * icon from its MembershipCardBean. The isHistory flag changes the header, the status-icon rules
 * and the detail-screen type, and tapping a card opens MineMembershipDetailActivity.
 */
package cn.welviren.customer.ui.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.MembershipCardBean
import cn.welviren.customer.ui.mine.product.MineMembershipDetailActivity
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils

import java.util.ArrayList

/**
 * datas is handed to the child adapter as it is, headerVal is only shown in the header when
 * isHistory is false, and isHistory picks between the two status-icon schemes and the
 * detail-screen type.
 */
class MineAssetMshipcardAdapter(val c: Context, val datas: ArrayList<MembershipCardBean>, val headerVal: String = "", val isHistory: Boolean = false)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(c)


    /**
     * The whole card list lives in the nested RecyclerView, so this adapter always has one wrapper
     * row, even when datas is empty.
     */
    override fun getItemCount(): Int {
        return 1
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_mine_assets_board_content_wrapper, parent, false)
        return AssetCommWrapperViewHolder(view)
    }


    /**
     * The holder type is checked, so only an AssetCommWrapperViewHolder gets a header and a child
     * adapter; each bind replaces the child adapter with a new instance.
     */
    override fun onBindViewHolder(h: RecyclerView.ViewHolder, position: Int) {
        if (h is AssetCommWrapperViewHolder) {
            //header
            val strSb = StringBuilder()
            strSb.append(c.resources.getString(R.string.mine_asset_board_type_mship))
            // With headerVal "3" the header becomes the section title followed by "(3)"; history
            // sections get the title alone.
            if (!isHistory) strSb.append("($headerVal)")
            h.tvHeader.text = strSb

            //child
            h.childRv.adapter = object : UnicoRecyAdapter<MembershipCardBean>(
                    c,
                    datas,
                    R.layout.item_mine_m_card_list
            ) {
                override fun convert(holder: UnicoViewsHolder?, item: MembershipCardBean?, position: Int, payloads: MutableList<Any>?) {

                    //容器
                    holder?.itemView?.let { itemView ->
                        itemView.layoutParams = (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.also { lp ->
                            lp.rightMargin = CSSysUtil.dp2px(context, 15f)
                            // Margins depend on position: with three cards, position 0 gets a 15dp
                            // top margin, positions 1 and 2 get 10dp, and only position 2 gets a
                            // 15dp bottom margin, so the group has 15dp padding at both ends.
                            lp.leftMargin = CSSysUtil.dp2px(context, 15f)
                            lp.topMargin = if (position == 0)
                                CSSysUtil.dp2px(context, 15f)
                            else
                                CSSysUtil.dp2px(context, 10f)
                            // The last row is found from the child adapter's list.
                            lp.bottomMargin = if (position == list.size - 1)
                                CSSysUtil.dp2px(context, 15f)
                            else
                                0
                        }
                    }

                    //值
                    holder?.itemView?.let { v ->
                        val cardC = v.findViewById<ConstraintLayout>(R.id.item_card_container)
                        val ivCardBg = v.findViewById<CSImageView>(R.id.item_m_card_bg)
                        val tvCsName = v.findViewById<CSTextView>(R.id.item_m_card_comp_name)
                        val tvCsType = v.findViewById<CSTextView>(R.id.item_m_card_corp_type)
                        val tvCname = v.findViewById<CSTextView>(R.id.item_m_card_name)
                        val tvTimes = v.findViewById<CSTextView>(R.id.item_m_card_times)
                        val tvVailTime = v.findViewById<CSTextView>(R.id.item_m_card_vail_time)
                        val tvCardStatus = v.findViewById<CSTextView>(R.id.item_m_card_status)
                        val ivCardStatus = v.findViewById<CSImageView>(R.id.item_m_card_top_status_icon)
                        item?.let {
                            //背景
                            ivCardBg.setBackgroundResource(it.cardBgB)

                            //俱乐部名称
                            tvCsName.text = it.clubStoreName
                            tvCsName.setTextColor(it.getTBC())

                            //店铺名称，类型
                            tvCsType.text = it.cardType_2
                            CSViewUtils.setDrawables(tvCsType, 0, it.cardStoreIcon, v.context)
                            tvCsType.setTextColor(it.cardStoreNameC)
                            tvCsType.setBackgroundResource(it.cardStoreSBg)
                            // The type label is hidden for cardType 5 or 6 and shown for any other
                            // type.
                            tvCsType.visibility = if (it.cardType == 5 || it.cardType == 6) View.GONE else View.VISIBLE

                            //会籍卡名称
                            tvCname.text = it.cardName
                            tvCname.setTextColor(it.cardNameC)

                            //次数,天数
                            tvTimes.text = it.mineTimesDays

                            //有效期
                            tvVailTime.text =
                                    if (it.cardStatus == 5) {
                                        "有效期:" + it.startTimes +
                                                (if (it.openCardState != -1 && it.openCardState == 0) " : " else "至") +
                                                (if (it.openCardState == 0) "--"
                                                else CSDateUtils.format(CSDateUtils.parse(it.refundTime, "yyyy-MM-dd HH:mm:ss").time, "yyyy.MM.dd"))
                                    } else
                                        it.avalidDuration
                            // For cardStatus 5 the line is built from startTimes plus either " :
                            // --" when openCardState is 0 or "至" and refundTime reformatted from
                            // "yyyy-MM-dd HH:mm:ss" to "yyyy.MM.dd"; every other status shows
                            // avalidDuration as given.
                            tvVailTime.setTextColor(it.getTBC())


                            //状态
                            tvCardStatus.text = it.cardTypeStrS
                            if (!isHistory) {
                                // Outside history the icon shows when openCardState is 0 or
                                // cardStatus is 0, 2 or 7, and stays hidden otherwise.
                                ivCardStatus.visibility = if (it.openCardState == 0 ||
                                        it.cardStatus == 0 ||
                                        it.cardStatus == 2 ||
                                        it.cardStatus == 7
                                ) View.VISIBLE
                                else
                                    View.GONE

                                // The openCardState check wins over cardStatus; for example
                                // cardStatus 2 with openCardState 1 falls to icon_card_on_leave,
                                // while cardStatus 7 with openCardState 0 gets
                                // icon_mshipcard_state_unopen.
                                ivCardStatus.setBackgroundResource(
                                        if (it.openCardState == 0)  //未开卡
                                            R.mipmap.icon_mshipcard_state_unopen
                                        else if (it.cardStatus == 7) //已请假
                                            R.mipmap.icon_hang_up_out_date
                                        else
                                            R.mipmap.icon_card_on_leave
                                )
                            } else {

                                // History rows always show the container and the icon, so only the
                                // choice of icon changes.
                                cardC.visibility = View.VISIBLE
                                ivCardStatus.visibility = View.VISIBLE


                                // Only cardStatus 5, 8 and 9 have their own icon; any other
                                // status, including 0 and 7, shows icon_card_out_date.
                                ivCardStatus.setBackgroundResource(when (it.cardStatus) {
                                    5 -> //退卡
                                        R.mipmap.icon_card_return_cash
                                    8 -> //拥有
                                        R.mipmap.icon_card_possession
                                    9 -> //升卡
                                        R.mipmap.icon_card_upgrade
                                    else ->
                                        R.mipmap.icon_card_out_date
                                })
                            }
                        }
                    }
                }


                override fun itemClickObtain(view: View?, item: MembershipCardBean?, position: Int) {
                    // The detail screen gets the card's productId and two card-kind flags, plus
                    // type 2 for history lists or 1 otherwise.
                    context.startActivity(
                            MineMembershipDetailActivity
                                    .obtain(context)
                                    .putExtra("cardId", item!!.productId)
                                    .putExtra("isGroupCard", item.isGroupCard())
                                    .putExtra("isEOCard", item.isEOCard())
                                    .putExtra("type", if (isHistory) 2 else 1)
                    )
                }
            }
        }

    }


}
