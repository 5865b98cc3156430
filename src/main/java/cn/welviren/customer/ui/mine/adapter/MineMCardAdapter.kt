/*
 * Shows membership cards in two presentations chosen by the adapter-wide type. Type 1 shows the
 * state badge only for some card states; any other type always shows a badge and reveals
 * item_card_container. convert is empty, so all binding happens in onBindViewHolder after the base
 * class binds. An empty-state holder gets a link to MainBuyActivity for membership cards instead.
 * Tapping a card forwards type to MineMembershipDetailActivity, and type also picks the empty-view
 * wording, so it should be set before the list is bound.
 */
package cn.welviren.customer.ui.mine.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.MembershipCardBean
import cn.welviren.customer.ui.home.MainBuyActivity
import cn.welviren.customer.ui.home.MainBuyType
import cn.welviren.customer.ui.mine.product.MineMembershipDetailActivity
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CSViewUtils.setDrawables
import cn.welviren.customer.util.adapter.BaseViewHolder
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class MineMCardAdapter(c: Context, var datas: ArrayList<MembershipCardBean>) : UnicoRecyListEmptyAdapter<MembershipCardBean>(c, datas, R.layout.item_mine_m_card_list) {

    val TAG: String = this::class.java.simpleName
    var type: Int = 0

    /**
     * The view type is each card's flagEmpty, which must be non-null or the !! throws.
     */
    override fun itemViewType(position: Int): Int = datas[position].flagEmpty!!

    override fun convert(holder: UnicoViewsHolder?, b: MembershipCardBean?, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The base bind runs first. The check below then tells the empty-state holder apart from a
        // card row by its VhEmpty class.
        super.onBindViewHolder(holder, position)
        if (holder is UnicoRecyListEmptyAdapter<*>.VhEmpty) {
            holder.itemView.findViewById<CSTextView>(R.id.empty_look_more).setOnClickListener {
                context.startActivity(MainBuyActivity.obtain(context, MainBuyType.MSHIPCARD))
            }
        } else {
            val mshipcard = datas[position]
            val cards = holder.itemView.findViewById<ConstraintLayout>(R.id.mine_card_container)
            val mineCard = holder.itemView.findViewById<ConstraintLayout>(R.id.item_card_container)
            val card: CSImageView = holder.itemView.findViewById(R.id.im_membership_card)
            val storeTitle: CSTextView = holder.itemView.findViewById(R.id.tv_mine_m_card_store)
            val examineStore: CSTextView = holder.itemView.findViewById(R.id.tv_mine_m_card_state)
            val cardTitle: CSTextView = holder.itemView.findViewById(R.id.tv_mine_m_card_title)
            val times: CSTextView = holder.itemView.findViewById(R.id.tv_mine_m_card_times)
            val limit: CSTextView = holder.itemView.findViewById(R.id.tv_mine_m_card_time)
            val obtainShip: CSTextView = holder.itemView.findViewById(R.id.tv_card_limit)
            val cardState: CSImageView = holder.itemView.findViewById(R.id.im_card_state)

            // The cast works only while mine_card_container is the row's root view, because
            // RecyclerView gives its direct children RecyclerView.LayoutParams.
            val params = cards.layoutParams as RecyclerView.LayoutParams
            params.bottomMargin = CSSysUtil.dp2px(holder.itemView.context, 10f)
            cards.layoutParams = params

            card.backgroundResource = mshipcard.cardBgB
            storeTitle.text = mshipcard.clubStoreName
            storeTitle.textColor = mshipcard.getTBC()

            examineStore.text = mshipcard.cardType_2
            setDrawables(examineStore, 0, mshipcard.cardStoreIcon, holder.itemView.context)
            examineStore.textColor = mshipcard.cardStoreNameC
            examineStore.backgroundResource = mshipcard.cardStoreSBg

            // Card types 5 and 6 hide the store-state label; every other type shows it.
            examineStore.visibility = if (mshipcard.cardType == 5 || mshipcard.cardType == 6) View.GONE else View.VISIBLE

            cardTitle.text = mshipcard.cardName
            cardTitle.textColor = mshipcard.cardNameC
            times.text = mshipcard.mineTimesDays
            // In the refund case, an openCardState of 0 gives 有效期:start : --. Otherwise refundTime
            // is parsed and shown as yyyy.MM.dd after 至. Any cardStatus other than 5 shows
            // avalidDuration as it is.
            val s = if (mshipcard.cardStatus == 5) {
                //期限内退卡，展示“有效期： 起始时间至退卡时间”
                val time = if (mshipcard.openCardState != -1 && mshipcard.openCardState == 0) " : " else "至"
                "有效期:${mshipcard.startTimes}${time}${if (mshipcard.openCardState == 0) "--" else CSDateUtils.format(CSDateUtils.parse(mshipcard.refundTime, "yyyy-MM-dd HH:mm:ss").time, "yyyy.MM.dd")}"
            } else {
                mshipcard.avalidDuration
            }
            limit.text = s
            limit.textColor = mshipcard.getTBC()
            obtainShip.text = mshipcard.cardTypeStrS
            // Under type 1 the badge shows if openCardState is 0 or cardStatus is 0, 2 or 7. An
            // openCardState of 0 gives icon_mshipcard_state_unopen, then status 7 gives
            // icon_hang_up_out_date, so statuses 0 and 2 end at icon_card_on_leave.
            if (type == 1) {
                cardState.visibility = if (mshipcard.openCardState == 0 || mshipcard.cardStatus == 0 || mshipcard.cardStatus == 2 || mshipcard.cardStatus == 7) View.VISIBLE else View.GONE
                cardState.backgroundResource = if (mshipcard.openCardState == 0) R.mipmap.icon_mshipcard_state_unopen else (if (mshipcard.cardStatus == 7) R.mipmap.icon_hang_up_out_date else R.mipmap.icon_card_on_leave)
            } else {
                // Other types always show the badge: cardStatus 5 gives icon_card_return_cash, 8
                // icon_card_possession, 9 icon_card_upgrade, and anything else icon_card_out_date.
                mineCard.visibility = View.VISIBLE
                cardState.visibility = View.VISIBLE
                cardState.backgroundResource = if (mshipcard.cardStatus == 5) R.mipmap.icon_card_return_cash else (if (mshipcard.cardStatus == 8) R.mipmap.icon_card_possession else (if (mshipcard.cardStatus == 9) R.mipmap.icon_card_upgrade else R.mipmap.icon_card_out_date))
            }
        }
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MembershipCardBean?, position: Int) {
        // Sends productId as cardId, together with the group and EO flags from the bean and the
        // adapter's current type.
        context.startActivity(MineMembershipDetailActivity.obtain(context).putExtra("cardId", item!!.productId).putExtra("isGroupCard", item.isGroupCard()).putExtra("isEOCard", item.isEOCard()).putExtra("type", type))
    }

    override fun emptyView(context: Context?): FrameLayout? {

        // Type 1 shows the no-membership-card tip with the bottom area visible; any other type
        // shows the generic no-data tip with the bottom area hidden.
        return CSViewUtils.createEmptyView(context!!,
                emptyTip = if (type == 1) "您还没有会籍卡哦" else "暂无数据",
                bottomIsVisible = type == 1
        )
    }

    override fun getItemCount(): Int = this.datas.size


}
