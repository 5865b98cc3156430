package cn.welviren.customer.ui.mine.order

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.welviren.customer.R
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CsImgLoader
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.round_img.CornerImageView
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

// Fills the order detail screen: binds the bean's card, price, status, date and agreement data to the views.
class MyMainOrderDetailActivity : BasePayActivity(), IMainOrderDetail, IOrderNomainProducts {

    /**
     * Not assigned in this method. Only the agreement check below reads it.
     */
    private var data: MainOrderDetailBean? = null


    /**
     * Binds one MainOrderDetailBean to the screen. Fixed labels and rows are set first, then the
     * status-dependent rows, then the card kind, source and agreement rows. The status when and
     * the card-kind when are independent, so each one sets only the rows it owns.
     */
    private fun setCardAdapter(b: MainOrderDetailBean) {

        // The cabinet row never applies on this screen, so it is hidden on every bind.
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_cabinet).setVisibility(View.GONE)

        findViewById<CSTextView>(R.id.tv_order_detail_left_data).text = "总有效天数";
        findViewById<CSTextView>(R.id.tv_order_detail_left_num).text = "总有效次数"




        // The card-type badge takes its text, colour, background and left icon from the bean, so
        // its look follows cardType and the store fields.
        findViewById<CSTextView>(
            R.id.tv_main_order_icon
        ).setVisibility(View.VISIBLE)
        findViewById<CSTextView>(R.id.tv_main_order_icon).setText(b.cardType);
        findViewById<CSTextView>(
            R.id.tv_main_order_icon
        ).textColor = b.cardStoreNameC
        findViewById<CSTextView>(
            R.id.tv_main_order_icon
        ).backgroundResource = b.cardStoreSBg
        CSViewUtils.setDrawables(
            findViewById<CSTextView>(
                R.id.tv_main_order_icon
            ), 0, b.cardStoreIcon, this@MyMainOrderDetailActivity
        )
        // The discount row appears only for a positive promoteReduceAmount, and the amount is
        // prefixed with a minus sign. For example, 20.0 is formatted from "20.0" after the "-¥"
        // prefix. Zero hides the row.
        if (b.promoteReduceAmount > 0) {
            findViewById<CSLinearLayout>(
                R.id.ll_main_order_detail_jianmian_price
            ).setVisibility(View.VISIBLE)
            findViewById<CSTextView>(
                R.id.tv_my_order_detail_jianmian_price
            ).text =
                "-¥" + CSSCharTool.getParseDoublePrice(b.promoteReduceAmount.toString());
        } else {
            findViewById<CSLinearLayout>(
                R.id.ll_main_order_detail_jianmian_price
            ).setVisibility(View.GONE)
        }


