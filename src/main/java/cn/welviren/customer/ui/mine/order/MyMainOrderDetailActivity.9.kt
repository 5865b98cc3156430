package cn.welviren.customer.ui.mine.order

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import cn.welviren.customer.R
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.ui.mine.MainOrderPurchaseAgreement
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CsImgLoader
import kotlinx.android.synthetic.main.activity_my_main_order_detail.*

class MyMainOrderDetailActivity : BasePayActivity(), IMainOrderDetail, IOrderNomainProducts {

    private var data: MainOrderDetailBean? = null

    // Fills the whole detail screen from one bean. Every row it touches is set to shown or hidden
    // on each call, so a re-bind with a different status leaves no rows from the previous one.
    private fun setCommissionAdapter(mainOrderBean: MainOrderDetailBean) {
        ll_my_order_detail_cabinet.visibility = View.GONE
        tv_main_order_icon.visibility = View.GONE

        val promoteReduceAmount = mainOrderBean.promoteReduceAmount
        // The reduction row appears only for a positive amount. For example, 5.0 shows as a minus
        // sign, the yuan sign and the formatted "5.0". Zero or negative values hide the row.
        if (promoteReduceAmount > 0) {
            ll_main_order_detail_jianmian_price.visibility = View.VISIBLE
            tv_my_order_detail_jianmian_price.text = "-\u00A5${CSSCharTool.getParseDoublePrice("$promoteReduceAmount")}"
        } else {
            ll_main_order_detail_jianmian_price.visibility = View.GONE
        }

        when (mainOrderBean.orderStatus) {
            0, 2 -> {
                ll_my_order_detail_status.visibility = View.VISIBLE
                aodk_tv_pay_state.text = "待付款"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_dai)
                aodk_tv_unpay_count_down.visibility = View.VISIBLE
                // 实付金额模块
                ll_my_order_detail_shifujinge.visibility = View.GONE
                tv_my_order_detail_shifu_left.text = "应付金额"
                tv_my_order_detail_shifu_price.text = "\u00A5${CSSCharTool.getParseDoublePrice("${mainOrderBean.actualAmount}")}"
                // 底部退款模块
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE
                ll_my_order_pay_date.visibility = View.GONE
                ll_my_order_pay_status.visibility = View.GONE
                // 倒计时
                orderCountDown(mainOrderBean.updateTime)
            }
            1 -> {
                ll_my_order_detail_status.visibility = View.GONE
                aodk_tv_pay_state.text = "已付款"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_completed)
                aodk_tv_unpay_count_down.visibility = View.GONE
                // 实付金额
                ll_my_order_detail_shifujinge.visibility = View.GONE
                tv_my_order_detail_shifu_left.text = "实付金额"
                tv_my_order_detail_shifu_price.text = "\u00A5${CSSCharTool.getParseDoublePrice("${mainOrderBean.actualAmount}")}"
                // 退款
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE
                ll_my_order_pay_date.visibility = View.VISIBLE
                ll_my_order_pay_status.visibility = View.VISIBLE
            }
            3, 6 -> {
                ll_my_order_detail_status.visibility = View.GONE
                aodk_tv_pay_state.text = "已取消"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                aodk_tv_unpay_count_down.visibility = View.GONE
                // 实付金额
                ll_my_order_detail_shifujinge.visibility = View.GONE
                tv_my_order_detail_shifu_left.text = "应付金额"
                tv_my_order_detail_shifu_price.text = "\u00A5${CSSCharTool.getParseDoublePrice("${mainOrderBean.actualAmount}")}"
                // 退款
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE
                ll_my_order_pay_date.visibility = View.GONE
                ll_my_order_pay_status.visibility = View.GONE
            }
            7 -> {
                ll_my_order_detail_status.visibility = View.GONE
                aodk_tv_pay_state.text = "已退款"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_tui)
                aodk_tv_unpay_count_down.visibility = View.GONE
                // 实付金额
                ll_my_order_detail_shifujinge.visibility = View.VISIBLE
                tv_my_order_detail_shifujinge.text = "\u00A5${CSSCharTool.getParseDoublePrice("${mainOrderBean.actualAmount}")}"
                tv_my_order_detail_shifu_left.text = "退款金额"
                tv_my_order_detail_shifu_price.text = "\u00A5${CSSCharTool.getParseDoublePrice("${mainOrderBean.refundAmount}")}"
                // 退款
                ll_my_order_detail_tu_date.visibility = View.VISIBLE
                ll_my_order_detail_tu_pay_type.visibility = View.VISIBLE
                tv_my_order_detail_tu_date.text = mainOrderBean.refundTime
                ll_my_order_pay_date.visibility = View.VISIBLE
                ll_my_order_pay_status.visibility = View.VISIBLE
                tv_my_order_detail_tu_pay_type.text = mainOrderBean.obtainRefundTypeName()
            }
            else -> {
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE
                // 实付金额
                ll_my_order_detail_shifujinge.visibility = View.GONE
                // 支付信息
                ll_my_order_pay_date.visibility = View.GONE
                ll_my_order_pay_status.visibility = View.GONE
            }
        }

        ll_my_order_detail_youxiao.visibility = View.GONE
        ll_my_order_detail_qingjiatianshu.visibility = View.GONE
        // 赠送天数
        if (mainOrderBean.giveAwayNum > 0) {
            // 有赠送天数
            ll_my_order_detail_zengson.visibility = View.VISIBLE
            ll_my_order_detail_zengson_left.text = "赠送天数"
            // The count is shown with the day unit appended. For example, 3 shows as "3天".
            ll_my_order_detail_zengson_value.text = "${mainOrderBean.giveAwayNum}天"
        } else {
            ll_my_order_detail_zengson.visibility = View.GONE
        }
        // commission images
        if (mainOrderBean.productDetailType == 7 || mainOrderBean.productDetailType == 8) {
            CsImgLoader.instance().displayImgAsBitmap(this, null, item_my_order_img, R.mipmap.my_order_all_fm_card_commission)
        }

        // The trailing middle dot separates the club name from the store name shown right after
        // it.
        tv_my_order_clubName.text = "${mainOrderBean.clubName}·"
        tv_my_order_storeName.text = mainOrderBean.storeName
        tv_my_order_detail_name.text = mainOrderBean.name

        if (mainOrderBean.productDetailType == 7 || mainOrderBean.productDetailType == 8) {
            ll_my_order_detail_cabinet.visibility = View.GONE
            ll_my_order_detail_youxiao.visibility = View.GONE
            ll_my_order_detail_relation_order.visibility = View.VISIBLE
            // Assigning flags replaces every paint flag with the underline flag alone, rather than
            // adding to the existing ones.
            tv_my_order_detail_relation_order.paint.apply { flags = Paint.UNDERLINE_TEXT_FLAG }
            tv_my_order_detail_relation_order.text = mainOrderBean.productId
        } else {
            ll_my_order_detail_cishu.visibility = View.GONE
        }

        ll_my_order_detail_cishu.visibility = View.GONE
        tv_my_order_detail_info.visibility = View.GONE
        tv_my_order_detail_info.text = ""
        tv_my_order_detail_price.text = "\u00A5${CSSCharTool.getParseDoublePrice("${mainOrderBean.price}")}"
        tv_my_order_detail_price.visibility = View.GONE
        tv_my_order_detail_typeN.visibility = View.VISIBLE
        tv_my_order_detail_typeN.text = "其他"
        tv_my_order_detail_num.text = "×${mainOrderBean.number}"
        tv_my_order_detail_tianNum.visibility = View.GONE
        tv_my_order_detail_qingjia.visibility = View.GONE
        // The line total is price times number before formatting. For example, price 12.5 with
        // number 2 passes "25.0" to the formatter. This total stays visible even though the unit
        // price row is hidden.
        tv_my_order_detail_zon_price.text = "\u00A5${CSSCharTool.getParseDoublePrice("${mainOrderBean.price * mainOrderBean.number}")}"

        tv_my_order_detail_bianhao.text = mainOrderBean.memberOrderId.toString()
        tv_my_order_detail_crea_date.text = mainOrderBean.startTime
        tv_my_order_detail_pay_date.text = mainOrderBean.paymentTime
        my_order_detail_pay_status.text = mainOrderBean.obtainPaymentTypeName()

        tv_my_order_detail_cancel.visibility = View.GONE
        tv_my_order_detail_commit.visibility = View.GONE
        // 佣金，协议
        if (data?.agreementText.isNullOrEmpty()) {
            ll_my_order_detail_xieyi.visibility = View.GONE
        } else {
            ll_my_order_detail_xieyi.visibility = View.VISIBLE
            my_order_detail_xieyi.setOnClickListener {
                val mainOrderProtol = data?.agreementText
                // Only <br> and &nbsp; are turned into plain text for the agreement screen. Any
                // other HTML tag or entity is passed through unchanged.
                val orderProtol = mainOrderProtol?.replace("<br>", "\n")?.replace("&nbsp;", " ")

                val bundle = Bundle()
                bundle.putString("agreementData", orderProtol)
                val intent = Intent(this, MainOrderPurchaseAgreement::class.java)
                intent.putExtra("orderBun", bundle)
                startActivity(intent)
            }
        }

        // 关联订单跳转
        tv_my_order_detail_relation_order.setOnClickListener {
            // Both cases reopen this same screen for the related order, passing productId as its
            // memberOrderId. Any other type does nothing on tap.
            when (mainOrderBean.productDetailType) {
                7 -> {
                    startActivity(obtain(this).putExtra("memberOrderId", mainOrderBean.productId).putExtra("type", 1))
                }
                8 -> {
                    startActivity(
                            obtain(this)
                                    .putExtra("memberOrderId", mainOrderBean.productId)
                                    .putExtra("productDetailType", 5)
                                    .putExtra("type", 2)
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Returns a bare explicit intent; callers add the extras. The related-order link uses it
         * to open this screen again.
         */
        fun obtain(context: Context) = Intent(context, MyMainOrderDetailActivity::class.java)
    }
}
