/*
 * Shows a list of deposits as one card. The outer adapter always reports a single row: a wrapper
 * view whose header names the deposit type and whose inner RecyclerView gets a new
 * UnicoRecyAdapter over datas each time that row is bound. The isHistory flag, fixed at
 * construction, switches every item between the active style and the greyed history style. The
 * history style adds a footer with the order and time details and a toggle that expands it. Each
 * item binding also sets click handlers that open the usage dialog and copy the used order id.
 */
package cn.welviren.customer.ui.mine

import android.content.Context
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.bean.mine.MineDepositListBean
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSLinearLayout
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CsLeftNorDialog

/**
 * headerVal appears in the header only when isHistory is false. datas is only passed to the inner
 * adapter and is never read by the outer one.
 */
class MineAssetDepositAdapter(
        val c: Context,
        val datas: ArrayList<MineDepositListBean>,
        val headerVal: String = "",
        val isHistory: Boolean = false
) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(c)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_mine_assets_board_content_wrapper, parent, false)
        return AssetCommWrapperViewHolder(view)
    }

    override fun getItemCount(): Int {
        // One row holds the whole list inside its nested RecyclerView, so this count does not
        // change with the size of datas.
        return 1
    }

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, position: Int) {
        if (h is AssetCommWrapperViewHolder) {
            // The active header is the deposit-type string followed by headerVal in parentheses,
            // so headerVal "3" gives "...(3)". The history header shows the string alone. The
            // StringBuilder itself is assigned as the CharSequence text.
            h.tvHeader.text = StringBuilder().apply {
                append(c.resources.getString(R.string.mine_asset_board_type_deposit))
                if (!isHistory) {
                    append("($headerVal)")
                }
            }
            // Each bind of the wrapper row builds a new inner adapter, which replaces the one set
            // before.
            h.childRv.adapter = object : UnicoRecyAdapter<MineDepositListBean>(
                    c, datas,
                    R.layout.item_mine_deposit_list
            ) {
                override fun convert(
                        holeder: UnicoViewsHolder?,
                        bean: MineDepositListBean?,
                        pos: Int,
                        payloads: MutableList<Any>?
                ) {
                    // 首项与末项留出额外的上下间距
                    holeder?.itemView?.layoutParams = (holeder?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)?.also { params ->
                        params.bottomMargin = if (pos == (list.size - 1)) CSSysUtil.dp2px(context, 15f) else 0
                        // With three items, position 0 gets a 15dp top margin and 0 bottom,
                        // position 1 gets 10dp top, and position 2 gets 10dp top and 15dp bottom.
                        // A single item gets 15dp on both sides. The left and right margins are
                        // 15dp for every item.
                        params.topMargin = if (pos == 0) CSSysUtil.dp2px(context, 15f) else CSSysUtil.dp2px(context, 10f)
                        params.leftMargin = CSSysUtil.dp2px(context, 15f)
                        params.rightMargin = CSSysUtil.dp2px(context, 15f)
                    }
                    holeder?.itemView?.apply {
                        // Only the logo lookup is typed nullable, so the image load below is
                        // skipped if the item layout has no such view.
                        val imLogo: CSImageView? = findViewById(R.id.im_mine_deposit_logo)
                        val tvTitle: CSTextView = findViewById(R.id.tv_mine_deposit_storeName)
                        val tvPrice: CSTextView = findViewById(R.id.mine_deposit_price)
                        val tvApprtime: CSTextView = findViewById(R.id.item_tv_deposit_time)
                        val tvUse: CSTextView = findViewById(R.id.item_tv_deposit_tip)
                        val llWrapper: CSLinearLayout = findViewById(R.id.ll_item_bg)
                        val imTip: CSImageView = findViewById(R.id.iv_deposit_list_hang_up)
                        //历史楼层区域
                        val llBottomHistory: CSLinearLayout = findViewById(R.id.ll_mine_deposit_list_bottom_history)
                        val tvHisMore: CSTextView = findViewById(R.id.tv_mine_deposit_list_history_more)
                        val llHisMore: CSLinearLayout = findViewById(R.id.ll_mine_deposit_list_history_more)
                        val tvHisOrder: CSTextView = findViewById(R.id.tv_mine_deposit_list_history_order)
                        val llHisOrder: CSLinearLayout = findViewById(R.id.ll_mine_deposit_list_history_order)
                        val tvHisTime: CSTextView = findViewById(R.id.tv_mine_deposit_list_history_time)
                        val tvHisCopy: CSTextView = findViewById(R.id.tv_mine_deposit_list_history_order_btn)
                        //显示
                        imLogo?.let {
                            // A null clubLogo is parsed from an empty string.
                            CSImageLoader.display(it, Uri.parse(bean?.clubLogo
                                    ?: ""), R.mipmap.icon_mine_asset_club_logo_def, false, false, 0, true)
                        }


                        // Each text below gets one color span over its full length. History items
                        // use grey_999999; active items use the color chosen for that field.
                        tvTitle.text = SpannableString(bean?.storeName ?: "").apply {
                            if (isHistory)
                                setSpan(ForegroundColorSpan(resColor(R.color.grey_999999)),
                                        0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            else
                                setSpan(ForegroundColorSpan(resColor(R.color.color_black)),
                                        0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }

                        // An amount of 12.5 builds "¥" plus its formatted value. The span over
                        // 1..length gives the digits the din_bold_alternate font at 35sp, and the
                        // span over 0..1 shrinks only the "¥" to 16sp. A null amount is formatted
                        // from 0.0.
                        tvPrice.text = SpannableString(
                                "¥${CSSysUtil.formatNum(bean?.amount ?: 0.0, 2, false, true)}").apply {
                            if (isHistory)
                                setSpan(ForegroundColorSpan(resColor(R.color.grey_999999)),
                                        0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            else
                                setSpan(ForegroundColorSpan(resColor(R.color.red_f13c3b)),
                                        0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                            setSpan(
                                    CsSpanTypeface("", ResourcesCompat.getFont(context, R.font.din_bold_alternate),
                                            ViewUtils.sp2px(resources, 35f)), 1, length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                            setSpan(
                                    AbsoluteSizeSpan(ViewUtils.sp2px(resources, 16f)), 0, 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }

                        // A null createTime leaves the label with nothing after the colon.
                        tvApprtime.text = SpannableString("预交时间：${bean?.createTime ?: ""}").apply {
                            if (isHistory)
                                setSpan(ForegroundColorSpan(resColor(R.color.grey_999999)),
                                        0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            else
                                setSpan(ForegroundColorSpan(resColor(R.color.grey_555555)),
                                        0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }

                        // With null or empty remarks, the dialog shows only the usage label.
                        // Otherwise it adds a line of box characters and the remarks. The comma
                        // replacement runs over the whole message, remarks included, so "A,B"
                        // shows as "A/B". The dialog cannot be cancelled by the user, and its only
                        // button dismisses it.
                        tvUse.setOnClickListener {
                            if (bean?.remarks.isNullOrEmpty())
                                CsLeftNorDialog.attach(context)
                                        .title("用途说明")
                                        .msg("用途说明：${bean?.supportGoodsLabel ?: ""}".replace(",", "/"))
                                        .cancelable(false)
                                        .btnCancelS(null, null)
                                        .btnOkR("知道了") { d, _ -> d.dismiss() }
                                        .play()
                            else
                                CsLeftNorDialog.attach(context)
                                        .title("用途说明")
                                        .msg("用途说明：${bean?.supportGoodsLabel ?: ""}\n \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n备注：${bean?.remarks ?: ""}".replace(",", "/"))
                                        .cancelable(false)
                                        .btnCancelS(null, null)
                                        .btnOkR("知道了") { d, _ -> d.dismiss() }
                                        .play()
                        }

                        //处理历史楼层逻辑
                        //外部控制可见性
                        llBottomHistory.visibility = if (isHistory) View.VISIBLE else View.GONE
                        //复制订单按钮
                        tvHisCopy.setOnClickListener {
                            // A null usedOrderId is copied as an empty string. The toast is passed
                            // as a callback to the copy helper.
                            CSSysUtil.copyChar2Clipboard(context, bean?.usedOrderId
                                    ?: "") {
                                CSToast.t(context, "已复制到剪贴板")
                            }
                        }
                        //设置下拉icon
                        val arrowd = rdr(R.mipmap.icon_mine_deposit_open)
                        // Because views are reused, every bind resets the footer to collapsed with
                        // the open arrow. Otherwise the expanded state of another deposit would
                        // carry over.
                        tvHisMore.setCompoundDrawables(null, null, arrowd, null)
                        llHisMore.visibility = View.GONE
                        //下拉切换
                        tvHisMore.setOnClickListener {
                            //切换展开状态并修改icon
                            llHisMore.visibility = if (llHisMore.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                            // The arrow is chosen after the toggle, so it matches the new state:
                            // expanded shows put_away and collapsed shows open.
                            if (llHisMore.visibility == View.VISIBLE) {
                                val d = rdr(R.mipmap.icon_mine_deposit_put_away)
                                tvHisMore.setCompoundDrawables(null, null, d, null)
                            } else {
                                val d = rdr(R.mipmap.icon_mine_deposit_open)
                                tvHisMore.setCompoundDrawables(null, null, d, null)
                            }
                        }
                        //已退款时隐藏订单并显示退款时间，否则显示使用订单与使用时间
                        if (bean?.usedStatus != 3) {
                            // Any usedStatus other than 3, including a null bean, shows the order
                            // row and labels usedTime as the time of use.
                            llHisOrder.visibility = View.VISIBLE
                            tvHisOrder.text = "使用订单：${bean?.usedOrderId ?: ""}"
                            tvHisTime.text = "使用时间：${bean?.usedTime ?: ""}"
                        } else {
                            // For status 3 the order row is hidden and the same usedTime field is
                            // labelled as the refund time.
                            llHisOrder.visibility = View.GONE
                            tvHisTime.text = "退款时间：${bean?.usedTime ?: ""}"
                        }

                        if (!isHistory) {
                            // Both branches set the background, the text color and the tag, so a
                            // reused view keeps nothing from the other style.
                            llWrapper.setBackgroundResource(R.drawable.shape_corner6_stroke1_ffc300)
                            tvUse.setTextColor(resColor(R.color.color_555555))

                            // In the active style, the tag shows only for status 0 or 2. Status 0
                            // uses icon_item_deposit_not_used and status 2 uses
                            // icon_item_deposit_in_use. For any other status the tag is hidden,
                            // even though a background is still assigned.
                            imTip.visibility = if (bean?.usedStatus == 0 || bean?.usedStatus == 2)
                                View.VISIBLE
                            else
                                View.GONE
                            imTip.setBackgroundResource(
                                    if (bean?.usedStatus == 0) R.mipmap.icon_item_deposit_not_used
                                    else R.mipmap.icon_item_deposit_in_use
                            )

                        } else {
                            // In the history style the tag is always shown. Status 1 uses
                            // icon_item_deposit_his_used, and every other value, null included,
                            // uses icon_item_deposit_refunded.
                            imTip.visibility = View.VISIBLE
                            llWrapper.setBackgroundResource(R.drawable.shape_corner6_stroke1_999999)
                            tvUse.setTextColor(resColor(R.color.gray_999999))
                            imTip.setBackgroundResource(
                                    if (bean?.usedStatus == 1) R.mipmap.icon_item_deposit_his_used
                                    else R.mipmap.icon_item_deposit_refunded
                            )
                        }
                    }
                }
            }
        }
    }

}
