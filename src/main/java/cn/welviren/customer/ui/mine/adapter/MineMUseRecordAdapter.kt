/*
 * Binds membership use records into rows of item_mem_use_record, and mType decides how each row is
 * styled and worded. The Context, list and layout go to UnicoRecyListEmptyAdapter, which also gets
 * the placeholder from emptyView. convert then fills four row views through MshipUseRecord's
 * mType-aware getters. Set mType before rows are bound, because every convert reads it.
 */
package cn.welviren.customer.ui.mine.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.MshipUseRecord
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

import org.jetbrains.anko.textColor

class MineMUseRecordAdapter(c: Context, private val datas: ArrayList<MshipUseRecord>)
    : UnicoRecyListEmptyAdapter<MshipUseRecord>(c, datas, R.layout.item_mem_use_record) {


    var mType = 0

    /**
     * Uses the record's empty value as the view type, or -1 when that value is null.
     */
    override fun itemViewType(position: Int): Int = datas[position].empty ?: -1

    override fun getItemCount(): Int = datas.size

    override fun emptyView(context: Context?): FrameLayout? {
        return CSViewUtils.createEmptyView(
                context!!, R.mipmap.icon_place_holder_sport_overview_empty, "暂无数据"
        )
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MshipUseRecord?, position: Int) {
    }

    override fun convert(holder: UnicoViewsHolder?, b: MshipUseRecord?, position: Int, payloads: List<Any>?) {
        if (holder == null) return
        val icon = holder.getView(R.id.record_adds_icon) as CSImageView
        val top = holder.getView(R.id.record_purpose) as CSTextView
        val bottom = holder.getView(R.id.record_bottom) as CSTextView
        val end = holder.getView(R.id.record_end) as CSTextView

        if (b != null) {
            // An mType of 0 gives grey end text, and any other value gives yellow. The colour is
            // set on every bind so that a reused row never keeps the previous style.
            end.textColor = resColor(if (mType == 0) R.color.grey_555555 else R.color.yellow_ffd43f)
            icon.setImageResource(b.getResIcon(mType))
            top.text = b.getTopTitle(mType)
            bottom.text = b.getNextTitle(mType)
            end.text = b.getEndTitle(mType)
        }
    }


}
