/*
 * Binds the same row layout as the ranking fragment, but for RankingInfoListBean entries taken
 * from a FmUserDataRankingBean. The bean is kept whole in datas because each row's unit and format
 * depend on its rankingExerciseType, which is read every time a row is bound. The row count, view
 * types and bound items all come from the rankingInfoList in datas.
 */
package cn.welviren.customer.fragment.ranking

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.R
import cn.welviren.customer.base.FmUserDataRankingBean
import cn.welviren.customer.bean.RankingInfoListBean
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.CSUserAvatar

import kotlin.math.roundToInt

class UserDataRankingAdapter(c: Context, val datas: FmUserDataRankingBean?) : UnicoRecyListEmptyAdapter<RankingInfoListBean>(c,datas?.rankingInfoList,R.layout.item_fm_user_data_ranking_list) {
    override fun convert(
        holder: UnicoViewsHolder?,
        item: RankingInfoListBean?,
        position: Int,
        payloads: MutableList<Any>?
    ) {

        val tvAvatar = holder?.getView<CSUserAvatar>(R.id.tv_fm_item_start_avatar)
        val tvName = holder?.getView<CSTextView>(R.id.tv_fm_item_start_name)
        val tvKm = holder?.getView<CSTextView>(R.id.tv_fm_item_start_km)
        val tvNum = holder?.getView<CSTextView>(R.id.tv_fm_item_start_num)
        val ivSex = holder?.getView<ImageView>(R.id.iv_fm_item_start_sex)
        ivSex?.setImageResource(
            if (item?.isfamale() == true) R.mipmap.icon_sex_famale
            else R.mipmap.icon_sex_male
        )
        tvAvatar?.loadHeader(
            item?.avatar,
            if (item?.isfamale() == true)
                R.mipmap.icon_defualt_famale else R.mipmap.icon_default_male
        )


        tvName?.text = item?.nickName

        // Type "1" appends /kcal to the raw value, "2" divides by 1000 and formats the result as
        // kilometres (e.g. "1500" becomes 1.5), and other types round to a whole count.
        if (datas?.rankingExerciseType == "1"){
            tvKm?.text = item?.achievement + "/kcal"
        }else if (datas?.rankingExerciseType == "2"){
            tvKm?.text = CSSCharTool.getParseDoublePrice((item?.achievement!!.toDouble()/1000).toString()).toString() + "/Km"
        }else{
            tvKm?.text = "${item?.achievement!!.toDouble().roundToInt()}次"
        }

        // Position 0 is labelled "N0.4", position 1 "N0.5", and so on.
        tvNum?.text = "N0."+ (position.plus(4)).toString()

        // Styled rank label; not attached to any view
        val text = "99\n门店排行"
        val span = SpannableString(text)
        val typeface = ResourcesCompat.getFont(context, R.font.din_bold_alternate)
        // Only the characters before the line break, "99", are styled in the 24sp DIN font.
        span.setSpan(CsSpanTypeface("", typeface, ViewUtils.sp2px(context.resources, 24f)), 0, span.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * 控制不同的item布局
     */
    override fun itemViewType(position: Int): Int {
        // Each entry's flagEmpty picks the layout, and the call throws if datas or its list is
        // null.
        return datas?.rankingInfoList!![position].flagEmpty
    }

    /**
     * Rows have no click action.
     */
    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: RankingInfoListBean?, position: Int) {

    }

    override fun getItemCount(): Int {
        // The count is the list size, so an empty list gives 0 rows. A null datas or null list
        // also gives 0 rows.
        return datas?.rankingInfoList?.size ?: 0
    }

    override fun emptyView(context: Context?): FrameLayout =
        CSViewUtils.createEmptyView(context!!,R.mipmap.icon_place_holder_sport_overview_empty_ss,"暂无数据")
}
