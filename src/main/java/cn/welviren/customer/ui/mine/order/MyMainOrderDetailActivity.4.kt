package cn.welviren.customer.ui.mine.order

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.welviren.customer.R
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.ui.main.CommonPresenter
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CsImgLoader
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.round_img.CornerImageView

/**
 * String concatenation is used for every price and count label, so the lint warning is suppressed
 * for the whole class.
 */
@SuppressLint("SetTextI18n")
class MyMainOrderDetailActivity : BasePayActivity(), IMainOrderDetail, IOrderNomainProducts {

    companion object {

        /**
         * The intent carries no extras, so the order type read in the agreement click falls back
         * to "0" unless the caller adds CS_DT_KEY_ORDER_TYPE.
         */
        fun obtain(context: Context): Intent
        {
            return Intent(context, MyMainOrderDetailActivity::class.java)
        }

    }

    private var data: MainOrderDetailBean? = null

    private val commonePresenter = CommonPresenter()


    // 根据订单数据填充详情页, 并按订单状态设置各视图和点击事件
    private fun setShowerAdapter(b: MainOrderDetailBean)
    {
        // 隐藏储物柜单元
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_cabinet).visibility = View.GONE
        // 标签
        findViewById<CSTextView>(R.id.tv_order_detail_left_data).text = "有效天数"
        findViewById<CSTextView>(R.id.tv_order_detail_left_num).text = "有效次数"
        findViewById<CSTextView>(R.id.tv_main_order_icon).visibility = View.GONE
        // A reduction of zero or less hides the row, so no "-¥0" line is shown.
        if(b.promoteReduceAmount>0){
            findViewById<CSLinearLayout>(R.id.ll_main_order_detail_jianmian_price).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.tv_my_order_detail_jianmian_price).text = "-¥" + CSSCharTool.getParseDoublePrice(b.promoteReduceAmount.toString())
        }else{
            findViewById<CSLinearLayout>(R.id.ll_main_order_detail_jianmian_price).visibility = View.GONE
        }

        // The status code picks the layout: 7 is refunded, 1 is paid, 3 and 6 are cancelled, 0 and
        // 2 are awaiting payment. Any other code only hides the refund and payment rows. The
        // status row, state text, icon and countdown keep whatever they showed before.
        when (b.orderStatus) {
            7 -> {
                // The status row is visible only for unpaid orders (0 and 2). Every explicit
                // branch sets it so that reused views do not keep an old state.
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility = View.GONE
                // 已退款
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已退款"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon).setImageResource(R.mipmap.icon_order_pay_state_tui)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE
                //实付金额
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility = View.VISIBLE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifujinge).text = "¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString())
                // For a refunded order this row holds the refund amount. The actual amount moves
                // to the separate shifujinge row, which is shown only for status 7.
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "退款金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text = "¥" + CSSCharTool.getParseDoublePrice(b.refundAmount.toString())
                //退款信息
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility = View.VISIBLE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility = View.VISIBLE
                findViewById<CSTextView>(R.id.tv_my_order_detail_tu_date).text = b.refundTime

                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.VISIBLE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.VISIBLE

                findViewById<CSTextView>(R.id.tv_my_order_detail_tu_pay_type).text = b.obtainRefundTypeName()
            }
            1 -> {
                // 已支付
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility = View.GONE
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已付款"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon).setImageResource(R.mipmap.icon_order_pay_state_completed)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE
                //实付金额
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility = View.GONE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "实付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text = "¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString())
                //退款信息
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility = View.GONE
                //支付信息
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.VISIBLE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.VISIBLE

            }
            3, 6 -> {
                // 已取消
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility = View.GONE
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已取消"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon).setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE
                //实付金额
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility = View.GONE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "应付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text = "¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString())
                //退款信息
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility = View.GONE
                //支付信息
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.GONE
            }

            0, 2 -> {
                // 待支付
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "待付款"
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon).setImageResource(R.mipmap.icon_order_pay_state_dai)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.VISIBLE
                //实付金额
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility = View.GONE
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_left).text = "应付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text = "¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString())
                //退款信息
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility = View.GONE
                //支付信息
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.GONE
                // The countdown starts only for unpaid orders and is driven by updateTime, not
                // startTime.
                orderCountDown(b.updateTime)

            }
            else -> {
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_pay_type).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_date).visibility = View.GONE
                findViewById<CSLinearLayout>(R.id.ll_my_order_pay_status).visibility = View.GONE
            }
        }
        //隐藏其他信息
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_youxiao).visibility = View.GONE
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_qingjiatianshu).visibility = View.GONE
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_cishu).visibility = View.GONE
        //显示的信息
        CsImgLoader.instance().displayImgAsBitmap(this@MyMainOrderDetailActivity,
                null, findViewById<CornerImageView>(R.id.item_my_order_img), R.mipmap.icon_ly_def)
        // The trailing "·" separates the club name from the store name in the next view.
        findViewById<CSTextView>(R.id.tv_my_order_clubName).text = "${b.clubName}·"
        findViewById<CSTextView>(R.id.tv_my_order_storeName).text = b.storeName
        findViewById<CSTextView>(R.id.tv_my_order_detail_name).text = b.name
        findViewById<CSTextView>(R.id.tv_my_order_detail_info).visibility = View.VISIBLE
        findViewById<CSTextView>(R.id.tv_my_order_detail_typeN).visibility = View.VISIBLE
        findViewById<CSTextView>(R.id.tv_my_order_detail_num).text = "×" + b.number
        findViewById<CSTextView>(R.id.tv_my_order_detail_bianhao).text = b.memberOrderId.toString()
        findViewById<CSTextView>(R.id.tv_my_order_detail_crea_date).text = b.startTime
        findViewById<CSTextView>(R.id.tv_my_order_detail_pay_date).text = b.paymentTime
        // A null source fails the comparison and hides the row. Only source 2 shows userName.
        if (b.source != null && b.source == 2) {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_push_pop).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.tv_my_order_detail_push_pop).text = b.userName
        } else {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_push_pop).visibility = View.GONE
        }
        // Gift counts of zero or less hide the row. The value is shown with a "次" suffix.
        if (b.giveAwayNum > 0) {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_zengson).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.ll_my_order_detail_zengson_left).text = "赠送次数"
            findViewById<CSTextView>(R.id.ll_my_order_detail_zengson_value).text = b.giveAwayNum.toString()+"次"
        } else {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_zengson).visibility = View.GONE
        }
        findViewById<CSTextView>(R.id.tv_my_order_detail_price).text = "¥" + CSSCharTool.getParseDoublePrice(b.price.toString())
        findViewById<CSTextView>(R.id.tv_my_order_detail_price).visibility = View.GONE
        // The total is unit price times quantity, for example 25 × 4 = 100, before formatting. It
        // does not include the reduction amount.
        findViewById<CSTextView>(R.id.tv_my_order_detail_zon_price).text = "¥" + CSSCharTool.getParseDoublePrice((b.price * b.number).toString())
        findViewById<CSTextView>(R.id.my_order_detail_pay_status).text = b.obtainPaymentTypeName()
        // Listeners are set again on every call. Each call replaces the earlier one, so clicks
        // always act on the latest b.
        findViewById<CSTextView>(R.id.tv_my_order_detail_cancel).setOnClickListener {
            setCancal(b.memberOrderId)
        }
        findViewById<CSTextView>(R.id.tv_my_order_detail_commit).setOnClickListener {
            // 推送的0元订单: 确认后直接支付
            if (b.isPushOrder && b.isZeroOrder) {
                CSDialogStandard.with()
                        .message(rstr(R.string.order_zero_pay_tip))
                        .center()
                        .bleft(rstr(R.string.btn_cancel)) { _, _, _ -> }
                        .bright(rstr(R.string.btn_confirm)) { _, _, _ ->
                            reqZeroPay(2, CSOrderRepository(this), b)
                        }
                        .show(supportFragmentManager)
                return@setOnClickListener
            }

            // The first value says whether the store accepts payment. The second is the contact
            // passed to the disabled pay sheet.
            val cPay = commonePresenter.checkStorePayEnable(b.clubId, b.storeId)
            if (!cPay.first) {
                // When payment is disabled, the sheet shows the amount and a message only. It
                // never gets a pay listener.
                CSBtmDialogPayView.with(this@MyMainOrderDetailActivity, CSSCharTool.getParseDoublePrice(b.actualAmount.toString()), 5)
                        .enablePay(false)
                        .msgWithDisabledPay(true)
                        .storeContact(cPay.second)
                        .show(supportFragmentManager)
                return@setOnClickListener
            }
            // The formatted amount must be non-null here, because !! throws otherwise.
            CSBtmDialogPayView.with(this@MyMainOrderDetailActivity, CSSCharTool.getParseDoublePrice(b.actualAmount.toString())!!, 5)
                    .listener(ShowerAdapterPayListener(this@MyMainOrderDetailActivity,b))
                    .show(supportFragmentManager)
        }
        // 协议
        if (data?.agreementText.isNullOrEmpty()) {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_xieyi).visibility = View.GONE
        } else {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_xieyi).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.my_order_detail_xieyi).setOnClickListener {
                // If data is null at click time, the order id is passed as the string "null".
                MainAgreementActivity.start(
                        this@MyMainOrderDetailActivity,
                        MainAgreementActivity.CS_DT_VALUE_MAIN_ORDER,
                        intent.getStringExtra(CS_DT_KEY_ORDER_TYPE)?:"0",
                        data?.memberOrderId.toString()
                )
            }
        }
    }

}