        // 0 and 2: awaiting payment; 1: paid; 3 and 6: cancelled; 7: refunded
        when (b.orderStatus) {
            // Awaiting payment: the amount is labelled "应付金额" (amount due), and the payment date
            // and payment type rows stay hidden because nothing has been paid yet.
            0, 2 -> {
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_status
                ).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "待付款";
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon).setImageResource(R.mipmap.icon_order_pay_state_dai)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.VISIBLE;
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).setVisibility(View.GONE)
                findViewById<CSTextView>(
                    R.id.tv_my_order_detail_shifu_left
                ).text = "应付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${CSSCharTool.getParseDoublePrice(b.actualAmount.toString())}"
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_tu_date
                ).setVisibility(View.GONE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_tu_pay_type
                ).setVisibility(View.GONE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_pay_date
                ).setVisibility(View.GONE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_pay_status
                ).setVisibility(View.GONE)

                // Only statuses 0 and 2 start the unpaid countdown, and it counts from updateTime.
                // Every other listed branch hides the countdown view without starting one.
                orderCountDown(b.updateTime);
            }
            // Statuses 3 and 6 show the same cancelled label and icon. Like the unpaid case, they
            // keep the amount labelled as due and hide all payment rows.
            3, 6 -> {
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_status
                ).setVisibility(View.GONE)
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = when (b.orderStatus) {
                    3 -> "已取消";
                    6 -> "已取消";
                    else -> "已取消";
                }
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon).setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE;

                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).setVisibility(View.GONE)
                findViewById<CSTextView>(
                    R.id.tv_my_order_detail_shifu_left
                ).text = "应付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${CSSCharTool.getParseDoublePrice(b.actualAmount.toString())}"
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_tu_date
                ).setVisibility(View.GONE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_tu_pay_type
                ).setVisibility(View.GONE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_pay_date
                ).setVisibility(View.GONE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_pay_status
                ).setVisibility(View.GONE)


            }

            // Paid: the amount is labelled "实付金额" (amount paid), and the payment date and payment
            // type rows are shown. The refund rows stay hidden.
            1 -> {
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_status
                ).setVisibility(View.GONE)
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已付款";
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon).setImageResource(R.mipmap.icon_order_pay_state_completed)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE;
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).setVisibility(View.GONE)
                findViewById<CSTextView>(
                    R.id.tv_my_order_detail_shifu_left
                ).text = "实付金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${CSSCharTool.getParseDoublePrice(b.actualAmount.toString())}"
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_tu_date
                ).setVisibility(View.GONE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_tu_pay_type
                ).setVisibility(View.GONE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_pay_date
                ).setVisibility(View.VISIBLE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_pay_status
                ).setVisibility(View.VISIBLE)


            }

            7 -> {
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_status
                ).setVisibility(View.GONE)
                findViewById<TextView>(R.id.aodk_tv_pay_state).text = "已退款";
                findViewById<ImageView>(R.id.my_order_detail_top_left_icon).setImageResource(R.mipmap.icon_order_pay_state_tui)
                findViewById<TextView>(R.id.aodk_tv_unpay_count_down).visibility = View.GONE;
                // For a refund, two amounts are shown side by side. This extra row carries
                // actualAmount, while the shared price row below switches to refundAmount under
                // the label "退款金额".
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_shifujinge).setVisibility(View.VISIBLE)
                findViewById<CSTextView>(
                    R.id.tv_my_order_detail_shifujinge
                ).text = "¥${CSSCharTool.getParseDoublePrice(b.actualAmount.toString())}"
                findViewById<CSTextView>(
                    R.id.tv_my_order_detail_shifu_left
                ).text = "退款金额"
                findViewById<CSTextView>(R.id.tv_my_order_detail_shifu_price).text =
                    "¥${CSSCharTool.getParseDoublePrice(b.refundAmount.toString())}"
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_tu_date).setVisibility(View.VISIBLE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_tu_pay_type
                ).setVisibility(View.VISIBLE)
                findViewById<CSTextView>(
                    R.id.tv_my_order_detail_tu_date
                ).setText(b.refundTime)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_pay_date
                ).setVisibility(View.VISIBLE)
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_pay_status
                ).setVisibility(View.VISIBLE)
                findViewById<CSTextView>(
                    R.id.tv_my_order_detail_tu_pay_type
                ).setText(b.obtainRefundTypeName())

            } else -> {
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_tu_date
            ).setVisibility(View.GONE)
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_tu_pay_type
            ).setVisibility(View.GONE)
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_shifujinge
            ).setVisibility(View.GONE)
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_pay_date
            ).setVisibility(View.GONE)
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_pay_status
            ).setVisibility(View.GONE)
        }
        }

        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_youxiao).visibility = View.VISIBLE
        findViewById<CSLinearLayout>(R.id.ll_my_order_detail_qingjiatianshu).visibility = View.VISIBLE
        // Only a positive giveAwayNum shows the bonus-days row. Zero or a negative value hides it.
        if (b.giveAwayNum > 0) {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_zengson).visibility = View.VISIBLE
            findViewById<CSTextView>(R.id.ll_my_order_detail_zengson_left).text = "赠送天数"
            findViewById<CSTextView>(R.id.ll_my_order_detail_zengson_value).text = "${b.giveAwayNum}天"
        } else {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_zengson).visibility = View.GONE
        }

        // Cover image depends on the store scope and the card kind
        if (b.supportStoreType == 0 || b.supportStoreType == 2) {
            CsImgLoader.instance().displayImgAsBitmap(
                this, null,
                findViewById<CornerImageView>(R.id.item_my_order_img),
                R.mipmap.my_order_all_fm_card_tongdian_bg
            )
        } else if (b.productDetailType == 1 || b.productDetailType == 3) {
            CsImgLoader.instance().displayImgAsBitmap(
                this, null,
                findViewById<CornerImageView>(R.id.item_my_order_img),
                R.mipmap.my_order_all_fm_card_cika_bg
            )
        } else if (b.productDetailType == 2 || b.productDetailType == 4) {
            CsImgLoader.instance().displayImgAsBitmap(
                this, null,
                findViewById<CornerImageView>(R.id.item_my_order_img),
                R.mipmap.my_order_all_fm_card_qixian_bg
            )
        } else {
            CsImgLoader.instance().displayImgAsBitmap(
                this, null,
                findViewById<CornerImageView>(R.id.item_my_order_img),
                R.mipmap.my_order_all_fm_card_tiyan_bg
            )
        }

        // The "·" suffix separates the club name from the store name, which is shown in the next
        // view.
        findViewById<CSTextView>(
            R.id.tv_my_order_clubName
        ).text = b.clubName + "·";

        findViewById<CSTextView>(
            R.id.tv_my_order_storeName
        ).text = b.storeName;

        findViewById<CSTextView>(R.id.tv_my_order_detail_name).text = b.name;
        // `s` is a val, so each branch of the when below must assign it exactly once. Adding a
        // branch without an assignment will not compile.
        val s: String
        when (b.productDetailType) {
            1 -> {
                s = "单人次卡/" + b.entranceTimes + "次";
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_cishu
                ).setVisibility(View.VISIBLE)
                findViewById<CSTextView>(
                    R.id.tv_main_order_detail_cishu
                ).text = "${b.entranceTimes}次"
            }
            2 -> {
                // Period cards (types 2 and 4) have no usage count, so the count row is hidden.
                // Count cards (types 1 and 3) show entranceTimes both in the info text and in that
                // row.
                s = if (b.validDayNum == -1) {
                    "单人期限卡/永久有效"
                } else {
                    "单人期限卡/" + b.validDayNum + "天";
                }
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_cishu
                ).setVisibility(View.GONE)
            }
            3 -> {
                s = "团体次卡/" + b.entranceTimes + "次";
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_cishu
                ).setVisibility(View.VISIBLE)
                findViewById<CSTextView>(
                    R.id.tv_main_order_detail_cishu
                ).text = "${b.entranceTimes}次"
            }
            4 -> {
                s = if (b.validDayNum == -1) {
                    "团体期限卡/永久有效"
                } else {
                    "团体期限卡/" + b.validDayNum + "天";
                }
                findViewById<CSLinearLayout>(
                    R.id.ll_my_order_detail_cishu
                ).setVisibility(View.GONE)
            } else -> {
                findViewById<CSLinearLayout>(R.id.ll_my_order_detail_cishu).setVisibility(View.GONE)
                s = ""
            }
        }
        findViewById<CSTextView>(R.id.tv_my_order_detail_info).visibility = View.VISIBLE;
        findViewById<CSTextView>(R.id.tv_my_order_detail_info).text = s;
        findViewById<CSTextView>(
            R.id.tv_my_order_detail_price
        ).text = "¥" + CSSCharTool.getParseDoublePrice(b.price.toString());
        findViewById<CSTextView>(
            R.id.tv_my_order_detail_price
        ).setVisibility(View.GONE)
        findViewById<CSTextView>(R.id.tv_my_order_detail_typeN).visibility = View.VISIBLE;
        findViewById<CSTextView>(R.id.tv_my_order_detail_typeN).text = "会籍卡";
        findViewById<CSTextView>(
            R.id.tv_my_order_detail_num
        ).text = "×" + b.number;
        // A validDayNum of -1 means the card never expires. Any other value is shown as a day
        // count, so 30 becomes "30天". The card info text above uses the same -1 rule.
        if (b.validDayNum == -1) {
            findViewById<CSTextView>(
                R.id.tv_my_order_detail_tianNum
            ).text = "永久有效";
        } else {
            findViewById<CSTextView>(
                R.id.tv_my_order_detail_tianNum
            ).text = b.validDayNum.toString() + "天";
        }
        findViewById<CSTextView>(
            R.id.tv_my_order_detail_qingjia
        ).text = "${b.surplusLeaveDays}天"
        // The line total is computed here rather than read from the bean. For example, price 199.0
        // with number 2 gives 398.0, which is passed to the price formatter as the string "398.0".
        findViewById<CSTextView>(
            R.id.tv_my_order_detail_zon_price
        ).text = "¥${CSSCharTool.getParseDoublePrice((b.price * b.number).toString())}";
        findViewById<CSTextView>(
            R.id.tv_my_order_detail_bianhao
        ).text = b.memberOrderId.toString();
        findViewById<CSTextView>(R.id.tv_my_order_detail_crea_date).text = b.startTime;
        findViewById<CSTextView>(R.id.tv_my_order_detail_pay_date).text = b.paymentTime

        // Source 2 shows the userName row and hides the deduction row. Source 6 shows the
        // deduction row. Any other source hides both rows.
        if (b.source == 2) {
            findViewById<CSLinearLayout>(R.id.ll_my_order_detail_push_pop).visibility = View.VISIBLE;
            findViewById<CSTextView>(R.id.tv_my_order_detail_push_pop).text = b.userName;
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_before_deduction_price
            ).visibility = View.GONE
        } else if (b.source == 6) {
            findViewById<CSTextView>(
                R.id.tv_my_order_detail_push_pop
            ).visibility = View.GONE
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_before_deduction_price
            ).visibility = View.VISIBLE;
            // A null deductionAmount is shown as a zero deduction rather than hiding the row.
            findViewById<CSTextView>(
                R.id.tv_my_order_detail_before_deduction_price
            ).text =
                "-¥${CSSysUtil.formatNum(b.deductionAmount?.toDouble() ?: 0.0, 0, false, true)}"
        } else {
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_before_deduction_price
            ).visibility = View.GONE
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_push_pop
            ).visibility = View.GONE
        }


        findViewById<TextView>(R.id.my_order_detail_pay_status).text = b.obtainPaymentTypeName();

        // Both listeners capture this bean `b`. A later bind replaces them, so a click always acts
        // on the most recently bound order.
        findViewById<CSTextView>(
            R.id.tv_my_order_detail_cancel
        ).setOnClickListener { cancelOrderClick(this, b, it) }
        findViewById<CSTextView>(
            R.id.tv_my_order_detail_commit
        ).setOnClickListener { commitOrderClick(b, this, it) }
        // The agreement row is decided by the field `data`, not by the bean `b` passed in. If
        // `data` is null, or its agreementText is null or empty, the row is hidden and no click
        // listener is attached.
        if (data?.agreementText.isNullOrEmpty()) {
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_xieyi
            ).setVisibility(View.GONE)
        } else {
            findViewById<CSLinearLayout>(
                R.id.ll_my_order_detail_xieyi
            ).setVisibility(View.VISIBLE)
            findViewById<CSTextView>(
                R.id.my_order_detail_xieyi
            ).setOnClickListener {
                agreementClick(this, it)
            }
        }
    }


}
