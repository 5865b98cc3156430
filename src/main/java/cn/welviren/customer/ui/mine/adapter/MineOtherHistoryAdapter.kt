/*
 * Shows past lesson-use records in item_mine_other_history_list rows, with club name, remaining
 * count and a status badge frame. The base adapter gets the list and layout, takes flagEmpty from
 * its list as the view type and shows CSViewUtils' default placeholder when the list is empty.
 * convert maps each record's showerStatus onto the badge image and its visibility.
 */
package cn.welviren.customer.ui.mine.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cn.welviren.customer.R
import cn.welviren.customer.bean.mine.LessonUseBean
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSFrameLayout
import cn.welviren.customer.widget.CSTextView

class MineOtherHistoryAdapter(c: Context, private val datas: ArrayList<LessonUseBean>)
    : UnicoRecyListEmptyAdapter<LessonUseBean>(c, datas, R.layout.item_mine_other_history_list) {

    var type = 0

    override fun itemViewType(position: Int): Int = list[position].flagEmpty

    override fun getItemCount(): Int = datas.size

    override fun emptyView(context: Context?): FrameLayout? {
        return CSViewUtils.createEmptyView(context!!)
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: LessonUseBean?, position: Int) {
    }

    override fun convert(holder: UnicoViewsHolder?, b: LessonUseBean?, position: Int, payloads: List<Any>?) {
        val tvClubName = holder?.getView(R.id.tv_mine_other_club_history_name) as CSTextView?
        val tvStatus = holder?.getView(R.id.tv_mine_other_history_status) as CSTextView?
        val tvFrequency = holder?.getView(R.id.tv_mine_other_history_frequency) as CSTextView?
        val cslFlStatus = holder?.getView(R.id.fl_mine_other_icon_status) as CSFrameLayout?
        val ivFlSta = holder?.getView(R.id.iv_fl_main_other_icon_sta) as ImageView?

        tvClubName?.text = b?.clubName
        tvFrequency?.text = "剩余${b?.frequency}次"

        // Every branch sets the frame's visibility, so a recycled row never keeps the previous
        // record's badge. Status 1 hides the badge, and 5 shows the refund image. A null record,
        // or any other status such as 2, falls through to the failure image, the same as status 4.
        when (b?.showerStatus) {
            1 -> cslFlStatus?.visibility = View.GONE
            4 -> {//已失效
                ivFlSta?.setImageResource(R.mipmap.icon_failure_bg)
                cslFlStatus?.visibility = View.VISIBLE
            }
            5 -> {//已退卡
                ivFlSta?.setImageResource(R.mipmap.icon_mian_hostory_refund)
                cslFlStatus?.visibility = View.VISIBLE
            }
            else -> {
                ivFlSta?.setImageResource(R.mipmap.icon_failure_bg)
                cslFlStatus?.visibility = View.VISIBLE
            }
        }
    }
}
