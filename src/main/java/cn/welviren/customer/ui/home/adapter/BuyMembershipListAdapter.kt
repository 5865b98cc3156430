/*
 * Fills each membership card row from its MembershipCardBean: the background, name, price,
 * validity text, the level text with its colour, and a store-type badge that gets its icon, colour
 * and background from the bean. Tapping a row opens MainBMembershipDetailActivity for that card's
 * productId. The row view type comes from the bean's flagEmpty, and emptyView supplies the
 * empty-state placeholder built by CSViewUtils.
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

open class BuyMembershipListAdapter(val c: Context?, val datas: ArrayList<MembershipCardBean>) :
    UnicoRecyListEmptyAdapter<MembershipCardBean>(c, datas, R.layout.item_main_buy_card_list) {

    /**
     * Both holder and b are force-unwrapped, so a null holder or bean throws NullPointerException
     * instead of leaving the row blank.
     */
    override fun convert(holder: UnicoViewsHolder?, b: MembershipCardBean?, position: Int, payloads: MutableList<Any>?) {

        val ivImage        = holder!!.getView(R.id.main_buy_card_image) as CSImageView
        val tvType         = holder!!.getView(R.id.main_buy_card_store_type) as CSTextView
        val tvLevel        = holder!!.getView(R.id.main_buy_card_type) as CSTextView
        val tvName         = holder!!.getView(R.id.main_buy_card_name) as CSTextView
        val tvValid        =holder!!.getView(R.id.main_buy_middle) as CSTextView
        val tvPrice        = holder!!.getView(R.id.main_buy_card_price) as CSTextView

        ivImage.setBackgroundResource(b!!.cardBg);
        tvName.text = b!!.cardName;
        tvPrice .text = b!!.price;
        tvLevel .text=b!!.cardTypeStrS;
        tvLevel.setTextColor(b!!.getTBC());
        tvValid .text = b!!.validDaysTimes;
        tvType.text = b!!.cardType_2;

        val cardStoreIcon = b!!.cardStoreIcon

        // c is force-unwrapped here, so an adapter built with a null context fails on the first
        // row it binds.
        CSViewUtils.setDrawables(tvType,0,cardStoreIcon,c!!);
        tvType.setTextColor(b!!.cardStoreNameC);
        tvType.setBackgroundResource(b!!.cardStoreSBg);

    }

    private val TAG = "BuyMembershipListAdapter"

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MembershipCardBean?, layoutPosition: Int) {
        // A missing item or productId falls back to 0, so the detail screen is opened with the id
        // "0".
        val id :Long= item?.productId ?: 0;
        c!!.startActivity(MainBMembershipDetailActivity.obtain(c, id.toString()));
    }


    override fun getItemCount() = datas.size;


    override fun emptyView(context: Context?): FrameLayout {
        return CSViewUtils.createEmptyView(context!!, R.mipmap.icon_data_empty,"暂无会籍卡", bottomIsVisible = false);
    }

    /**
     * The type comes from each item's flagEmpty, and a null flag maps to -1.
     */
    override fun itemViewType(position: Int) = datas[position].flagEmpty?:-1;

}
