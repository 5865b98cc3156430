/*
 * Binds coach lesson beans into rows of item_coach_lesson and opens the coach lesson detail screen
 * when a row is tapped. convert gets the multi-type label, its color and its background in one
 * Triple from the bean, computed with the adapter's lsnType. storeId, lsnType and the mutable
 * coachId are not used for display and are passed as intent extras on click.
 */
package cn.welviren.customer.ui.home.adapter

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.CLessonBean
import cn.welviren.customer.ui.home.LsnType
import cn.welviren.customer.ui.home.MainCoachLessonDetailActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class LessonAdapter(c: Context,
                    val datas: ArrayList<CLessonBean>,
                    var storeId: Long,
                    val lsnType: LsnType) : UnicoRecyListEmptyAdapter<CLessonBean>(c, datas, R.layout.item_coach_lesson) {

    /**
     * Starts at -1 and goes out as the coachId extra on every click unless a caller assigns it
     * first.
     */
    var coachId: Long? = -1

    override fun convert(holder: UnicoViewsHolder?, item: CLessonBean?, position: Int, payloads: MutableList<Any>?) {
        // The non-null cast throws on a null holder and smart-casts it for the lookups below.
        val ivCover = holder?.getView(R.id.coach_lesson_image) as CSImageView
        val tvName = holder.getView(R.id.coach_lesson_name) as CSTextView
        val tvTime = holder.getView(R.id.coach_lesson_time) as CSTextView
        val tvUnitPrice = holder.getView(R.id.coach_lesson_price_unit) as CSTextView
        val tvPricesPrice = holder.getView(R.id.coach_lesson_muilt_type) as CSTextView

        item!!

        tvName.text = item.courseName
        tvTime.text = item.getDurationS()

        // The Triple carries label text, text color and background resource in that order,
        // matching how the three fields are applied below.
        val info: Triple<String, Int, Int> = item.tripleCourseMultiTypeInfo(context, lsnType)

        tvUnitPrice.text = item.getBottomPrice()
        tvPricesPrice.text = info.first
        tvPricesPrice.setTextColor(info.second)
        tvPricesPrice.setBackgroundResource(info.third)

        // Only the top corners are rounded, with radius 8, and a null pic is passed as an
        // empty-string Uri.
        CSImageLoader.display(ivCover, Uri.parse(item.pic ?: ""),
                R.mipmap.icon_place_holder_square, isCorner = true, radiusCorner = 8,
                cornerType = RoundedCornersTransformation.CornerType.TOP)
    }

    /**
     * Returns 1 while datas holds any row and -1 when it is empty.
     */
    override fun itemViewType(position: Int): Int = if (datas.size > 0) 1 else -1

    override fun getItemCount(): Int = datas.size

    override fun emptyView(context: Context?): FrameLayout {
        return CSViewUtils.createEmptyView(context!!,
                R.mipmap.icon_place_holder_sport_overview_empty,
                "暂无数据")
    }

    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: CLessonBean?, position: Int) {
        // item!! throws on a null row, a null priceId is sent as an empty string, and the detail
        // screen is started without waiting for a result.
        context.startActivity(MainCoachLessonDetailActivity.obtain(context)
                .putExtra("coachId", coachId)
                .putExtra("upId", item!!.upId)
                .putExtra("priceId", item.priceId ?: "")
                .putExtra("storeId", storeId)
                .putExtra("lsnType", lsnType)
        )

    }
}
