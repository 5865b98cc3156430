/*
 * Shows the extra services, with OtherBean.type picking what a row shows and where a tap goes.
 * Type 1 is a shower row priced from price, and tapping it opens MainBOtherOrderActivity with the
 * bean as the "data" extra. Type 2 is a long-term locker row priced from bottomPrice, and tapping
 * it opens MainLockerListActivity. Any other type binds nothing and does nothing on tap.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import cn.welviren.customer.R
import cn.welviren.customer.bean.home.OtherBean
import cn.welviren.customer.ui.home.MainBOtherOrderActivity
import cn.welviren.customer.ui.home.other.MainLockerListActivity
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

class BuyOtherListAdapter(c: Context, val datas: ArrayList<OtherBean>) :
    UnicoRecyListEmptyAdapter<OtherBean>(c, datas, R.layout.item_main_buy_other_list) {
    override fun convert(holder: UnicoViewsHolder?, b: OtherBean?, position: Int, payloads: MutableList<Any>?) {

        val tvPrice = holder!!.getView(R.id.main_buy_card_price) as CSTextView
        val ivImage = holder!!.getView(R.id.main_buy_other_image) as CSImageView
        val tvName = holder!!.getView(R.id.main_buy_card_name) as CSTextView

        // A null bean or a type other than 1 or 2 sets no views, so a recycled row keeps the image
        // and text of the item it showed before.
        when(b?.type){
            1 -> {
                ivImage.setBackgroundResource(R.mipmap.icon_shower_image);
                tvName.text = "淋浴";
                tvPrice.text = b!!.price;

            }
            2 ->{
                ivImage.setBackgroundResource(R.mipmap.icon_locker_g);
                tvName.text = "长租柜";
                tvPrice.text = b!!.bottomPrice;

            }
        }

    }

    override fun itemViewType(position: Int): Int {
        // emptyFlag is force-unwrapped, so an item with a null flag throws when its type is asked
        // for.
        return datas[position].emptyFlag!!;
    }

    override fun getItemCount(): Int = datas.size

    override fun emptyView(context: Context?): FrameLayout =
        CSViewUtils.createEmptyView(context!!, emptyResId = R.mipmap.icon_data_empty, emptyTip = "暂无数据")

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: OtherBean?, layoutPosition: Int) {
        // A null item throws here, and types other than 1 and 2 fall through with no navigation.
        when(item!!.type){
            1 ->{
                context.startActivity(MainBOtherOrderActivity.obtain(context).putExtra("data",item));
            }
            2 -> {
                context.startActivity(MainLockerListActivity.obtain(context));
            }

        }
    }
}
