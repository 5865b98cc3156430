/*
 * Lists lesson-use records in item_mine_other_list rows, showing club name, remaining count and
 * one of two status views, and each row's show-more view opens MineOtherUseActivity. The base
 * adapter's list supplies flagEmpty as each row's view type, and emptyView builds CSViewUtils'
 * default placeholder.
 */
package cn.welviren.customer.ui.mine.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.mine.LessonUseBean
import cn.welviren.customer.ui.mine.product.MineOtherUseActivity
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSTextView

class MineOtherAdapter(c: Context, private val datas: ArrayList<LessonUseBean>) : UnicoRecyListEmptyAdapter<LessonUseBean>(c, datas, R.layout.item_mine_other_list) {

    var type = 0

    override fun itemViewType(position: Int): Int = list[position].flagEmpty

    override fun getItemCount(): Int = datas.size

    override fun emptyView(context: Context?): FrameLayout? {
        return CSViewUtils.createEmptyView(context!!)
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: LessonUseBean?, position: Int) {
    }

    override fun convert(holder: UnicoViewsHolder?, b: LessonUseBean?, position: Int, payloads: List<Any>?) {
        // Each view is fetched with a nullable cast, so with a null holder every reference is null
        // and the safe calls below skip it.
        val tvShowMore = holder?.getView(R.id.tv_mine_other_more) as CSTextView?
        val tvClubName = holder?.getView(R.id.tv_mine_other_club_name) as CSTextView?
        val tvStatus = holder?.getView(R.id.tv_mine_other_status) as CSTextView?
        val tvFrequency = holder?.getView(R.id.tv_mine_other_frequency) as CSTextView?
        val lessonStatus = holder?.getView(R.id.tv_mine_other_icon_status) as CSTextView?

        tvClubName?.text = b?.clubName
        tvFrequency?.text = "剩余${b?.frequency}次"

        // String?.equals accepts a null receiver, so a null record or a null isUse counts as not
        // "0" and takes the else branch. Only "0" hides tvStatus and shows the icon that toasts
        // when tapped.
        if (b?.isUse.equals("0")) {
            tvStatus?.visibility = View.GONE
            lessonStatus?.visibility = View.VISIBLE
            lessonStatus?.setOnClickListener { CSToast.t(context, "您无有效会籍卡,请购卡后使用") }
        } else {
            tvStatus?.visibility = View.VISIBLE
            lessonStatus?.visibility = View.GONE
        }
        // This line needs a non-null holder that contains this view, because the view is unwrapped
        // with !!. The listener keeps this bind's record, so the "shower_id" extra carries that
        // record's showerId.
        tvShowMore!!.setOnClickListener {
            context.startActivity(MineOtherUseActivity.obtain(context).putExtra("shower_id", b?.showerId))
        }
    }
}
