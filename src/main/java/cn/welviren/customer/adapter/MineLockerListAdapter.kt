/*
 * Binds long-term locker records into list rows in either current mode or history mode, chosen
 * once by isHistory at construction. For each item, convert derives a shared grey text colour from
 * the mode and item.isAvailable(), then uses that colour and the item's lockerState to set the
 * overlays, badge, tip, info block and day counter. The empty state also depends on the mode:
 * current mode adds a buy button that calls the open clickToBuyLocker hook, which does nothing
 * here, so subclasses supply the purchase action.
 */
package cn.welviren.customer.adapter

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.welviren.customer.R
import cn.welviren.customer.bean.mine.MineLockerListBean
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

/**
 * title: 我的长租柜
 */
open class MineLockerListAdapter(val c: Context, datas: ArrayList<MineLockerListBean>, val isHistory: Boolean = false) :
        UnicoRecyListEmptyAdapter<MineLockerListBean>(c, datas, R.layout.item_mine_locker_list) {

    /**
     * The view type is the item's flagEmpty value as stored, with no mapping applied.
     */
    override fun itemViewType(position: Int): Int {
        return list[position].flagEmpty
    }

    override fun convert(holder: UnicoViewsHolder?, item: MineLockerListBean?, position: Int, payLoads: MutableList<Any>?) {
        holder?.itemView?.let {
            // Every row gets a 10dp top margin through its existing margin params, which spaces
            // the cards apart.
            it.layoutParams = (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = CSSysUtil.dp2px(c, 10f)
            }
        }

        val ivStoreLogo: CSImageView? = holder?.getView(R.id.item_mine_locker_club_cover)
        val tvStoreName: CSTextView? = holder?.getView(R.id.item_mine_locker_store_name)
        val ivLockerCover: CSImageView? = holder?.getView(R.id.item_locker_cover)
        val viewCoverMask = holder?.getView<View>(R.id.item_locker_cover_mask)
        val ivStateBadge: CSImageView? = holder?.getView(R.id.item_locker_state_badge)
        val tvLockerInfo: CSTextView? = holder?.getView(R.id.item_locker_info)
        val tvTipLeft: CSTextView? = holder?.getView(R.id.item_mine_locker_btm_tip_left)
        val tvTipRight: CSTextView? = holder?.getView(R.id.item_mine_locker_btm_tip_right)
        val fl_hang_up: FrameLayout? = holder?.getView(R.id.fl_mine_lesson_hang_up)
        val iv_hang_up_status: ImageView? = holder?.getView(R.id.iv_lesson_list_hang_up)

        // History rows are always grey 999999. Current rows use the darker 555555 only when the
        // item reports itself available and fall back to 999999 otherwise. Store name and info
        // lines reuse this colour.
        val cSomeClrank = resColor(if (isHistory) R.color.grey_999999
        else {
            if (item?.isAvailable() == true) R.color.grey_555555
            else R.color.grey_999999
        })
        // State 7 shows the refund hang-up overlay in both modes; every other state hides the
        // overlay again, so a recycled row does not keep it.
        val iRefund = item?.lockerState == 7
        if (iRefund) {
            fl_hang_up?.visibility = View.VISIBLE
            iv_hang_up_status?.setImageResource(R.mipmap.icon_mian_lesson_list_refund_hang_up)
        } else {
            fl_hang_up?.visibility = View.GONE
        }

        // The club logo is drawn as a circle, with the grey oval shape as its placeholder.
        CSImageLoader.display(ivStoreLogo!!,
                Uri.parse(item?.clubLogo ?: ""), R.drawable.shape_oval_solid_eeeeee,
                isCircle = true)

        tvStoreName?.setTextColor(cSomeClrank)
        tvStoreName?.text = item?.storeName ?: ""

        // The cover is always the same bundled image; no per-item picture is loaded.
        ivLockerCover?.let {
            CSImageLoader.display(it, R.mipmap.icon_mine_locker_list_cover)
        }

        //状态标签
        ivStateBadge?.visibility = if (isHistory) View.VISIBLE else View.GONE
        // The badge exists only in history mode, where state 4 shows expired, 5 refunded and 7
        // refund hang-up; other states set no image.
        if (ivStateBadge?.visibility == View.VISIBLE) {
            when (item?.lockerState) {
                4 -> ivStateBadge.setImageResource(R.mipmap.icon_mine_locker_history_record_state_expired)
                5 -> ivStateBadge.setImageResource(R.mipmap.icon_mine_locker_history_record_state_refund)
                7 -> ivStateBadge.setImageResource(R.mipmap.icon_mian_lesson_list_refund_hang_up)
            }
        }

        val iAvailable = item?.isAvailable() == true
        // In current mode, an unavailable locker shows both the "不可用" tip and the cover mask, and
        // an available one hides both. Tapping the tip shows a toast saying a valid membership
        // card is needed.
        if (!isHistory) {//当前长租卡
            tvTipLeft?.let {
                it.text = SpannableString("不可用").apply {
                    setSpan(ForegroundColorSpan(resColor(R.color.grey_555555)), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            tvTipLeft?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_enable_un), null)
            tvTipLeft?.compoundDrawablePadding = CSSysUtil.dp2px(c, 10f)
            tvTipLeft?.visibility = if (iAvailable) View.GONE else View.VISIBLE
            viewCoverMask?.visibility = if (iAvailable) View.GONE else View.VISIBLE

            tvTipLeft?.setOnClickListener {
                CSToast.t(context, "您无有效会籍卡,请购卡后使用")
            }
        } else {//历史长租卡
            // History rows always mask the cover and never show the unavailable tip, whatever the
            // item's state.
            viewCoverMask?.visibility = View.VISIBLE
            tvTipLeft?.visibility = View.GONE
        }

        //info
        val sbuInfo = SpannableStringBuilder().apply {
            // Three lines separated by newlines: locker number (bold), area name and validity
            // period, all in the shared mode colour. A missing field leaves only its label.
            append(SpannableString("${resString(R.string.main_mine_my_locker_cur_no)}: ${item?.lockerNum ?: ""}").apply {
                setSpan(ForegroundColorSpan(cSomeClrank), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
            append("\n")
            append(SpannableString("${resString(R.string.main_mine_my_locker_cur_region)}: ${item?.areaName ?: ""}").apply {
                setSpan(ForegroundColorSpan(cSomeClrank), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
            append("\n")
            append(SpannableString("有效期:${item?.validDate() ?: ""}").apply {
                setSpan(ForegroundColorSpan(cSomeClrank), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
        }
        tvLockerInfo?.text = sbuInfo

        val sbRight = SpannableStringBuilder().apply {
            // Remaining days are large (18sp) and yellow only for an available current locker;
            // otherwise grey. Example: syCount 12 and allCount 30 give "剩余12天/共计30天", with the
            // first part yellow at 18sp and the total black at 14sp. A null count shows as 0.
            val s1 = "剩余${item?.syCount ?: 0}天".run {
                SpannableString(this).apply {
                    val c1 = if (isHistory || !iAvailable)
                        R.color.grey_999999
                    else
                        R.color.yellow_ffd43f
                    setSpan(ForegroundColorSpan(resColor(c1)),
                            0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 18f)),
                            0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            append(s1)
            val allCount = item?.allCount ?: 0
            append("/共计${allCount}天".run {
                SpannableString(this).apply {
                    // The total uses the same rule as the remaining part: black only when current
                    // and available, grey otherwise.
                    val cAllDays =
                            if (isHistory || !iAvailable) R.color.grey_999999
                            else R.color.black_0c0c0c

                    setSpan(ForegroundColorSpan(resColor(cAllDays)),
                            0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 14f)),
                            0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            })
        }
        tvTipRight?.text = sbRight

    }

    /**
     * History mode shows only a "no data" tip. Current mode adds a 98×28dp bordered "去购买" button,
     * set 25dp below the tip, whose tap goes to clickToBuyLocker.
     */
    override fun emptyView(context: Context): FrameLayout {
        val fl: FrameLayout
        if (isHistory) {
            fl = CSSysUtil.attachListEmptyView(c, emptyTip = "暂无数据~")
        } else {
            val tvBuy = CSTextView(c).apply {
                layoutParams = ViewGroup.MarginLayoutParams(CSSysUtil.dp2px(c, 98f), CSSysUtil.dp2px(c, 28f)).apply {
                    topMargin = CSSysUtil.dp2px(c, 25f)
                }
                gravity = Gravity.CENTER
                textSize = 14f
                setTextColor(resColor(R.color.grey_555555))
                text = "去购买"
                setBackgroundResource(R.drawable.shape_corner2_solid_1affd43f_stroke1_ffd43f)
                setOnClickListener {
                    clickToBuyLocker()
                }
            }

            fl = CSSysUtil.attachListEmptyView(c, emptyTip = "您还没有购买长租柜哦~", btmView = tvBuy)
        }

        return fl
    }

    /**
     * Hook for the empty-state buy button; it is empty here, so the button does nothing unless a
     * subclass overrides it.
     */
    open fun clickToBuyLocker() {

    }

}
