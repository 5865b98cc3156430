package cn.welviren.customer.ui.mine.order

import android.view.View
import cn.welviren.customer.R
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CsImgLoader
import kotlinx.android.synthetic.main.activity_my_main_order_detail.*

class MyMainOrderDetailActivity : BasePayActivity(),
        IMainOrderDetail,
        IOrderNomainProducts {

    private var data: MainOrderDetailBean? = null

    // Fills the order detail screen from the bean: status, prices, refund details,
    // product info and the cancel, commit and agreement controls.
    private fun setDataAdapter(b: MainOrderDetailBean) {

        //类型 种类 时间 衣柜
        ll_my_order_detail_cabinet.visibility = View.GONE
        // Labels are reset on every call so a reused screen does not keep older text.
        tv_order_detail_left_data.text="有效天数"
        tv_order_detail_left_num.text="有效次数"
        tv_main_order_icon.visibility = View.GONE

        // 立减金额
        if (b.promoteReduceAmount > 0) {
            ll_main_order_detail_jianmian_price?.visibility = View.VISIBLE
            tv_my_order_detail_jianmian_price?.text = "-¥" + CSSCharTool.getParseDoublePrice(b.promoteReduceAmount.toString())
        } else {
            ll_main_order_detail_jianmian_price?.visibility = View.GONE
        }
        //状态, 应付金额，付款状态
        when (b.orderStatus) {
            //待付款
            0, 2 -> {
                // Statuses 0 and 2 both render as unpaid; only these start the countdown, measured
                // from `updateTime`.
                ll_my_order_detail_status?.visibility=View.VISIBLE
                aodk_tv_pay_state?.setText("待付款")
                my_order_detail_top_left_icon?.setImageResource(R.mipmap.icon_order_pay_state_dai)
                aodk_tv_unpay_count_down?.visibility = View.VISIBLE

                ll_my_order_detail_shifujinge?.visibility = View.GONE

                tv_my_order_detail_shifu_left?.setText("应付金额")
                tv_my_order_detail_shifu_price?.setText("¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString()))

                ll_my_order_detail_tu_date?.visibility = View.GONE
                ll_my_order_detail_tu_pay_type?.visibility = View.GONE

                ll_my_order_pay_date?.visibility = View.GONE
                ll_my_order_pay_status?.visibility = View.GONE

                orderCountDown(b.updateTime)
            }
            //已付款
            1 -> {
                ll_my_order_detail_status?.visibility=View.GONE
                aodk_tv_pay_state?.setText("已付款")
                my_order_detail_top_left_icon?.setImageResource(R.mipmap.icon_order_pay_state_completed)
                aodk_tv_unpay_count_down?.visibility = View.GONE

                ll_my_order_detail_shifujinge?.visibility = View.GONE

                tv_my_order_detail_shifu_left?.setText("实付金额")
                tv_my_order_detail_shifu_price?.setText("¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString()))

                ll_my_order_detail_tu_date?.visibility = View.GONE
                ll_my_order_detail_tu_pay_type?.visibility = View.GONE

                ll_my_order_pay_date?.visibility = View.VISIBLE
                ll_my_order_pay_status?.visibility = View.VISIBLE
            }
            //已取消
            3 -> {
                ll_my_order_detail_status?.visibility=View.GONE
                aodk_tv_pay_state?.setText("已取消")
                my_order_detail_top_left_icon?.setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                aodk_tv_unpay_count_down?.visibility = View.GONE

                ll_my_order_detail_shifujinge?.visibility = View.GONE

                tv_my_order_detail_shifu_left?.setText("应付金额")
                tv_my_order_detail_shifu_price?.setText("¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString()))

                ll_my_order_detail_tu_date?.visibility = View.GONE
                ll_my_order_detail_tu_pay_type?.visibility = View.GONE

                ll_my_order_pay_date?.visibility = View.GONE
                ll_my_order_pay_status?.visibility = View.GONE
            }
            // Status 6 renders exactly like status 3, as cancelled.
            6 -> {
                ll_my_order_detail_status?.visibility=View.GONE
                aodk_tv_pay_state?.setText("已取消")
                my_order_detail_top_left_icon?.setImageResource(R.mipmap.icon_order_pay_state_quxiao)
                aodk_tv_unpay_count_down?.visibility = View.GONE

                ll_my_order_detail_shifujinge?.visibility = View.GONE

                tv_my_order_detail_shifu_left?.setText("应付金额")
                tv_my_order_detail_shifu_price?.setText("¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString()))

                ll_my_order_detail_tu_date?.visibility = View.GONE
                ll_my_order_detail_tu_pay_type?.visibility = View.GONE

                ll_my_order_pay_date?.visibility = View.GONE
                ll_my_order_pay_status?.visibility = View.GONE
            }
            //已退款
            7 -> {
                ll_my_order_detail_status?.visibility=View.GONE
                aodk_tv_pay_state?.setText("已退款")
                my_order_detail_top_left_icon?.setImageResource(R.mipmap.icon_order_pay_state_tui)
                aodk_tv_unpay_count_down?.visibility = View.GONE

                //实付金额
                ll_my_order_detail_shifujinge?.visibility = View.VISIBLE
                // When refunded, the amount actually paid moves to its own row, because the shared
                // amount row below is relabelled to show the refund.
                tv_my_order_detail_shifujinge?.text = "¥" + CSSCharTool.getParseDoublePrice(b.actualAmount.toString())
                //退款金额
                tv_my_order_detail_shifu_left?.setText("退款金额")
                tv_my_order_detail_shifu_price?.setText("¥" + CSSCharTool.getParseDoublePrice(b.refundAmount.toString()))


                //退款日期
                ll_my_order_detail_tu_date?.visibility = View.VISIBLE
                ll_my_order_detail_tu_pay_type?.visibility = View.VISIBLE
                tv_my_order_detail_tu_date?.setText(b.refundTime)

                //赋值付款状态
                ll_my_order_pay_date?.visibility = View.VISIBLE
                ll_my_order_pay_status?.visibility = View.VISIBLE
                // Refund type and date are filled only for status 7; other statuses just hide
                // these rows.
                tv_my_order_detail_tu_pay_type.setText(b.obtainRefundTypeName())

            }
            else -> {
                // Unknown statuses hide only the refund, paid-amount and payment rows; the status
                // header, pay-state text, icon and countdown keep whatever an earlier call set.
                ll_my_order_detail_tu_date?.visibility = View.GONE
                ll_my_order_detail_tu_pay_type?.visibility = View.GONE
                ll_my_order_detail_shifujinge?.visibility = View.GONE
                ll_my_order_pay_date?.visibility = View.GONE
                ll_my_order_pay_status?.visibility = View.GONE
            }
        }

        // The gift row appears only for a positive count, e.g. 3 gives "3节".
        if (b.giveAwayNum > 0) {
            ll_my_order_detail_zengson?.visibility = View.VISIBLE
            ll_my_order_detail_zengson_left?.setText("赠送节数")
            ll_my_order_detail_zengson_value?.setText("${b.giveAwayNum}节")
        } else {
            ll_my_order_detail_zengson?.visibility = View.GONE
        }

        // The validity and count rows are always hidden; duration or class time goes through the
        // leave-days row instead.
        ll_my_order_detail_youxiao?.visibility=View.GONE
        ll_my_order_detail_cishu?.visibility=View.GONE
        ll_my_order_detail_qingjiatianshu?.visibility=View.VISIBLE

        //有效天数 次数 请假天数

        when (b.productDetailType) {
            // Product types other than 5 and 6 leave the type label and this row with their
            // previous text, though the row itself stays visible.
            5 -> {
                tv_my_order_detail_typeN.setText("私教课")
                tv_my_order_detail_left_qingjia?.setText("有效天数")
                // -1 marks an unlimited validity period; any other value is shown as a day count,
                // e.g. 30 gives "30天".
                if (b.validDayNum == -1) {
                    tv_my_order_detail_qingjia?.setText("永久有效")
                } else {
                    tv_my_order_detail_qingjia?.setText("${b.validDayNum}天")
                }
            }
            6 -> {
                tv_my_order_detail_typeN.setText("团操课")
                tv_my_order_detail_left_qingjia?.setText("上课时间")
                tv_my_order_detail_qingjia?.setText(b.courseDate)
            }
        }

        CsImgLoader.instance().displayImgAsBitmap(
                this@MyMainOrderDetailActivity,
                b.thumb,
                item_my_order_img,
                R.mipmap.icon_group_def)
        //主标题
        tv_my_order_clubName?.text = b.clubName + "·"
        //分店
        tv_my_order_storeName?.text = b.storeName
        tv_my_order_detail_name.text = b.name

        tv_my_order_detail_info?.visibility = View.VISIBLE
        tv_my_order_detail_info?.text = "教练:${b.instructorName}"

        //单价
        tv_my_order_detail_price.text = "¥" + CSSCharTool.getParseDoublePrice(b.price.toString())
        // The unit price text is filled but hidden; the type label takes its place.
        tv_my_order_detail_price?.visibility=View.GONE
        tv_my_order_detail_typeN?.visibility=View.VISIBLE


        //数量
        tv_my_order_detail_num?.text = "×" + b.number
        //金额
        tv_my_order_detail_zon_price?.text = "¥" + CSSCharTool.getParseDoublePrice((b.price * b.number).toString())
        //编号
        tv_my_order_detail_bianhao?.text = b.memberOrderId.toString()
        //创建时间
        tv_my_order_detail_crea_date?.text = b.startTime
        //支付时间
        tv_my_order_detail_pay_date?.text = b.paymentTime

        //下单人
        if (b.source != null && b.source == 2) {
            ll_my_order_detail_push_pop?.visibility = View.VISIBLE
            tv_my_order_detail_push_pop?.text = b.userName
        } else {
            ll_my_order_detail_push_pop?.visibility = View.GONE
        }
        //支付类型
        my_order_detail_pay_status?.text = b.obtainPaymentTypeName()

        // Listeners capture this bean, so each call replaces them with ones bound to the newest
        // data.
        tv_my_order_detail_cancel?.setOnClickListener {
            setCancal(b.memberOrderId)
        }

        tv_my_order_detail_commit?.setOnClickListener {
            onCommitClick(b, this@MyMainOrderDetailActivity, it)
        }

        // Reads the `data` field, not `b`, so the agreement row depends on what `data` holds when
        // this runs; null or empty text hides the row and sets no click listener.
        if (data?.agreementText.isNullOrEmpty()) {
            ll_my_order_detail_xieyi?.visibility = View.GONE
        } else {
            ll_my_order_detail_xieyi?.visibility = View.VISIBLE
            //点击
            my_order_detail_xieyi?.setOnClickListener {
                onAgreementClick(this@MyMainOrderDetailActivity, it)
            }
        }
    }

}
