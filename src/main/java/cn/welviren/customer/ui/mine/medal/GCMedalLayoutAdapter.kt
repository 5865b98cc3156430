/*
 * Binds a grouped badge wall from a list of GCMedalLayoutBean groups, each shown as a header
 * followed by its medals. A group's lesType picks its child source: 1 reads medalList (running
 * medals) and any other value reads activityMedalList, though children bind only for types 1 and
 * 2. Each child cell shows the badge image, a title with a coloured obtained-or-not line, and an
 * optional progress or count label, and clicking it opens a detail dialog. The group list is held
 * by reference, so setGroups and clear both notify the adapter afterwards.
 */
package cn.welviren.customer.ui.mine.medal

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.R
import cn.welviren.customer.bean.GCMedalLayoutBean
import cn.welviren.customer.bean.badge.BadgeActivityPreviewListBean
import cn.welviren.customer.bean.badge.BadgePreviewListBean
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CsImgLoader
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.GzActivityMarathonDialog
import cn.welviren.customer.util.GzMarathonDialog
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.grouplist.adapter.GroupedRecyclerViewAdapter
import cn.welviren.customer.widget.grouplist.holder.BaseViewHolder

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class GCMedalLayoutAdapter(val con: AppCompatActivity, groups: ArrayList<GCMedalLayoutBean>) : GroupedRecyclerViewAdapter(con) {

    val TAG = javaClass.simpleName
    /**
     * Nullable because setGroups accepts null; getGroupCount tolerates that, but the other
     * callbacks dereference it with !! and expect a list.
     */
    private var mGroups: ArrayList<GCMedalLayoutBean>? = null

    init {
        this.mGroups = groups
    }

    override fun getGroupCount(): Int {
        return mGroups?.size ?: 0
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    /**
     * The list picked by lesType must be non-null for its group, or the !! throws.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return if (mGroups!![groupPosition].lesType == 1)
            mGroups!![groupPosition].medalList!!.size
        else mGroups!![groupPosition].activityMedalList!!.size
    }

    fun clear() {
        // Empties the very list passed in by the caller, not a copy.
        mGroups!!.clear()
        notifyDataChanged()
    }

    fun setGroups(groups: ArrayList<GCMedalLayoutBean>?) {
        this.mGroups = groups
        notifyDataChanged()
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    /**
     * Every group shows a header, bound below to the group's header text.
     */
    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val view = holder.get<CSTextView>(R.id.item_mar_header_title)
        view.text = mGroups!![groupPosition].header
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.item_medal_layout_header
    }

    @SuppressLint("PrivateResource")
    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val bean = mGroups!![groupPosition]
        // This counts the children of this group, and the margin check below uses
        // it.
        val i = getChildrenCount(groupPosition)       // 本组徽章有多少个
        // Only the final child of the final group gets the 550dp bottom margin; every other cell
        // is reset to 0 because recycled holders keep their old margin.
        holder.itemView.layoutParams = (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            bottomMargin = if (groupPosition == groupCount - 1 && childPosition == i - 1) CSSysUtil.dp2px(con, 550f) else 0
        }
        val ivBdge = holder.get<ImageView>(R.id.item_marathon_badge_wall_iv)
        val tvTitle = holder.get<TextView>(R.id.item_marathon_badge_wall_tv_title)
        val tvProcess = holder.get<TextView>(R.id.item_marathon_badge_wall_tv_process)
        val itemMw = holder.get<LinearLayout>(R.id.ll_badge_wall_item_chick)

        if (bean.lesType == 1) {  // 跑步徽章
            val medalList = bean.medalList?.get(childPosition)
            // The image is set through CsImgLoader and then again through Glide with the same
            // placeholder as error fallback.
            CsImgLoader.instance().displayImg(con, medalList?.medalPic, ivBdge, R.drawable.icon_badge_place_holder)
            ivBdge?.let {
                Glide.with(con).load(medalList?.medalPic
                        ?: "").apply(RequestOptions().error(R.drawable.icon_badge_place_holder).fitCenter()).into(ivBdge)
            }
            when {
                // Status 1 means obtained: a count of 1 hides the label, otherwise it reads for
                // example ×3; statuses other than 1, 2 and 3 leave the label as the recycled
                // holder had it.
                medalList != null && medalList.medalStatus == "1" -> {
                    if (medalList.medalCount == "1") {
                        tvProcess?.visibility = View.GONE
                    } else {
                        tvProcess?.visibility = View.VISIBLE
                        tvProcess?.text = "×" + medalList.medalCount
                    }
                }
                medalList != null && medalList.medalStatus == "2" -> {
                    tvProcess?.visibility = View.VISIBLE
                    // The ratio is scaled and truncated, so 0.456 gives 45 and the label "45%";
                    // the span below covers only the trailing % sign, styled with the DIN font at
                    // 7sp.
                    val str = "${(medalList.finishRatio * 100).toInt()}%"
                    val spannalObj = SpannableString(str)
                    val typeface = ResourcesCompat.getFont(con, R.font.din_bold_alternate)
                    val sp2px = ViewUtils.sp2px(con.resources, 7f)
                    val span = CsSpanTypeface("", typeface, sp2px)
                    spannalObj.setSpan(span, spannalObj.length - 1, spannalObj.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvProcess?.text = spannalObj
                }
                medalList != null && medalList.medalStatus == "3" -> {
                    tvProcess?.visibility = View.GONE
                }
            }

            val text = medalList?.medalName ?: ""
            // Only obtained medals show a date; dashes become slashes, and a date without dashes
            // is passed to CSSCharTool.yearMon instead.
            val finish = if (medalList != null && medalList.medalStatus == "1") {
                val finishDate2 = if (medalList.finishDate?.contains("-") == true) {
                    medalList.finishDate?.replace("-", "/") ?: ""
                } else {
                    CSSCharTool.yearMon(medalList.finishDate)
                }
                finishDate2 + "获得"
            } else "暂未获得"
            val strContent = "${text}\n${finish}"
            val s = SpannableString(strContent)
            val span1 = CsSpanTypeface("", Typeface.DEFAULT, ViewUtils.sp2px(con.resources, 10f))
            // The span starts at the first newline, so the 10sp style and the colour below apply
            // to the second line only, leaving the medal name unchanged.
            s.setSpan(span1, strContent.indexOf("\n"), s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val color = if (medalList != null && medalList.medalStatus == "1") Color.parseColor("#FFD43F") else {
                //暂未获得字体颜色
                Color.parseColor("#87899B")
            }
            val span2 = ForegroundColorSpan(color)
            s.setSpan(span2, strContent.indexOf("\n"), s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvTitle?.text = s

            itemMw.setOnClickListener {
                val dlgMar = GzMarathonDialog.with(0)
                        .detail(medalList?.medalId.toString(), medalList?.medalStatus?.toInt()!!)
                dlgMar.show(con.supportFragmentManager)
            }

        } else if (bean.lesType == 2) {
            val medalList = bean.activityMedalList?.get(childPosition)
            // Only own == 1 counts as obtained and selects the bright image; any other value uses
            // the not-bright one.
            val own = medalList?.own == 1
            if (own)
                CsImgLoader.instance().displayImg(con, medalList!!.brightImage, ivBdge, R.drawable.icon_badge_place_holder)
            else CsImgLoader.instance().displayImg(con, medalList?.notBrightImage, ivBdge, R.drawable.icon_badge_place_holder)

            ivBdge?.let {
                if (own)
                    Glide.with(con).load(medalList!!.brightImage ?: "").apply(RequestOptions().error(R.drawable.icon_badge_place_holder).fitCenter()).into(ivBdge)
                else Glide.with(con).load(medalList?.notBrightImage
                        ?: "").apply(RequestOptions().error(R.drawable.icon_badge_place_holder).fitCenter()).into(ivBdge)
            }

            // Progress is shown only for own == 0, so an own value other than 0 and 1 hides it
            // while still rendering the cell as not obtained.
            if (medalList?.own == 0) {
                // A progress of 0 or less hides the label, but the text is still set; 0.3 would
                // give "30%".
                if (medalList.finishProgress!!.toDouble() <= 0) {
                    tvProcess?.visibility = View.GONE
                } else {
                    tvProcess?.visibility = View.VISIBLE
                }
                val str = "${(medalList.finishProgress!!.toDouble() * 100).toInt()}%"
                val spannalObj = SpannableString(str)
                val typeface = ResourcesCompat.getFont(con, R.font.din_bold_alternate)
                val sp2px = ViewUtils.sp2px(con.resources, 7f)
                val span = CsSpanTypeface("", typeface, sp2px)
                spannalObj.setSpan(span, spannalObj.length - 1, spannalObj.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvProcess?.text = spannalObj
            } else {
                tvProcess?.visibility = View.GONE
            }
            val text = medalList?.medalName ?: ""
            // brightTime is shown as received, without the slash conversion used for running
            // medals.
            val finish = (if (own) medalList!!.brightTime + "获得" else "暂未获得")
            val strContent = "$text\n$finish"
            val s = SpannableString(strContent)
            val span1 = CsSpanTypeface("", Typeface.DEFAULT, ViewUtils.sp2px(con.resources, 10f))
            s.setSpan(span1, strContent.indexOf("\n"), s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val color = if (own) Color.parseColor("#FFD43F") else Color.parseColor("#87899B")
            //暂未获得字体颜色
            val span2 = ForegroundColorSpan(color)
            s.setSpan(span2, strContent.indexOf("\n"), s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvTitle?.text = s

            itemMw.setOnClickListener {
                //点击弹出弹框
                val gwDlg = GzActivityMarathonDialog.with(0)
                        .detail(medalList)
                gwDlg.show(con.supportFragmentManager)
            }
        }
    }

    /**
     * Both medal kinds share this one child layout for every view type.
     */
    override fun getChildLayout(viewType: Int): Int {
        return R.layout.item_marathon_badge_wall     //跑步徽章列表item
    }

}
