/*
 * Shows a "shower" asset card in a RecyclerView that always holds exactly one wrapper item, made
 * of a header and a nested child list. Each bind builds a new UnicoRecyAdapter over the shared
 * datas list and attaches it to that child list. Each child row is styled from three inputs:
 * isHistory, the bean's isUse string and, for history, its showerStatus. styleRemain supplies the
 * remaining-count text that every row uses, in grey when the row is history or disabled and in red
 * otherwise.
 */
package cn.welviren.customer.ui.mine

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.bean.mine.LessonUseBean
import cn.welviren.customer.ui.mine.product.MineOtherUseActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

/**
 * 我的资产-洗澡
 */
class MineAssetShowerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created once in the constructor from c and reused by every onCreateViewHolder call.
     */
    private val inflater: LayoutInflater
    val c: Context
    val datas: ArrayList<LessonUseBean>
    //是否历史会籍
    val isHistory: Boolean
    /**
     * Used only when the card is not history: it is wrapped in parentheses after the title, so the
     * default empty string yields the title followed by "()".
     */
    val headerVal: String

    /**
     * datas is kept as the same list object and handed to the nested adapter on every bind, so
     * changes to that list show up once the outer item is bound again.
     */
    constructor(c: Context, datas: ArrayList<LessonUseBean>,headerVal: String="",isHistory: Boolean=false) : super() {
        this.c = c
        this.datas = datas
        inflater = LayoutInflater.from(c)
        this.headerVal=headerVal
        this.isHistory=isHistory
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // There is only one view type, so viewType is ignored and the same wrapper layout is
        // always inflated.
        val cItemView = inflater.inflate(R.layout.item_mine_assets_board_content_wrapper, parent, false)
        return AssetCommWrapperViewHolder(cItemView)
    }

    /**
     * Position p is unused because getItemCount is fixed at 1; each call rebuilds the header and
     * the whole nested adapter.
     */
    override fun onBindViewHolder(h: RecyclerView.ViewHolder, p: Int) {
        if (h is AssetCommWrapperViewHolder) {
            val sb = StringBuilder()
            sb.append(c.resources.getString(R.string.mine_asset_board_type_shower))
            // For example, with headerVal "3" and isHistory false, the header reads the shower
            // title followed by "(3)"; history headers show the title alone.
            if (!this.isHistory){
                sb.append("($headerVal)")
            }
            h.tvHeader.text=sb
            //删除增加了背景色
            h.childContainer.setBackgroundColor(Color.TRANSPARENT)

            // Binds one row per LessonUseBean in datas, using the shower item layout.
            val avatarAdapter = object : UnicoRecyAdapter<LessonUseBean>(c, datas, R.layout.item_mine_asset_board_type_shower) {
                override fun convert(holder: UnicoViewsHolder?, b: LessonUseBean?, position: Int, payloads: MutableList<Any>) {
                    // The first row gets no top margin and later rows get 10dp, so the spacing
                    // falls only between rows.
                    holder?.itemView?.layoutParams = (holder?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        topMargin = if (position == 0) 0 else CSSysUtil.dp2px(context, 10f)
                    }
                    val ivLogo = holder?.getView(R.id.item_mine_asset_board_shower_club_logo) as CSImageView?
                    val tvClubName = holder?.getView(R.id.item_mine_asset_board_shower_club_name) as CSTextView?
                    val tvDetail = holder?.getView(R.id.item_mine_asset_board_shower_detail) as CSTextView?
                    val ivCover = holder?.getView(R.id.item_mine_asset_board_shower_cover) as CSImageView?
                    val tvName = holder?.getView(R.id.item_mine_asset_board_shower_name) as CSTextView?
                    val tvInfo0 = holder?.getView(R.id.item_mine_asset_board_shower_info0) as CSTextView?
                    val tvInfo1 = holder?.getView(R.id.item_mine_asset_board_shower_info1) as CSTextView?
                    val tvRemain = holder?.getView(R.id.item_mine_asset_board_shower_remain) as CSTextView?
                    val tvTaste = holder?.getView(R.id.item_mine_asset_board_shower_tip) as CSTextView?
                    val ivBadge = holder?.getView(R.id.item_mine_asset_board_shower_badge) as CSImageView?
                    val ivCoverMask = holder?.getView<View>(R.id.item_mine_asset_board_shower_cover_mask)

                    tvDetail?.text = resString(R.string.mine_asset_board_type_shower_detail)
                    tvClubName?.setTextColor(
                            resColor(
                                    if (isHistory) R.color.grey_999999
                                    else R.color.color_555555
                            )
                    )
                    // A null bean or null clubName shows empty text, and a null clubLogo is parsed
                    // from an empty string, leaving the loader to show the default logo resource.
                    tvClubName?.text = b?.clubName ?: ""
                    CSImageLoader.display(
                            ivLogo!!,
                            Uri.parse(b?.clubLogo ?: ""),
                            R.mipmap.icon_mine_asset_club_logo_def, true, false, 0, true
                    )
                    // Only isUse "0" counts as disabled here, so isUse null or "1" on a current
                    // card gives a red count, while "0" gives a grey count.
                    tvRemain?.text = styleRemain(context, b?.frequency, isHistory, b?.isUse == "0")

                    //广告图
                    ivCover?.let {
                        // The cover is always the same local image, whatever the bean holds.
                        CSImageLoader.display(it, R.mipmap.icon_shower_image)
                    }
                    //展示热身洗澡标题
                    tvName?.text = resString(R.string.mine_asset_board_type_shower)
                    tvInfo0?.visibility = View.GONE
                    tvInfo1?.text = resString(R.string.mine_asset_board_type_shower_range)

                    // On current cards the "不可用" tip and the cover mask appear together unless
                    // isUse is exactly "1". For example, with isUse "0", both show and the count
                    // is grey; with isUse null, both show but the count stays red.
                    if (!isHistory) {
                        tvTaste?.text = SpannableString("不可用").apply {
                            setSpan(ForegroundColorSpan(resColor(R.color.grey_555555)),
                                    0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        tvTaste?.setCompoundDrawables(
                                null, null,
                                rdr(R.mipmap.icon_enable_un), null
                        )
                        tvTaste?.compoundDrawablePadding=CSSysUtil.dp2px(c,10f)
                        tvTaste?.visibility = if (b?.isUse == "1") View.GONE else View.VISIBLE
                        ivCoverMask?.visibility=if(b?.isUse == "1") View.GONE else View.VISIBLE
                        // Tapping the tip only shows a toast asking the user to buy a card; it
                        // does not navigate anywhere.
                        tvTaste?.setOnClickListener {
                            CSToast.t(context,"您无有效会籍卡,请购卡后使用")
                        }
                    } else {
                        // History rows are always masked and never show the tip, whatever isUse
                        // holds.
                        ivCoverMask?.visibility=View.VISIBLE
                        tvTaste?.visibility=View.GONE
                    }

                    //历史会籍隐藏详情 且 显示状态角标
                    if (isHistory) {
                        //历史此元素不可见
                        tvDetail?.visibility = View.GONE

                        // showerStatus 1 hides the badge, 5 shows the refund badge, and 4 or any
                        // other value, null included, shows the failure badge.
                        val showerStatus =b?.showerStatus
                        if (showerStatus == 1) {
                            //可用 --> 不显示角标
                            ivBadge?.visibility = View.GONE
                        } else if (showerStatus == 4) {
                            //失效 --> 显示失效角标
                            ivBadge?.setImageResource(R.mipmap.icon_failure_bg)
                            ivBadge?.visibility = View.VISIBLE
                        } else if (showerStatus == 5) {
                            //已退卡 --> 显示已退卡角标
                            ivBadge?.setImageResource(R.mipmap.icon_mian_hostory_refund)
                            ivBadge?.visibility = View.VISIBLE
                        } else {
                            //其他 --> 显示失效角标
                            ivBadge?.setImageResource(R.mipmap.icon_failure_bg)
                            ivBadge?.visibility = View.VISIBLE
                        }
                    } else {
                        // On current cards the badge is hidden, and the detail text opens
                        // MineOtherUseActivity with showerId passed as the "shower_id" extra.
                        ivBadge?.visibility = View.GONE
                        tvDetail?.visibility=View.VISIBLE
                        tvDetail?.setOnClickListener {
                            context.startActivity(
                                    MineOtherUseActivity
                                            .obtain(context)
                                            .putExtra("shower_id", b?.showerId)
                            )
                        }
                    }
                }
            }
            // Assigning the adapter on every bind replaces the child list's previous adapter.
            h.childRv.apply {
                //初始化列表
                adapter = avatarAdapter
            }
        }
    }


    /**
     * Fixed at one, so the card and its header appear even when datas is empty; the child list is
     * then simply empty.
     */
    override fun getItemCount(): Int = 1


    /**
     * 剩余次数样式
     */
    fun styleRemain(c: Context, remain: Int?, isHistory: Boolean=false,isDisable: Boolean = false): CharSequence {
        // Builds "剩余N次", where a null remain becomes 0, and styles the whole string as 18sp bold.
        // For example, remain 3 with both flags false gives red "剩余3次"; if either flag is true,
        // the same text is grey.
        return SpannableStringBuilder().apply {
            // Folds the two flags into a single 0 or 1, where any true flag selects the grey
            // colour.
            val unVal = if (isHistory||isDisable) 1 else 0
            val tip = SpannableString("剩余${remain ?: 0}次").apply {
                setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(c, 18f)), 0, length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD), 0, length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (unVal != 0) {
                    setSpan(ForegroundColorSpan(
                            ResourcesCompat.getColor(c.resources, R.color.grey_999999, null)
                    ), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    setSpan(ForegroundColorSpan(
                            ResourcesCompat.getColor(c.resources, R.color.red_f13c3b, null)
                    ), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            append(tip)
        }
    }
}
