/*
 * Shows the course-package section of the user's assets as one wrapper card whose header names the
 * section and whose nested RecyclerView lists every package in datas. Binding the wrapper sets the
 * header and installs an anonymous UnicoRecyAdapter over the same datas list. That inner adapter
 * fills each item_mine_locker_list row with the club avatar and name, the cover, a status badge,
 * the info texts and a link to MinePacklsnDetailActivity. isHistory is shared by both levels: it
 * drops the header count, shows the cover mask, forces the badge and is passed into the item's
 * text helpers.
 */
package cn.welviren.customer.ui.mine

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.bean.MinePacklsnListBean
import cn.welviren.customer.ui.mine.packlsn.MinePacklsnDetailActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

/***
 *    课程包 我的资产班务
 */

class MineAssetPacklsnAdapter(

        val c: Context,
        val datas: ArrayList<MinePacklsnListBean>,
        val headerVal: String = "",
        val isHistory: Boolean = false)

    : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    private val inflater = LayoutInflater.from(c)

    /**
     * Fixed at one row whatever the size of datas, so an empty list still shows the header above
     * an empty inner list.
     */
    override fun getItemCount(): Int = 1

    /**
     * viewType is ignored, so every holder is the wrapper holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        val view = inflater.inflate(R.layout.item_mine_assets_board_content_wrapper,
            parent, false)
        return AssetCommWrapperViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        if (holder is AssetCommWrapperViewHolder)
        {
            val tx = StringBuilder()
            tx.append(c.resources.getString(R.string.mine_asset_board_type_packlsn)) //课程包
            // For example, headerVal "3" on a current list gives the title followed by "(3)". A
            // history list shows the bare title even when headerVal is set.
            if (!isHistory) tx.append("(${headerVal})")
            holder.tvHeader.text = tx

            holder.childContainer.setBackgroundColor(Color.TRANSPARENT)
            // A new inner adapter is built on every bind of the wrapper and reads the same datas
            // reference, so changes to datas only appear after a rebind or a notify on that
            // adapter.
            holder.childRv.adapter = object : UnicoRecyAdapter<MinePacklsnListBean>(c, datas,
                R.layout.item_mine_locker_list)
            {
                override fun convert(
                        holder: UnicoViewsHolder?,
                        item: MinePacklsnListBean?,
                        position: Int,
                        payloads: MutableList<Any>?)
                {
                    holder?.itemView?.let { view ->
                        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams
                        lp?.apply {
                            // Reset on every bind because rows are recycled: row 0 gets no gap and
                            // every other row gets 10dp, so a reused row does not keep a stale
                            // margin.
                            topMargin = if (position == 0) 0 else CSSysUtil.dp2px(context, 10f)
                        }
                        view.layoutParams = lp
                    }

                    // Views are looked up by id with safe casts. A missing view, or one of another
                    // type, yields null, and every step that uses it is skipped.
                    val userIcon = holder?.getView(R.id.item_mine_locker_club_cover) as? CSImageView
                    val userName = holder?.getView(R.id.item_mine_locker_store_name) as? CSTextView
                    val tvMore = holder?.getView(R.id.item_mine_locker_more) as? CSTextView//查看更多

                    val coverContainer = holder?.getView(R.id.item_locker_cover_container) as? FrameLayout
                    val coverImg = holder?.getView(R.id.item_locker_cover) as? CSImageView
                    val mask = holder?.getView(R.id.item_locker_cover_mask) as? View
                    val nameTime = holder?.getView(R.id.item_locker_info) as? CSTextView //姓名 时间
                    val bottomTvLeft = holder?.getView(R.id.item_mine_locker_btm_tip_left) as? CSTextView
                    val bottomTvRight = holder?.getView(R.id.item_mine_locker_btm_tip_right) as? CSTextView
                    val stateBatge = holder?.getView(R.id.item_locker_state_badge) as? CSImageView

                    val flHangUp = holder?.getView(R.id.fl_mine_lesson_hang_up) as? FrameLayout
                    val ivHangUp = holder?.getView(R.id.iv_lesson_list_hang_up) as? ImageView

                    val enState = item?.enabledState

                    // Only the width is forced, to 120dp; the height stays as the layout sets it.
                    coverContainer?.layoutParams = coverContainer?.layoutParams?.apply {
                        width = CSSysUtil.dp2px(c, 120f)
                    }

                    // The pair's first value is the avatar Uri and its second is the club name; a
                    // null item falls back to Uri.EMPTY and an empty name.
                    val clubInfo = item?.clubInfo(c)
                    //用户头像尺寸 20dp
                    userIcon?.layoutParams = userIcon?.layoutParams?.apply {
                        width = CSSysUtil.dp2px(c, 20f)
                        height = CSSysUtil.dp2px(c, 20f)
                    }
                    userIcon?.let {
                        CSImageLoader.display(
                            it,
                            clubInfo?.first ?: Uri.EMPTY,
                            isCircle = true)
                    }
                    userName?.text = clubInfo?.second ?: ""

                    coverImg?.let {
                        val p = item?.productImg ?: ""
                        CSImageLoader.display(
                            it,
                            Uri.parse(p),
                            R.mipmap.icon_place_holder_reactangle_corner5,
                            isCorner = true,
                            radiusCorner = 5
                        )
                    }
                    mask?.visibility = if (isHistory) View.VISIBLE else View.GONE
                    // The badge is hidden only for a current package that is not disabled. For
                    // example, a history item with enabledState 3 shows icon_failure_bg, because
                    // only 5, 7 and 8 have their own icons and null also falls to the else branch.
                    if (!isHistory && ! (item?.isPackDisabled() == true))
                    {
                        stateBatge?.visibility = View.GONE
                    }
                    else
                    {
                        stateBatge?.visibility = View.VISIBLE
                        stateBatge?.setImageResource(when (enState)
                        {
                            5 -> R.mipmap.icon_mian_hostory_refund
                            7 -> R.mipmap.icon_hang_up_out_date
                            8 -> R.mipmap.icon_lesson_hostory_makepover
                            else -> R.mipmap.icon_failure_bg
                        })
                    }
                    nameTime?.text = item?.basicInfo(c, isHistory) ?: ""
                    // Adds 5dp of extra spacing and a 1.8 multiplier on top of the text's normal
                    // line height.
                    nameTime?.setLineSpacing(CSSysUtil.dp2px(c, 5f).toFloat(), 1.8f)
                    item?.attachUnavailableTip(bottomTvLeft, isHistory)
                    bottomTvRight?.text = item?.remainInfo(c, isHistory) ?: ""

                    if (enState == 7)
                    {
                        flHangUp?.visibility = View.VISIBLE
                    }
                    else
                    {
                        flHangUp?.visibility = View.GONE
                    }
                    // The icon is set only for state 7. For other states the previous icon is left
                    // in place, but the frame holding it is hidden just above.
                    if (enState == 7)
                    {
                        ivHangUp?.setImageResource(R.mipmap.icon_mian_lesson_list_refund_hang_up)
                    }
                    tvMore?.text = resString(R.string.mine_packlsn_check_more)
                    tvMore?.visibility = View.VISIBLE
                    // The listener is replaced on every bind and captures this row's item, so a
                    // click opens the detail page for that package's memberCoursePackageId, or an
                    // empty id when the item is null.
                    tvMore?.setOnClickListener {
                        c.startActivity(MinePacklsnDetailActivity.obtain(c,
                            item?.memberCoursePackageId ?: "",
                            isHistory))
                    }
                }
            }
        }
    }
}
