/*
 * Lists shower records in item_main_shower_record rows, and the type field picks between a usage
 * wording and a store-change wording. The base adapter takes the list and layout, reads flagEmpty
 * from its list as the view type and shows the default placeholder when the list is empty. Set
 * type before binding, because convert reads it for each row.
 */
package cn.welviren.customer.ui.mine.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.mine.ShowerUseBean
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSTextView

class MineShowerAdapter(c: Context, private val datas: ArrayList<ShowerUseBean>)
    : UnicoRecyListEmptyAdapter<ShowerUseBean>(c, datas, R.layout.item_main_shower_record) {

    var type = 0

    override fun itemViewType(position: Int): Int = list[position].flagEmpty

    override fun getItemCount(): Int = datas.size

    override fun emptyView(context: Context?): FrameLayout? {
        return CSViewUtils.createEmptyView(context!!)
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: ShowerUseBean?, position: Int) {
    }

    override fun convert(holder: UnicoViewsHolder?, b: ShowerUseBean?, position: Int, payloads: List<Any>?) {
        val tvType = holder?.getView(R.id.tv_item_lesson_record_type) as CSTextView?
        val tvContent = holder?.getView(R.id.tv_item_lesson_record_content) as CSTextView?
        val tvData = holder?.getView(R.id.tv_item_lesson_record_data) as CSTextView?
        val tvCount = holder?.getView(R.id.tv_item_lesson_record_count) as CSTextView?
        if (type == 1) {
            // Only type 1 takes this branch, which labels the row with the store name and use time
            // and shows upCount in grey.
            tvType?.text = "使用门店:${b?.storeName}"
            tvContent?.text = b?.upCount
            tvData?.text = "使用时间:${b?.useTime}"
            tvCount?.text = "剩余${b?.frequency}"
            tvContent?.setTextColor(resColor(R.color.color_555555))
        } else {
            // Any other type, including the default 0, takes this branch: useTime is shown as the
            // change time and upCount is shown in red. Both branches set the colour, so reused
            // rows don't carry over the other branch's colour.
            tvType?.text = "门店修改次数"
            tvContent?.text = b?.upCount
            tvData?.text = "修改时间:${b?.useTime}"
            tvCount?.text = "剩余${b?.frequency}"
            tvContent?.setTextColor(resColor(R.color.red_f13c3b))
        }
    }
}
