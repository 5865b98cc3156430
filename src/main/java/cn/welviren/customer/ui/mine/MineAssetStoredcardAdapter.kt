/*
 * Renders one wrapper block on the assets board: a header, plus a nested list of stored-value
 * cards built from datas. The outer adapter always reports a single item. Binding it sets the
 * header text and attaches a fresh UnicoRecyAdapter to the wrapper's child RecyclerView. That
 * adapter's convert callback sizes, styles and wires each card. Card height comes from cardWidth,
 * which is computed once from the screen width. Taps on a card's three action buttons go to open
 * no-op hooks that subclasses override.
 */
package cn.welviren.customer.ui.mine

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.bean.MineStoredcardListBean
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSStandardRowBlock
import cn.welviren.customer.widget.CSTextView

/**
 * headerVal is shown in the title only when isHistory is false, and isHistory also turns on each
 * card's cover mask.
 */
open class MineAssetStoredcardAdapter(
        val c: Context,
        val datas: ArrayList<MineStoredcardListBean>,
        val headerVal: String = "",
        val isHistory: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(c)
    /**
     * The 30dp taken off matches the 15dp left and right margins set per card in convert. For
     * example, a 1080px screen at density 3 gives 1080 - 90 = 990.
     */
    private val cardWidth: Int = c.resources.displayMetrics.widthPixels - CSSysUtil.dp2px(c, 30f)

    /**
     * viewType is ignored, so every holder is the same wrapper whose header and child list are
     * filled in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_mine_assets_board_content_wrapper, parent, false)
        return AssetCommWrapperViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count is fixed at one, so the wrapper and its header appear even when datas is
        // empty.
        return 1
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(h: RecyclerView.ViewHolder, p: Int) {
        /*cards*/
        if (h is AssetCommWrapperViewHolder) {
            // With headerVal "3" and isHistory false, the title becomes the stored-card label
            // followed by "(3)". In history mode it is the label alone.
            val title = StringBuilder()
            title.append(c.resources.getString(R.string.mine_asset_board_type_stored_card))
            if (!isHistory) title.append("($headerVal)")
            h.tvHeader.text = title

            // A new inner adapter is built on every bind, replacing whatever the child list held
            // before.
            h.childRv.adapter = object : UnicoRecyAdapter<MineStoredcardListBean>(c, datas, R.layout.item_mine_asset_board_type_storedcard) {
                override fun convert(holder: UnicoViewsHolder?, item: MineStoredcardListBean?, position: Int, payloads: MutableList<Any>?) {

                    // The first card gets a 15dp top margin and later cards 10dp. Only the last
                    // card gets a 15dp bottom margin, so a single card gets both 15dp values.
                    holder?.itemView?.layoutParams = (holder?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                        it.bottomMargin = if (position == list.size - 1) CSSysUtil.dp2px(context, 15f) else 0
                        it.topMargin = if (position == 0) CSSysUtil.dp2px(context, 15f) else CSSysUtil.dp2px(context, 10f)
                        it.leftMargin = CSSysUtil.dp2px(context, 15f)
                        it.rightMargin = CSSysUtil.dp2px(context, 15f)
                        it
                    }

                    holder?.getView<View>(R.id.item_mine_asset_board_storedcard_root)?.apply {
                        layoutParams = layoutParams?.apply {
                            // The height keeps a fixed ratio to the width: 990 * 0.4985 = 493.5,
                            // which truncates to 493px.
                            height = (cardWidth * 0.4985).toInt()
                        }
                    }

                    // Every view lookup may yield null, so each later use is null-safe. A missing
                    // view is skipped, not treated as an error.
                    val iope: View? = holder?.getView(R.id.item_mine_asset_board_storedcard_mask)
                    val acover: CSImageView? = holder?.getView(R.id.item_mine_asset_board_storedcard_cover)
                    val ireslogo: CSImageView? = holder?.getView(R.id.item_mine_asset_board_storedcard_club_logo)
                    val tclubname: CSTextView? = holder?.getView(R.id.item_mine_asset_board_storedcard_name)
                    val infoblock: CSStandardRowBlock? = holder?.getView(R.id.item_mine_asset_board_storedcard_info)
                    val tcardremain: CSTextView? = holder?.getView(R.id.item_mine_asset_board_storedcard_remain_val)
                    val tmarkimg: CSImageView? = holder?.getView(R.id.item_mine_asset_board_storedcard_badge)
                    val iopm: View? = holder?.getView(R.id.item_mine_asset_board_storedcard_btm_mask)
                    val btuseDesc: View? = holder?.getView(R.id.item_mine_asset_board_storedcard_use_desc)
                    val btuseChangeRecord: View? = holder?.getView(R.id.item_mine_asset_board_storedcard_change_record)
                    val btuseRecord: View? = holder?.getView(R.id.item_mine_asset_board_storedcard_use_record)
                    val taUseDesc: CSTextView? = holder?.getView(R.id.item_mine_asset_board_storedcard_use_desc_text)
                    val taChgRcr: CSTextView? = holder?.getView(R.id.item_mine_asset_board_storedcard_change_record_text)
                    val taRcrUse: CSTextView? = holder?.getView(R.id.item_mine_asset_board_storedcard_use_record_text)
                    /*card temp color*/
                    val tempc = item?.obtainTextColor(context) ?: 0
                    /*post data*/
                    iope?.visibility = if (isHistory) View.VISIBLE else View.GONE /*cover mask*/
                    // A null clubLogo is parsed as an empty Uri, and the default logo resource is
                    // passed alongside it.
                    ireslogo?.apply { CSImageLoader.display(this, Uri.parse(item?.clubLogo ?: ""), R.mipmap.icon_mine_asset_club_logo_def) }
                    // The fallback single-store cover is used only when item is null, since
                    // otherwise obtainCoverPer decides.
                    acover?.apply { setImageResource(item?.obtainCoverPer() ?: R.mipmap.bg_stored_card_product_detail_cover_single_store) }
                    tclubname?.text = item?.cardName ?: ""
                    tclubname?.setTextColor(tempc)
                    // A null faceValue is formatted as 0.0 before the simple currency unit is
                    // appended.
                    infoblock?.eleStart()?.text = SpannableString("面值: ${CSSysUtil.formatNum((item?.faceValue ?: 0.0))}${resString(R.string.unit_cny_simple)}")
                    infoblock?.eleEnd()?.text = item?.obtainValidDate() ?: ""
                    infoblock?.eleStart()?.setTextColor(tempc)
                    infoblock?.eleEnd()?.setTextColor(tempc)
                    tcardremain?.text = item?.obtainCardRemain(context) ?: ""
                    /*status*/
                    when (item?.state) {
                        // States 3, 4 and 7 each pick a badge. Any other state, or a null item,
                        // clears the badge so a reused holder does not keep an earlier card's
                        // badge.
                        3 -> tmarkimg?.setImageResource(R.mipmap.icon_card_out_date)
                        4 -> tmarkimg?.setImageResource(R.mipmap.icon_asset_storedcard_state_use_empty)
                        7 -> tmarkimg?.setImageResource(R.mipmap.icon_hang_up_out_date)
                        else -> tmarkimg?.setImageDrawable(null)
                    }
                    /*funcs*/
                    val funcs = item?.obtainFuncIcon() ?: Triple(0, 0, 0)
                    // Each action label gets the matching element of the Triple from
                    // obtainFuncIcon as its start drawable. A null item falls back to three zeros.
                    taUseDesc?.setCompoundDrawables(rdr(funcs.first), null, null, null)
                    taChgRcr?.setCompoundDrawables(rdr(funcs.second), null, null, null)
                    taRcrUse?.setCompoundDrawables(rdr(funcs.third), null, null, null)
                    /*color*/
                    taUseDesc?.setTextColor(tempc)
                    taChgRcr?.setTextColor(tempc)
                    taRcrUse?.setTextColor(tempc)
                    /*card use mask bg*/
                    iopm?.apply {
                        // Cards that support only a single store get one bottom mask shape. All
                        // others, including a null item, get the multi-store shape.
                        setBackgroundResource(if (item?.isSupportOnlySingleStore() == true) {
                            R.drawable.shape_corner11_btm_solid_4de1e1e1
                        } else {
                            R.drawable.shape_item_mine_asset_board_storedcard_mulit_store_btm_mask
                        })
                    }
                    /*posts*/
                    /*使用说明*/
                    btuseDesc?.setOnClickListener { onClickUseDesc(item) }
                    /*更换记录*/
                    btuseChangeRecord?.setOnClickListener { onClickRecordChange(item) }
                    /*使用记录*/
                    btuseRecord?.setOnClickListener { onClickRecordUse(item) }
                }
            }
        }
    }

    /**
     * All three hooks receive the bound item, which may be null, and do nothing unless a subclass
     * overrides them.
     */
    open fun onClickUseDesc(b: MineStoredcardListBean?) {}
    open fun onClickRecordChange(b: MineStoredcardListBean?) {}
    open fun onClickRecordUse(b: MineStoredcardListBean?) {}

}
