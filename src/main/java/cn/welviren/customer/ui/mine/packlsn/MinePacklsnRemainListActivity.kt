/*
 * Shows the remaining sessions of one course package as a refreshable list with loading-more
 * turned off. initPre reads the package id and history flag from the Intent, attaches the
 * presenter and triggers the first load. The presenter replies through onPRemainList or onFailed,
 * which refill the shared data list and notify the adapter. The adapter draws each entry as an
 * image card with a styled remaining/total count, or as an empty view when only the placeholder
 * entry is present.
 */
package cn.welviren.customer.ui.mine.packlsn

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperWithList
import cn.welviren.customer.bean.MinePacklsnRemainList
import cn.welviren.customer.ui.home.packlsn.PackCoursePresenter
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

/**
 * <pre>
 *     desc   : 课程包详情-剩余课时
 * </pre>
 */
class MinePacklsnRemainListActivity : BaseActivityWrapperWithList(), IMinePacklsnRemainList {

    /**
     * Attached in initPre before the first request; its answers arrive through onPRemainList and
     * onFailed.
     */
    private val presenter = PackCoursePresenter()
    /**
     * Backing list handed to the adapter, so the adapter reads the items that onPRemainList puts
     * here.
     */
    private val data = arrayListOf<MinePacklsnRemainList>()

    /**
     * Stays empty until initPre reads the extra, and is sent to the presenter on every refresh.
     */
    private var packId = ""

    //是否从课程包历史进入
    var isFromHistory = false

    companion object {
        /**
         * The extra keys used here must match the ones initPre reads back.
         */
        fun obtain(c: Context, packId: String, isFromHistory: Boolean): Intent
                = Intent(c, MinePacklsnRemainListActivity::class.java)
                .putExtra("packId", packId)
                .putExtra("isFromHistory", isFromHistory)
    }

    override fun titleTxt(): CharSequence
            = rstr(R.string.mine_packlsn_detail_content_remain)

    override fun adapter(): BaseRecyclerViewAdapter
            = object : UnicoRecyListEmptyAdapter<MinePacklsnRemainList>(
            this, data, R.layout.item_main_home_recommend_pack_lsn) {

        // Fills one card: it sets 15dp side margins, then the image, name, type line and the
        // remain/total count text.
        override fun convert(holder: UnicoViewsHolder?, item: MinePacklsnRemainList?, position: Int, payloads: MutableList<Any>) {
            holder?.itemView?.layoutParams = (holder?.itemView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                leftMargin = CSSysUtil.dp2px(context, 15F)
                rightMargin = CSSysUtil.dp2px(context, 15F)
            }

            val pack_image = holder?.getView<CSImageView>(R.id.cs_item_home_recommend_img)
            val pack_name = holder?.getView<CSTextView>(R.id.cs_item_home_recommend_name)
            val pack_type = holder?.getView<CSTextView>(R.id.cs_item_home_recommend_type)
            val pack_remain = holder?.getView<CSTextView>(R.id.cs_item_home_recommend_remain)
            pack_image?.let {
                // A null image URL is parsed as an empty Uri, so the rounded placeholder drawable
                // is shown instead.
                CSImageLoader.display(it, Uri.parse(item?.imageUrl ?: ""), R.drawable.shape_corner8_solid_f7f7f7,
                        isCorner = true, radiusCorner = 8)
            }
            pack_name?.text = item?.courseName ?: ""
            pack_type?.let {
                //TODO 课程包类型
                it.text = SpannableString(rstr(R.string.packlsn_course_info_range_course_type) + ":" + (item?.courseTypeName ?: ""))
            }
            pack_remain?.let {
                it.textSize = 12F
                // When opened from the package history the remaining count is forced to 0; for
                // example, frequency 3 and frequencySum 10 render as 0 of 10 there and 3 of 10
                // otherwise.
                val r = if (isFromHistory) 0 else (item?.frequency ?: 0)
                val t = item?.frequencySum ?: 0
                it.text = styleCourseRemain(r, t)
            }
        }

        // Takes the view type from the item's flagEmpty, which lets the adapter tell the
        // placeholder added on an empty result apart from real entries.
        override fun itemViewType(position: Int): Int {
            return list[position].flagEmpty
        }

        override fun emptyView(context: Context?): FrameLayout? {
            return CSSysUtil.attachListEmptyView(this@MinePacklsnRemainListActivity)
        }
    }

    //课时剩余
    private fun styleCourseRemain(remain: Int, count: Int): CharSequence {
        // Appends four spans in order: the bold highlighted prefix, the remaining number, the bold
        // highlighted unit, and the total in a dark colour.
        val sb = SpannableStringBuilder()

        SpannableString("剩余").apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(android.graphics.Color.parseColor("#FFD400")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.also { sb.append(it) }

        SpannableString("$remain").apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(android.graphics.Color.parseColor("#FFD400")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Only the remaining number is enlarged, to 20sp converted to pixels, so it stands out
            // from the surrounding text.
            setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@MinePacklsnRemainListActivity, 20F)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.also { sb.append(it) }

        SpannableString("次").apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(android.graphics.Color.parseColor("#FFD400")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.also { sb.append(it) }

        SpannableString("/共计${count}次").apply {
            setSpan(ForegroundColorSpan(rcolor(R.color.color_0c0c0c)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.also { sb.append(it) }

        return sb
    }

    override fun initPre() {
        super.initPre()
        // A missing extra becomes an empty id rather than null.
        packId = intent.getStringExtra("packId") ?: ""
        isFromHistory = intent.getBooleanExtra("isFromHistory", false)
        presenter.attach(this)
        // With loading-more off, each refresh fetches the whole list at once.
        mListView()?.setLoadingMoreEnabled(false)
        mListContainer()?.setBackgroundColor(rcolor(R.color.color_white))
        // The first load starts here, so the presenter must already be attached above.
        onRefresh()
    }

    override fun onRefresh() {
        presenter.minePacklsnRemainList(packId)
    }

    override fun onPRemainList(b: List<MinePacklsnRemainList>) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        // On the first page, old entries are dropped before the new batch is added, so a refresh
        // does not show duplicates.
        if (curPage == 1 && !data.isNullOrEmpty()) {
            data.clear()
        }
        data.addAll(b)
        if (data.isNullOrEmpty()) {
            // An empty result leaves one placeholder built with -1, which keeps the empty view
            // visible in the list.
            data.add(MinePacklsnRemainList(-1))
        } else {
            // Only non-empty results pass the batch size to the list's no-more handling.
            mListView()?.setNoMore(b.size)
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    /**
     * Stops the loading and refresh indicators, then shows the error message as a toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        actionRefreshCompleted(curPage, mListView())
        CSToast.t(this, e.message)
    }

}
