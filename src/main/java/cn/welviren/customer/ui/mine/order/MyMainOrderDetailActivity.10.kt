package cn.welviren.customer.ui.mine.order

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import cn.welviren.customer.R
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.ui.mine.MainOrderPurchaseAgreement
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CsNorDialog
import cn.welviren.customer.widget.round_img.CornerImageView
import kotlinx.android.synthetic.main.activity_my_main_order_detail.*

class MyMainOrderDetailActivity : BasePayActivity(), IMainOrderDetail, IOrderNomainProducts {

    /**
     * 主商品数据
     */
    private var data: MainOrderDetailBean? = null

    // Binds an order that has no main product. b may be null; each field then falls back to empty
    // text or 0, and the status switch takes the else branch.
    override fun onNoMainProductOrders(b: MainOrderDetailBean?) {
        // Both callbacks hide the loader first, so it is dismissed on success and on failure.
        loadingHide()
        ll_my_order_detail_cabinet.visibility = View.GONE
        tv_main_order_icon.visibility = View.GONE

        when {
            // Elvis binds tighter than '>', so a null or zero deduction hides the row.
            b?.deductionAmount ?: 0.0 > 0 -> {
                ll_main_order_detail_jianmian_price.visibility = View.VISIBLE
                tv_my_order_detail_jianmian_price.text = SpannableString("-¥" + CSSysUtil.formatNum(b?.deductionAmount ?: 0.0, isStripZero = true))
            }
            else -> {
                ll_main_order_detail_jianmian_price.visibility = View.GONE
            }

        }

        // 0 and 2 are pending, 1 paid, 3 and 6 cancelled, 7 refunded. Any other value, including
        // null, leaves the status text, icon and countdown as they already were.
        when (b?.orderStatus) {
            0,2 -> {
                ll_my_order_detail_status.visibility = View.VISIBLE

                aodk_tv_pay_state.text = "待付款"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_dai)
                aodk_tv_unpay_count_down.visibility = View.VISIBLE
                ll_my_order_detail_shifujinge.visibility = View.GONE

                tv_my_order_detail_shifu_left.text = "应付金额"
                tv_my_order_detail_shifu_price.text = SpannableString("¥" + CSSysUtil.formatNum(b?.actualAmount
                        ?: 0.0, isStripZero = true))
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE
                ll_my_order_pay_date.visibility = View.GONE
                ll_my_order_pay_status.visibility = View.GONE
                // The countdown is based on startTime, the same value shown as the creation date
                // below.
                orderCountDown(b?.startTime ?: "")
            }
            1 -> {
                ll_my_order_detail_status.visibility = View.GONE

                aodk_tv_pay_state.text = "已付款"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_completed)
                aodk_tv_unpay_count_down.visibility = View.GONE
                ll_my_order_detail_shifujinge.visibility = View.GONE

                tv_my_order_detail_shifu_left.text = "实付金额"
                tv_my_order_detail_shifu_price.text = SpannableString("¥" + CSSysUtil.formatNum(b?.actualAmount
                        ?: 0.0, isStripZero = true))
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE
                ll_my_order_pay_date.visibility = View.VISIBLE
                ll_my_order_pay_status.visibility = View.VISIBLE
            }
            3 -> {
                ll_my_order_detail_status.visibility = View.GONE

                aodk_tv_pay_state.text = "已取消"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                aodk_tv_unpay_count_down.visibility = View.GONE
                ll_my_order_detail_shifujinge.visibility = View.GONE

                tv_my_order_detail_shifu_left.text = "应付金额"
                tv_my_order_detail_shifu_price.text = SpannableString("¥" + CSSysUtil.formatNum(b?.actualAmount
                        ?: 0.0, isStripZero = true))
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE
                ll_my_order_pay_date.visibility = View.GONE
                ll_my_order_pay_status.visibility = View.GONE
            }
            6 -> {
                ll_my_order_detail_status.visibility = View.GONE

                aodk_tv_pay_state.text = "已取消"
                my_order_detail_top_left_icon.setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                aodk_tv_unpay_count_down.visibility = View.GONE
                ll_my_order_detail_shifujinge.visibility = View.GONE

                tv_my_order_detail_shifu_left.text = "应付金额"
                tv_my_order_detail_shifu_price.text = SpannableString("¥" + CSSysUtil.formatNum(b?.actualAmount
                        ?: 0.0, isStripZero = true))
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
                // For refunds this row keeps the amount actually paid, while the main price line
                // below shows refundAmount.
                ll_my_order_detail_shifujinge.visibility = View.VISIBLE

                tv_my_order_detail_shifujinge.text = SpannableString("¥" + CSSysUtil.formatNum(b?.actualAmount
                        ?: 0.0, isStripZero = true))
                tv_my_order_detail_shifu_left.text = "退款金额"
                tv_my_order_detail_shifu_price.text = SpannableString("¥" + CSSysUtil.formatNum(b?.refundAmount
                        ?: 0.0, isStripZero = true))
                ll_my_order_detail_tu_date.visibility = View.VISIBLE
                ll_my_order_detail_tu_pay_type.visibility = View.VISIBLE

                tv_my_order_detail_tu_date.text = b?.refundTime ?: ""
                ll_my_order_pay_date.visibility = View.VISIBLE
                ll_my_order_pay_status.visibility = View.VISIBLE
                tv_my_order_detail_tu_pay_type.text = b?.obtainRefundTypeName() ?: ""
            }
            else -> {
                ll_my_order_detail_tu_date.visibility = View.GONE
                ll_my_order_detail_tu_pay_type.visibility = View.GONE

                ll_my_order_detail_shifujinge.visibility = View.GONE
                ll_my_order_pay_date.visibility = View.GONE
                ll_my_order_pay_status.visibility = View.GONE
            }
        }

        //商品信息
        CSImageLoader.display(item_my_order_img, Uri.parse(b?.productImg
                ?: ""), R.mipmap.icon_group_def, isRound = true, radius = 4)
        // The '·' separator is added even when clubName is empty.
        tv_my_order_clubName.text = SpannableString("${b?.clubName ?: ""}·")
        tv_my_order_storeName.text = "${b?.storeName ?: ""}"
        tv_my_order_detail_price.visibility = View.GONE
        tv_my_order_detail_name.text = b?.name ?: ""
        tv_my_order_detail_typeN.visibility = View.VISIBLE
        tv_my_order_detail_typeN.text = "门店商品"
        tv_my_order_detail_num.text = SpannableString("×${b?.number ?: 0}")
        //商品总金额
        tv_my_order_detail_zon_price.text = SpannableString("¥${CSSysUtil.formatNum((b?.number
                ?: 0) * (b?.price ?: 0.0), isStripZero = true)}")

        // These rows never apply to this order kind, so they are hidden whatever the status.
        ll_my_order_detail_youxiao.visibility = View.GONE
        ll_my_order_detail_qingjiatianshu.visibility = View.GONE
        ll_my_order_detail_cabinet.visibility = View.GONE
        ll_my_order_detail_cishu.visibility = View.GONE
        ll_my_order_detail_zengson.visibility = View.GONE

        tv_my_order_detail_bianhao.text = b?.memberOrderId?.toString() ?: ""
        tv_my_order_detail_crea_date.text = b?.startTime ?: ""
        tv_my_order_detail_pay_date.text = b?.paymentTime ?: ""

        my_order_detail_pay_status.text = b?.obtainPaymentTypeName() ?: ""
        // Visibility follows the data field, not b, so the row reflects whatever data holds when
        // this runs.
        if (data?.agreementText.isNullOrEmpty()) {
            ll_my_order_detail_xieyi.visibility = View.GONE
        } else {
            ll_my_order_detail_xieyi.visibility = View.VISIBLE
            // The lambda reads data at click time, not at bind time.
            my_order_detail_xieyi.setOnClickListener {
                startActivity(Intent(this@MyMainOrderDetailActivity, MainOrderPurchaseAgreement::class.java)
                        .putExtra("orderBun", Bundle().apply {
                            // The receiver must read the same keys, "orderBun" and
                            // "agreementData". Only <br> and &nbsp; are converted here; any other
                            // markup passes through unchanged.
                            putString("agreementData", data?.agreementText?.replace("<br>", "\n")?.replace("&nbsp;", " "))
                        })
                )
            }
        }

    }

    // code is not used. The dialog shows the exception message, and confirming calls
    // onFailedConfirm.
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CsNorDialog
                .attach(this@MyMainOrderDetailActivity)
                .title("提示")
                .msg(e.message)
                .btnCancel(null, null)
                .btnOk("确认", this::onFailedConfirm)
                .play()
    }
}
