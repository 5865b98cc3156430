/*
 * Shows the locker assets as a single wrapper row holding a header and a nested list with one card
 * per locker bean. Binding that row installs a UnicoRecyAdapter over datas, and its convert fills
 * each card. isHistory puts every card in the greyed, non-clickable look and drops headerVal from
 * the header. Otherwise isAvailable() on each bean picks the text colours and decides whether the
 * renewal button or the unavailable tip with its mask is shown. Renewal taps go to the open
 * onClickBtnLock hook, which subclasses override.
 */
package cn.welviren.customer.ui.mine

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.bean.mine.MineLockerListBean
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

/**
 * datas is passed as-is to the inner adapter. headerVal appears in the header only when isHistory
 * is false.
 */
open class MineAssetLockerAdapter(val c: Context, val datas: ArrayList<MineLockerListBean>, val headerVal: String = "", val isHistory: Boolean = false)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(c)

    /**
     * viewType is ignored because there is only one row, so every holder inflates the same wrapper
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_mine_assets_board_content_wrapper, parent, false)
        return AssetCommWrapperViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only wrapper holders are bound; any other holder type is left untouched.
        if (holder !is AssetCommWrapperViewHolder) return

        val builder = StringBuilder()
        // With headerVal "3" the header reads as the title followed by "(3)". In history mode only
        // the title shows. An empty headerVal still adds "()".
        builder.append(c.resources.getString(R.string.mine_asset_board_type_locker))
        if (!isHistory) {
            builder.append("($headerVal)")
        }
        holder.tvHeader.text = builder
        holder.childContainer.setBackgroundColor(Color.TRANSPARENT)

        // A new inner adapter is built on every bind of the wrapper row, so changes to datas
        // appear once that row is bound again.
        holder.childRv.adapter = object : UnicoRecyAdapter<MineLockerListBean>(c, datas, R.layout.item_mine_asset_board_type_shower) {
            override fun convert(holder: UnicoViewsHolder?, item: MineLockerListBean?, position: Int, payloads: MutableList<Any>?) {

                /**itemview**/
                holder?.itemView?.layoutParams = (holder?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    // The first card sits flush at the top and each later card gets a 10dp gap
                    // above it.
                    topMargin = if (position == 0) 0 else CSSysUtil.dp2px(context, 10f)
                }

                /**门店**/
                val clubLogo = item?.clubLogo
                val imgClubIcon = holder?.getView(R.id.item_mine_asset_board_shower_club_logo) as CSImageView?
                val tvClubName = holder?.getView(R.id.item_mine_asset_board_shower_club_name) as CSTextView?

                /**更多**/
                val tvDetail = holder?.getView(R.id.item_mine_asset_board_shower_detail) as CSTextView?
                tvDetail?.text = resString(R.string.btn_check_detail)
                // The detail label gets its text but stays INVISIBLE, so it still keeps its layout
                // space.
                tvDetail?.visibility = View.INVISIBLE

                // Cards in history mode, and cards whose item is null or not available, use grey
                // 999999 for secondary text. Available cards use grey 555555. Club name, number,
                // area and validity all share this colour.
                var txtColor = if (isHistory || item?.isAvailable() != true) resColor(R.color.grey_999999) else resColor(R.color.grey_555555)
                /**续费**/
                var tvSudoku = holder?.getView(R.id.item_main_asset_board_shower_renewal) as CSTextView?
                tvSudoku?.visibility = if (!isHistory && item?.isAvailable() == true) View.VISIBLE else View.GONE
                // The click passes the bound bean, which may be null, to the overridable hook.
                tvSudoku?.setOnClickListener {
                    onClickBtnLock(item)
                }

                /**封面**/
                val coverImage = holder?.getView(R.id.item_mine_asset_board_shower_cover) as CSImageView?
                val coverBadge = holder?.getView(R.id.item_mine_asset_board_shower_badge) as CSImageView?
                val coverMask = holder?.getView<View>(R.id.item_mine_asset_board_shower_cover_mask)

                // Only states 4, 5 and 7 set a badge image; every other state clears the badge
                // view.
                when (item?.lockerState) {
                    // State 4 gets the expired badge.
                    4 -> {/**已过期**/
                        coverBadge?.setImageResource(R.mipmap.icon_mine_locker_history_record_state_expired)
                    }
                    5 -> {/**已退费**/
                        coverBadge?.setImageResource(R.mipmap.icon_mine_locker_history_record_state_refund)
                    }
                    7 -> {/**暂停续费中**/
                        coverBadge?.setImageResource(R.mipmap.icon_mian_lesson_list_refund_hang_up)
                    }
                    else -> coverBadge?.setImageDrawable(null)
                }

                /**
                 * 信息体
                 *
                 * [item_mine_asset_board_shower_name]:    储物柜编号
                 * [item_mine_asset_board_shower_info0]:   储物柜区域
                 * [item_mine_asset_board_shower_info1]:   有效期
                 * [item_mine_asset_board_shower_remain]:  剩余天数
                 *
                 * **/
                val tvName = holder?.getView(R.id.item_mine_asset_board_shower_name) as CSTextView?
                val tvInfo0 = holder?.getView(R.id.item_mine_asset_board_shower_info0) as CSTextView?
                val tvInfo1 = holder?.getView(R.id.item_mine_asset_board_shower_info1) as CSTextView?
                val tvRemain = holder?.getView(R.id.item_mine_asset_board_shower_remain) as CSTextView?
                val tvTip = holder?.getView(R.id.item_mine_asset_board_shower_tip) as CSTextView?

                /**赋值**/
                CSImageLoader.display(imgClubIcon!!, Uri.parse(clubLogo ?: ""), R.mipmap.icon_mine_asset_club_logo_def, true, false, 0, true)
                // The club name falls back to an empty string when the bean has no storeName.
                tvClubName?.setTextColor(txtColor)
                tvClubName?.text = item?.storeName ?: ""

                /**封面**/
                if (coverImage != null) CSImageLoader.display(coverImage, R.mipmap.icon_mine_locker_list_cover)

                // In the current list the tip text is always grey 555555, whatever txtColor is.
                // Only its visibility depends on availability.
                if (!isHistory) {   //可用或不可用的标志
                    tvTip?.text = "不可用".run {
                        SpannableString(this).apply {
                            setSpan(ForegroundColorSpan(resColor(R.color.grey_555555)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    // The icon sits after the tip text with 10dp padding between them.
                    tvTip?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_enable_un), null)
                    tvTip?.compoundDrawablePadding = CSSysUtil.dp2px(c, 10f)

                    // The tip and the cover mask switch together, so unavailable cards are dimmed
                    // and labelled while available ones show neither.
                    tvTip?.visibility = if (item?.isAvailable() == true) View.GONE else View.VISIBLE
                    coverMask?.visibility = if (item?.isAvailable() == true) View.GONE else View.VISIBLE

                    // Tapping the tip shows a toast saying the user has no valid membership card.
                    tvTip?.setOnClickListener {
                        CSToast.t(context, "您无有效会籍卡,请购卡后使用")
                    }
                } else {   //历史消费记录都不可用
                    // Every history card is masked and shows no tip, whatever its availability.
                    coverMask?.visibility = View.VISIBLE
                    tvTip?.visibility = View.GONE
                }

                // A missing lockerNum leaves only the label and separator. The label and the value
                // share one colour span and bold.
                tvName?.text = "${resString(R.string.main_mine_my_locker_cur_no)}: ${item?.lockerNum ?: ""}".run {
                    SpannableString(this).apply {
                        setSpan(ForegroundColorSpan(txtColor), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(StyleSpan(Typeface.BOLD), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }

                tvInfo0?.text = "${resString(R.string.main_mine_my_locker_cur_region)}: ${item?.areaName ?: ""}".run {
                    SpannableString(this).apply {
                        setSpan(ForegroundColorSpan(txtColor), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }

                // If validDate() is not reached because the item is null, the label is followed by
                // an empty string.
                tvInfo1?.text = "有效期:${item?.validDate() ?: ""}".run {
                    SpannableString(this).apply {
                        setSpan(ForegroundColorSpan(txtColor), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }

                // The two parts below are built with different sizes. For example, syCount 12 and
                // allCount 30 on an available item give "剩余12天" in red at 18sp, then "/共计30天" in
                // black at 14sp, both bold.
                val remainBuilder = SpannableStringBuilder()
                // A null syCount shows as 0. The red colour is used only when the item is
                // available and not in history mode.
                remainBuilder.append("剩余${item?.syCount ?: 0}天".run {

                    val it = SpannableString(this).apply {
                        val color = if (isHistory || item?.isAvailable() != true)
                            resColor(R.color.grey_999999)
                        else
                            resColor(R.color.red_f13c3b)

                        setSpan(ForegroundColorSpan(color), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 18f)), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(StyleSpan(Typeface.BOLD), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    it
                })

                // A null allCount shows as 0. This part turns grey under the same rule as the
                // remaining-days part.
                remainBuilder.append("/共计${item?.allCount ?: 0}天".run {

                    val it = SpannableString(this).apply {
                        val color = if (isHistory || item?.isAvailable() != true)
                            resColor(R.color.grey_999999)
                        else
                            resColor(R.color.black_0c0c0c)
                        setSpan(ForegroundColorSpan(color), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 14f)), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(StyleSpan(Typeface.BOLD), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    it
                })

                tvRemain?.text = remainBuilder
            }

        }
    }

    /**
     * Always exactly one row, so the header still shows when datas is empty and the inner list
     * then has no cards.
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Empty by default, so renewal taps do nothing unless a subclass overrides this.
     */
    open fun onClickBtnLock(item: MineLockerListBean?) {

    }

}
