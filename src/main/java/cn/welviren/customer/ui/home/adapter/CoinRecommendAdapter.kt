/*
 * Shows recommended coin-priced items in a row, each with an image, a name and the coinPrice()
 * text. Tapping an item opens its product detail page inside LddSmallActivity. The page address is
 * built from the item id by Constants.getMallPDetail and passed as the adsUrl extra.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.LinearLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.home.CoinTaskRListBean
import cn.welviren.customer.ui.home.LddSmallActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

class CoinRecommendAdapter(
    c: Context,
    data: ArrayList<CoinTaskRListBean>,
) : UnicoRecyAdapter<CoinTaskRListBean>(c, data, R.layout.item_coin_recommend)
{
    override fun convert(holder: UnicoViewsHolder?, item: CoinTaskRListBean?, position: Int, payloads: MutableList<Any>) {
        val root = holder!!.getView(R.id.item_root) as LinearLayout
        val image = holder.getView(R.id.item_coin_recommend_image) as CSImageView
        val name = holder.getView(R.id.item_coin_recommend_name) as CSTextView
        val price = holder.getView(R.id.item_coin_price) as CSTextView

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The params are rebuilt on
        // every bind, so a recycled row never keeps the margin of another position.
        val params = LinearLayout.LayoutParams(-1,-2)
        // Only the last item has no 8dp right margin. With three items, positions 0 and 1 get the
        // margin and position 2 gets none, so spacing appears only between items.
        if (position==list.size-1){
            params.setMargins(0,0,0,0)
        } else {
            params.setMargins(0,0,CSSysUtil.dp2px(context, 8f),0)
        }
        root.layoutParams = params

        CSImageLoader.display(image, Uri.parse(item?.image ?: ""), R.mipmap.icon_place_holder_square, false, true, 4)
        name.text = item!!.name
        price.text = item.coinPrice()
    }

    override fun itemClickObtain(view: View, item: CoinTaskRListBean?, position: Int) {
        val intent = LddSmallActivity.obtain(context)
        context.startActivity(intent.putExtra("adsUrl", Constants.getMallPDetail(item!!.id)))
    }

}
