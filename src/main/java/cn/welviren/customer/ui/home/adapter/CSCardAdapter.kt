/*
 * Shows the membership cards sold by one store. The background comes from cardBgB and the name and
 * level text are set directly, while the bean styles the type label and the validity text itself.
 * The storeId given to the constructor is sent along with the card's productId when a card is
 * tapped, so the detail screen opens for that card in this store.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import cn.welviren.customer.R
import cn.welviren.customer.bean.home.MembershipCardBean
import cn.welviren.customer.ui.home.MainBMembershipDetailActivity
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

class CSCardAdapter(c: Context, val datas: ArrayList<MembershipCardBean>, val storeId:Long) :
    UnicoRecyListEmptyAdapter<MembershipCardBean>(c, datas, R.layout.item_club_store_m) {

    override fun convert(holder: UnicoViewsHolder?, b: MembershipCardBean?, position: Int, payloads: MutableList<Any>?) {
        val cardBg = holder!!.getView(R.id.c_b_card_bg) as CSImageView;
        val tvType = holder!!.getView(R.id.c_b_m_type) as CSTextView;
        val tvName = holder!!.getView(R.id.c_s_m_name) as CSTextView;
        val tvTime = holder!!.getView(R.id.c_s_m_valid_day) as CSTextView;
        val tvLevel = holder!!.getView(R.id.c_s_card_t_s) as CSTextView;

        cardBg.setBackgroundResource(b!!.cardBgB);
        b.setStoreTypeStyle(tvType);
        tvName.text = b.cardName;

        b.setValidNumTxt(tvTime);
        tvLevel.text = b.cardTypeStrS
    }

    override fun getItemCount(): Int = datas.size

    /**
     * Every row gets type 1 whenever the list is non-empty. -1 is returned only when there are no
     * items.
     */
    override fun itemViewType(position: Int): Int = if(datas.size > 0 ) 1 else -1

    override fun emptyView(context: Context?): FrameLayout? {
        return CSViewUtils.createEmptyView(context!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无数据");
    }


override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MembershipCardBean?, layoutPosition: Int) {
    // A missing item or productId becomes 0L, so the detail screen receives "0" with this
    // adapter's storeId.
    val id = item?.productId ?: 0L;
    context.startActivity(MainBMembershipDetailActivity.obtain(context,id.toString(),storeId.toString()));
}
}
