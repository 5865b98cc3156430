/*
 * Lists small mall products on the home page: each cell shows a sale text and a rounded image, and
 * a tap opens that product's mall detail page. convert sets position-based horizontal margins, so
 * cells sit apart while the outer edges stay flush. The last cell is found through
 * fragment.smallPs, not the adapter's own list, so the two lists must match in length.
 */
package cn.welviren.customer.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.Constants
import cn.welviren.customer.bean.home.MainHomeSmallBean
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

class MainHomeSmallAdapter(private val fragment: MainHomeFragment,
                           context: Context,
                           list: ArrayList<MainHomeSmallBean>) :
    UnicoRecyAdapter<MainHomeSmallBean>(context, list, R.layout.item_main_small_product) {

    override fun itemClickObtain(view: View?, item: MainHomeSmallBean?, position: Int) {
        val intent = LddSmallActivity.obtain(context)
        // A null item throws at the !!; the page is started straight from the context, not through
        // the fragment's launcher.
        context.startActivity(intent.putExtra("adsUrl", Constants.getMallPDetail(item!!.id)))
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: UnicoViewsHolder?, item: MainHomeSmallBean?, position: Int, payloads: MutableList<Any>?) {
        val ivSmallPImage = holder?.getView<CSImageView>(R.id.iv_small_p_image)
        val tvInfo = holder?.getView<CSTextView>(R.id.small_sale_bill)
        val clSmallItem = holder?.getView<ConstraintLayout>(R.id.small_item)
        val layoutP = LinearLayout.LayoutParams(-1, -1)
        // With three items, position 0 gets only a 3dp right margin, position 2 gets only a 3dp
        // left margin, and position 1 gets both, so each gap totals 6dp. A single item takes the
        // first branch.
        if (position == 0) {
            layoutP.setMargins(0, 0, CSSysUtil.dp2px(context, 3f), 0)
        } else {
            if (position == fragment.smallPs.size - 1) {
                layoutP.setMargins(CSSysUtil.dp2px(context, 3f), 0, 0, 0)
            } else {
                val l = CSSysUtil.dp2px(context, 3f)
                layoutP.setMargins(l, 0, CSSysUtil.dp2px(context, 3f), 0)
            }
        }
        clSmallItem!!.layoutParams = layoutP
        tvInfo!!.text = item?.saleBillS

        val uri = item?.image ?: ""
        CSImageLoader.display(ivSmallPImage!!, Uri.parse(uri), isCorner = true, radiusCorner = 8)
    }
}
