package cn.welviren.customer.ui.mine.order

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.welviren.customer.R
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.fragment.self.order.FmMyOrderPresenter
import cn.welviren.customer.ui.mine.MainOrderPurchaseAgreement
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CsImgLoader
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.round_img.CornerImageView

class MyMainOrderDetailActivity : BasePayActivity(), IMainOrderDetail,
    IOrderNomainProducts {


    private var fmOrderPresenter = FmMyOrderPresenter()
    /**
     * Holds the detail whose agreement text is opened on click. Reassigning it changes what a
     * later click shows.
     */
    private var data: MainOrderDetailBean? = null

    @SuppressLint("SetTextI18n")
    private fun setCabinetAdapter(b: MainOrderDetailBean) {
        // Shows the cabinet row and hides the main-order icon for this order type.
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_cabinet).visibility = View.VISIBLE
        findViewById<CSTextView>(R.id.tv_main_order_icon).visibility = View.GONE
        //存在减免金额时展示对应金额
        if (b.promoteReduceAmount > 0) {
            findViewById<CSLinearLayout>(R.id.ll_main_order_detail_jianmian_price).visibility =
                View.VISIBLE
            findViewById<CSTextView>(R.id.tv_my_order_detail_jianmian_price).text =
                "-¥${CSSCharTool.getParseDoublePrice(b.promoteReduceAmount.toString())}"
        } else {
            findViewById<CSLinearLayout>(R.id.ll_main_order_detail_jianmian_price).visibility =
                View.GONE
        }

        //状态
        when (b.orderStatus) {
            // Statuses 0 and 2 are both treated as awaiting payment. Only this branch starts the
            // countdown and shows the status row.
            0, 2 -> {//待付款
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "待付款"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon)
                    .setImageResource(R.mipmap.icon_order_pay_state_dai)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.VISIBLE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility =
                    View.GONE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "应付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${
                        CSSCharTool.getParseDoublePrice(
                            b.actualAmount.toString()
                        )
                    }"
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.GONE

                // The countdown is driven by updateTime, not by startTime or paymentTime.
                orderCountDown(b.updateTime)
            }
            1 -> {//已付款
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility = View.GONE
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已付款"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon)
                    .setImageResource(R.mipmap.icon_order_pay_state_completed)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility =
                    View.GONE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "实付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${
                        CSSCharTool.getParseDoublePrice(
                            b.actualAmount.toString()
                        )
                    }"
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.VISIBLE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.VISIBLE
            }
            6 -> {//已取消
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility = View.GONE
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已取消"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon)
                    .setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility =
                    View.GONE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "应付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${
                        CSSCharTool.getParseDoublePrice(
                            b.actualAmount.toString()
                        )
                    }"
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.GONE
            }
            // Status 3 renders exactly like status 6, so a change to one cancelled layout must be
            // copied to the other.
            3 -> {//已取消
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility = View.GONE
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已取消"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon)
                    .setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility =
                    View.GONE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "应付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${
                        CSSCharTool.getParseDoublePrice(
                            b.actualAmount.toString()
                        )
                    }"
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.GONE
            }
            7 -> {//已退款
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility = View.GONE
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已退款"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon)
                    .setImageResource(R.mipmap.icon_order_pay_state_tui)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE
                // For refunds the paid-amount row shows actualAmount, while the main price line is
                // relabelled and shows refundAmount.
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility =
                    View.VISIBLE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifujinge).text =
                    "¥${
                        CSSCharTool.getParseDoublePrice(
                            b.actualAmount.toString()
                        )
                    }"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "退款金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${
                        CSSCharTool.getParseDoublePrice(
                            b.refundAmount.toString()
                        )
                    }"
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility =
                    View.VISIBLE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility =
                    View.VISIBLE
                findViewById<CSTextView>(R.id.tv_my_order_detail_tu_date).text = b.refundTime
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.VISIBLE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.VISIBLE
                //退款方式
                findViewById<CSTextView>(R.id.tv_my_order_detail_tu_pay_type).text =
                    b.obtainRefundTypeName()
            }
            else -> {//其他
                // Unlisted statuses leave the status header, state text, top icon, countdown and
                // amount label untouched, so they keep the layout defaults or whatever an earlier
                // call set.
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility =
                    View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.GONE
            }
        }
        // For this order type the validity row is always shown, and the leave-days and count rows
        // are always hidden.
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_youxiao).visibility = View.VISIBLE
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_qingjiatianshu).visibility = View.GONE
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_cishu).visibility = View.GONE
        CsImgLoader.instance().displayImgAsBitmap(
            this, null, findViewById<CornerImageView>(R.id.item_my_order_img),
            R.mipmap.icon_locker_g
        )

        findViewById<CSTextView>(R.id.tv_main_order_detail_cabinet).text = b.areaName
        // A validDayNum of -1 means permanent validity. Any other value, including 0, is shown as
        // a day count.
        if (b.validDayNum == -1) {
            findViewById<CSTextView>(R.id.tv_my_order_detail_tianNum).text = "永久有效"
        } else {
            findViewById<CSTextView>(R.id.tv_my_order_detail_tianNum).text =
                "${b.validDayNum}天"
        }
        // The middle dot joins the club name to the store name that follows in the next view.
        findViewById<CSTextView>(R.id.tv_my_order_clubName).text = "${b.clubName}·"
        findViewById<CSTextView>(R.id.tv_my_order_storeName).text = b.storeName

        findViewById<CSTextView>(R.id.tv_my_order_detail_name).text = b.name
        findViewById<CSTextView>(R.id.tv_my_order_detail_info).visibility = View.VISIBLE
        findViewById<CSTextView>(R.id.tv_my_order_detail_info).text = "长租柜"
        findViewById<CSTextView>(R.id.tv_my_order_detail_typeN).visibility = View.VISIBLE
        //数量
        findViewById<CSTextView>(R.id.tv_my_order_detail_num).text = "×${b.number}"
        // The order number shown is memberOrderId. The same id is passed to the cancel handler.
        findViewById<CSTextView>(R.id.tv_my_order_detail_bianhao).text = b.memberOrderId.toString()
        findViewById<CSTextView>(R.id.tv_my_order_detail_crea_date).text = b.startTime
        findViewById<CSTextView>(R.id.tv_my_order_detail_pay_date).text = b.paymentTime
        // The row showing userName appears only when source is 2. A null or any other source hides
        // it.
        if (b.source != null && b.source == 2) {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_push_pop).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.tv_my_order_detail_push_pop).text = b.userName
        } else {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_push_pop).visibility = View.GONE
        }
        //展示赠送次数
        if (b.giveAwayNum > 0) {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_zengson).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.ll_my_order_detail_zengson_left).text = "赠送次数"
            findViewById<CSTextView>(R.id.ll_my_order_detail_zengson_value).text =
                "${b.giveAwayNum}次"
        } else {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_zengson).visibility = View.GONE
        }

        findViewById<CSTextView>(R.id.tv_my_order_detail_price).text = "¥${
            CSSCharTool.getParseDoublePrice(
                b.price.toString()
            )
        }"
        // The unit price text is filled in and then hidden right away. Only the total below stays
        // visible.
        findViewById<CSTextView>(R.id.tv_my_order_detail_price).visibility = View.GONE
        // The total is unit price times quantity, formatted after multiplying. For example, price
        // 30 and number 2 give 60.
        findViewById<CSTextView>(R.id.tv_my_order_detail_zon_price).text = "¥${
            CSSCharTool.getParseDoublePrice(
                (b.price * b.number).toString()
            )
        }"

        findViewById<CSTextView>(R.id.my_order_detail_pay_status).text =
            b.obtainPaymentTypeName()
        // These click handlers are attached for every status. Which buttons the user can actually
        // reach depends on the surrounding rows' visibility.
        findViewById<CSTextView>(R.id.tv_my_order_detail_cancel).setOnClickListener {
            setCancal(b.memberOrderId)
        }
        findViewById<CSTextView>(R.id.tv_my_order_detail_commit).setOnClickListener {
            //前往支付
            setPayPop(b)
        }
        //获取协议并展示
        var isNotXieYi = data?.agreementText.isNullOrEmpty()
        if (isNotXieYi) {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_xieyi).visibility = View.GONE
        } else {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_xieyi).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.my_order_detail_xieyi).setOnClickListener {
                val intent = Intent(
                    this,
                    MainOrderPurchaseAgreement::class.java
                )
                val bundle = Bundle()
                //html展示之特殊符号的处理
                var agreementResult =
                    data?.agreementText?.replace("<br>", "\n")?.replace("&nbsp;", " ")
                // The text is nested in a Bundle stored under "orderBun" with key "agreementData".
                // MainOrderPurchaseAgreement has to unpack it in that same two-level shape.
                bundle.putString("agreementData", agreementResult)
                intent.putExtra("orderBun", bundle)
                startActivity(intent)
            }
        }

    }
}
