/*
 * Shows a user's orders as list rows, and supplies a placeholder view with an icon and "暂无数据" for
 * use when the list holds no data. The adapter keeps the same list it hands to its superclass, so
 * the row count and view type always follow that shared list's current size. For each row, convert
 * first fills the fields that every order shares. It then picks labels by order type, and picks
 * the status colour, the buttons and the price lines by order status. Tapping any row opens the
 * order detail screen.
 */
package cn.welviren.customer.fragment.self.order.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import cn.welviren.customer.R
import cn.welviren.customer.bean.MyOrderListBean
import cn.welviren.customer.ui.mine.order.MyMainOrderDetailActivity
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CsImgLoader
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.round_img.CornerImageView

class MyOrderListAdapter : UnicoRecyListEmptyAdapter<MyOrderListBean> {

    /**
     * The same list instance given to the superclass, so changes made to it by the caller show up
     * in getItemCount and itemViewType.
     */
    val datas: ArrayList<MyOrderListBean>

    constructor(c: Context, datas: ArrayList<MyOrderListBean>)
            : super(c, datas, R.layout.item_my_order_list_layout) {
        this.datas = datas
    }

    override fun emptyView(context: Context?): FrameLayout {
        // Throws if the context is null, because of the !! operator.
        return CSViewUtils.createEmptyView(context!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无数据")
    }

    /**
     * Returns -1 only when the list is empty and 1 otherwise, so every row gets the same type.
     */
    override fun itemViewType(position: Int): Int {
        return if (datas.size > 0) 1 else -1
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * The tapped item and position are not used, so the detail screen starts the same way
     * whichever row is tapped.
     */
    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MyOrderListBean?, position: Int) {
        MyMainOrderDetailActivity.obtain(context)
            .also { context.startActivity(it) }
    }

    /**
     * Each view lookup is a nullable cast, so with a null holder every later assignment is
     * skipped. A null bean leaves b?.x as null, which the string templates print as "null".
     */
    override fun convert(holder: UnicoViewsHolder?, b: MyOrderListBean?, position: Int, payloads: MutableList<Any>?) {
        val tvStatus = holder?.getView(R.id.tv_my_order_status) as CSTextView?
        val tvName = holder?.getView(R.id.tv_my_order_orderName) as CSTextView?
        val tvStore = holder?.getView(R.id.tv_my_order_store_name) as CSTextView?
        val tvCoach = holder?.getView(R.id.tv_my_order_coachName) as CSTextView?
        val tvType = holder?.getView(R.id.tv_my_order_order_type) as CSTextView?
        val tvAllPrice = holder?.getView(R.id.tv_my_order_all_price) as CSTextView?
        val tvNum = holder?.getView(R.id.tv_my_order_num) as CSTextView?
        val tvPayPrice = holder?.getView(R.id.tv_my_order_pay_price) as CSTextView?
        val tvBtnStatus = holder?.getView(R.id.tv_my_order_btn_status) as CSTextView?
        val tvRefundPrice = holder?.getView(R.id.tv_my_order_refund) as CSTextView?
        val llBtnBox = holder?.getView(R.id.ll_my_order_bom_show) as CSLinearLayout?
        val vBtnLine = holder?.getView(R.id.item_my_order_bom_line) as View?
        val imgPicture = holder?.getView(R.id.img_my_order_picture) as CornerImageView?

        //图片
        CsImgLoader
            .instance()
            .displayImgAsBitmap(context, b?.url, imgPicture as ImageView?, R.mipmap.member_card_bg_monthlys)

        // Shared fields, for example allPrice 99.0 and ordNum 2, show as "¥99.0" and "×2".
        tvStore?.text = b?.storeName
        tvAllPrice?.text = "¥${b?.allPrice}"
        tvNum?.text = "×${b?.ordNum}"

        //根据订单类型 显示不同内容
        when (b?.orderType) {
            //团操课
            3 -> {
                tvName?.text = b?.className
                tvCoach?.text = b?.coachName
                tvType?.text = "团操课"
                tvType?.isVisible = true
                tvCoach?.isVisible = true
            }
            //私教
            2 -> {
                tvName?.text = b?.className
                tvCoach?.text = b?.coachName
                tvType?.text = "私教课"
                tvType?.isVisible = true
                tvCoach?.isVisible = true
            }
            //会籍卡
            1 -> {
                tvName?.text = b?.className
                tvType?.text = "会籍卡"
                tvCoach?.text = b?.cardName
                tvType?.isVisible = true
                tvCoach?.isVisible = true
            }
            //淋浴
            4 -> {
                // Shower orders have no class, coach or card, so the name is fixed text and the
                // type and coach views are hidden.
                tvName?.text = "淋浴"
                tvType?.isGone = true
                tvCoach?.isGone = true
            }
        }

        //根据状态来展示样式
        when (b?.orderStatus) {
            //待付款
            0 -> {
                llBtnBox?.isVisible = true
                tvStatus?.text = "待付款"
                tvStatus?.setTextColor(resColor(R.color.green_33be75))
                tvBtnStatus?.isVisible = true
                tvPayPrice?.text = "应付金额:¥${b?.payPrice}"
                tvPayPrice?.isVisible = true
                vBtnLine?.isVisible = true
                tvRefundPrice?.isGone = true
            }
            //已取消
            3 -> {
                llBtnBox?.isGone = true
                tvStatus?.text = "已取消"
                tvPayPrice?.isGone = true
                tvStatus?.setTextColor(resColor(R.color.color_555555))
                vBtnLine?.isGone = true
            }

            //已付款
            1 -> {
                tvStatus?.text = "已付款"
                tvPayPrice?.text = "实付金额:¥${b?.payPrice}"
                llBtnBox?.isGone = true
                tvStatus?.setTextColor(resColor(R.color.color_555555))
                vBtnLine?.isGone = true
                tvPayPrice?.isVisible = true
            }

            //已退款
            2 -> {
                // Refunded orders keep the button box and divider visible and add a refund line.
                // For example, payPrice 99.0 and refundAmount 50.0 give "实付金额:¥99.0" and
                // "退款金额:¥50.0".
                llBtnBox?.isVisible = true
                tvStatus?.text = "已退款"
                tvPayPrice?.text = "实付金额:¥${b?.payPrice}"
                tvStatus?.setTextColor(resColor(R.color.color_555555))
                tvRefundPrice?.isVisible = true
                tvRefundPrice?.text = "退款金额:¥${b?.refundAmount}"
                vBtnLine?.isVisible = true
                tvPayPrice?.isVisible = true
            }
        }
    }
}
