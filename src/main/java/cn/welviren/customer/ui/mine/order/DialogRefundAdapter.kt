/*
 * Lists the refund parts of an order inside a dialog, one row per part. The start text names the
 * payment channel, looked up on the order detail bean by the part's payment type. The end text
 * shows the part's actual amount in bold with a 元 suffix. Each bind also resets the row's height,
 * top spacing and text colors.
 */
package cn.welviren.customer.ui.mine.order

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.ViewGroup
import cn.welviren.customer.R
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.bean.OrderRefundPartListBean
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSStandardRowBlock

class DialogRefundAdapter(
        private val activity: MineOrderDetailActivity,
        private val bean: MainOrderDetailBean,
        list: MutableList<OrderRefundPartListBean>) : UnicoRecyAdapter<OrderRefundPartListBean>(activity, list, R.layout.template_item_simple_layout_row_block) {
    override fun convert(holder: UnicoViewsHolder?, itemData: OrderRefundPartListBean?, position: Int, payloads: MutableList<Any>?) {
        holder?.getView<CSStandardRowBlock>(R.id.template_item_simple_row_block)?.apply {
            // Height wraps content; position 0 gets no top margin, so the first row sits flush and
            // each later row is offset by 10dp, converted to pixels.
            layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                height = ViewGroup.MarginLayoutParams.WRAP_CONTENT
                topMargin = if (position == 0) 0 else CSSysUtil.dp2px(activity, 10.0f)
            }
        }?.eleStart()?.setTextColor(activity.rcolor(R.color.grey_8d8b93))

        holder?.getView<CSStandardRowBlock>(R.id.template_item_simple_row_block)?.eleEnd()?.setTextColor(activity.rcolor(R.color.color_0c0c0c))

        holder?.getView<CSStandardRowBlock>(R.id.template_item_simple_row_block)?.eleStart()?.text = bean.obtainPayChannelName(
                true,
                itemData?.paymentPaymenttype ?: -1
        )

        holder?.getView<CSStandardRowBlock>(R.id.template_item_simple_row_block)?.eleEnd()?.run {
            // A missing amount is formatted as 0.0; the bold span then covers the whole string,
            // suffix included.
            val amount = "${CSSysUtil.formatNum(itemData?.paymentActualAmount ?: 0.0, isNeedZero = true)}元"
            val ssb = SpannableString(amount)
            ssb.setSpan(StyleSpan(Typeface.BOLD), 0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = ssb
        }
    }
}
