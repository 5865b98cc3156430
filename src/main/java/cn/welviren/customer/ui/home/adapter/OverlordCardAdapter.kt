/*
 * Binds experience-card beans into one of two layouts chosen by type: type 1 gives fixed-size wide
 * cards where an empty-flagged bean becomes a "more" tile, and any other type gives plain rows.
 * Both layouts pick the card background from s, whose keys are hash codes of card ids. In type 2,
 * a tap replaces the selection, redraws, then reports the bean to the registered OverLordCall. The
 * "more" tile starts MainOverlordListActivity through launcher, so launcher must be set before
 * that tile is tapped.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.util.Log
import android.util.SparseBooleanArray
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.welviren.customer.R
import cn.welviren.customer.bean.home.OverlordBean
import cn.welviren.customer.ui.home.MainOverlordListActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

class OverlordCardAdapter(context: Context, val type: Int, var datas: ArrayList<OverlordBean>) : UnicoRecyListEmptyAdapter<OverlordBean>(context, datas, if (type == 1) R.layout.item_main_overlord else R.layout.item_main_overlord_s) {
    val TAG = javaClass.simpleName
    val mWidth: Int
    val mHeight: Int
    /**
     * Full list sent to MainOverlordListActivity under the "data" extra when the more tile is
     * tapped.
     */
    var all: ArrayList<OverlordBean>? = null
    var call: OverLordCall? = null
    var launcher: ActivityResultLauncher<Intent>? = null
    // Selection state keyed by the hash of the card id
    var s = SparseBooleanArray()
    /**
     * Refills the same list object that was handed to the base class and sends no notify call, so
     * the caller must trigger the redraw.
     */
    fun refreshData(list: ArrayList<OverlordBean>) {
        datas.clear()
        datas.addAll(list)
    }

    override fun convert(holder: UnicoViewsHolder?, item: OverlordBean?, position: Int, payloads: List<Any>?) {
        Log.e(TAG, "convert: ->" + datas.size)
        if (type == 1) {
            // Type 1 cards are forced to the size computed in init, with a 6dp margin on each
            // side.
            val params = RecyclerView.LayoutParams(mWidth, mHeight)
            params.setMargins(CSSysUtil.dp2px(context, 6f), 0, CSSysUtil.dp2px(context, 6f), 0)
            holder!!.itemView.layoutParams = params
        }
        val overlordClub = holder?.getView<CSImageView>(R.id.overlord_club)
        val overlordContainer = holder?.getView<ConstraintLayout>(R.id.overlord_container)
        val overlordClubName = holder?.getView<CSTextView>(R.id.overlord_club_name)
        val overlordDays = holder?.getView<CSTextView>(R.id.overlord_days)
        val overlordPrice = holder?.getView<CSTextView>(R.id.overlord_price)
        val overlordBg = holder?.getView<CSImageView>(R.id.overlord_bg)
        val overlordMore = holder?.getView<CSTextView>(R.id.overlord_more)
        if (type == 1) {
            // An empty-flagged bean becomes the "more" tile and returns before any card field is
            // bound.
            if (item!!.isEmpty) {
                overlordMore!!.visibility = View.VISIBLE
                overlordContainer!!.visibility = View.GONE
                overlordBg!!.setBackgroundResource(R.mipmap.icon_overlord_bg)
                overlordMore.setOnClickListener { v: View? ->
                    launcher!!.launch(MainOverlordListActivity.Companion.obtain(context).putParcelableArrayListExtra("data", all))
                }
                return
            } else {
                overlordMore!!.visibility = View.GONE
                overlordContainer!!.visibility = View.VISIBLE
                // An id missing from s reads as false, so the unselected background is the
                // default.
                overlordBg!!.setBackgroundResource(if (!s[item.experienceCardId.hashCode()]) R.mipmap.icon_overlord_u_selected else R.mipmap.icon_overlord_selected)
            }
        } else {
            overlordBg!!.setBackgroundResource(if (!s[item!!.experienceCardId.hashCode()]) R.mipmap.icon_overlord_u_selected else R.mipmap.icon_overlord_selected)
        }
        // A null logo is replaced before parsing, so Uri.parse never receives null.
        CSImageLoader.display(overlordClub!!, Uri.parse(if (item.clubLogo == null) "" else item.clubLogo), R.drawable.shape_oval_solid_eeeeee,
                true, false, 0, true)
        overlordClubName!!.text = item.storeName
        overlordDays!!.text = item.day.toString()
        // The font is loaded from assets again on every bind.
        overlordDays.typeface = Typeface.createFromAsset(context.assets, "fonts/din_bold.otf")
        overlordPrice!!.text = item.price_2
    }

    override fun itemViewType(position: Int): Int {
        return if (list.size > 0) 1 else -1
    }

    override fun emptyView(context: Context?): FrameLayout? {
        return CSViewUtils.createEmptyView(context!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无数据")
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: OverlordBean?, position: Int) {
        // Selection happens only in type 2 lists with a callback set. Clearing s first leaves at
        // most one marked id, and notifyDataSetChanged repaints both the old and the new
        // background before the callback runs.
        if (type == 2) {
            if (call != null) {
                s.clear()
                s.put(item!!.experienceCardId.hashCode(), true)
                notifyDataSetChanged()
                call!!.callOverData(item, position)
            }
        }
    }

    fun setOverLordData(call: OverLordCall) {
        this.call = call
    }

    interface OverLordCall {
        fun callOverData(data: OverlordBean, p: Int)
    }

    init {
        this.context = context
        // Card width is 80% of the screen width, so a 1080px screen gives 864px; the height is
        // 150dp converted to pixels.
        mWidth = (CSSysUtil.getScreenSizeWidth(context) * 0.8f).toInt()
        mHeight = CSSysUtil.dp2px(context, 150f)
    }
}
