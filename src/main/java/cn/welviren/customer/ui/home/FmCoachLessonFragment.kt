/*
 * Shows a paged list of coach lessons whose source depends on the LsnType passed in through
 * instance(). preInitView reads that type and attaches the presenter. Refresh and load-more pick
 * the swim or regular request by type, and the presenter answers through onLessonList or onFailed.
 * Results go into the shared datas list, which the adapter binds, and a single placeholder item
 * stands in for an empty list. The list reloads from page 1 both in data() and on every onResume.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseLazyFragmentWithListWrapper
import cn.welviren.customer.bean.home.CoachLessonBean
import cn.welviren.customer.ui.home.tophome.MBLessonList
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.adapter.BaseRecyclerViewAdapter
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView

class FmCoachLessonFragment : BaseLazyFragmentWithListWrapper(), MBLessonList
{
    companion object
    {
        // Stores the type as a Serializable under "type" so preInitView can read it back after the
        // fragment is recreated.
        fun instance(type: LsnType): FmCoachLessonFragment
        {
            return FmCoachLessonFragment()
                .apply {
                    arguments = Bundle().apply {
                        putSerializable("type", type)
                    }
                }
        }
    }

    // Backing list for the adapter. It is cleared only when a page-1 result arrives, and it holds
    // one placeholder item when no lessons exist.
    val datas = ArrayList<CoachLessonBean>()
    private val homePresenter = MainHomePresenter()


    private var lsnType: LsnType = LsnType.COACH

    // If the "type" argument is missing or not an LsnType, the fragment falls back to
    // LsnType.COACH. The presenter must be attached here, before data() or onResume start any
    // request that reports back to this fragment.
    override fun preInitView()
    {
        //region 数据灌入
        lsnType = if (arguments?.getSerializable("type") is LsnType)
        {
            arguments?.getSerializable("type") as LsnType
        }
        else
        {
            LsnType.COACH
        }

        homePresenter.attach(this)

        mListContainer()?.setBackgroundColor(rcolor(R.color.grey_f7f7f7))
    }

    override fun data()
    {
        onRefresh()
    }

    override fun adapter(): BaseRecyclerViewAdapter
    {
        return object : UnicoRecyListEmptyAdapter<CoachLessonBean>(requireContext(), datas, R.layout.item_main_buy_coach_list)
        {
            override fun itemViewType(position: Int): Int
            {
                // Real items have a null emptyFlag and map to view type 0. The placeholder added
                // in onLessonList carries -1, which sets it apart from real items.
                return datas[position].emptyFlag ?: 0
            }

            override fun emptyView(context: Context): FrameLayout
            {
                return CSSysUtil.attachListEmptyView(
                    requireContext(),
                )
            }

            override fun convert(holder: UnicoViewsHolder?, item: CoachLessonBean?, position: Int, payloads: MutableList<Any>?)
            {
                holder?.itemView?.let {
                    // The top margin is set again on every bind, so each card keeps a 10dp gap
                    // above it whatever holder is reused.
                    val lp = holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams
                    lp?.topMargin = CSSysUtil.dp2px(context, 10F)
                    it.layoutParams = lp
                }

                val cover: CSImageView? = holder?.getView(R.id.item_mbc_cover) as? CSImageView
                val level: CSTextView? = holder?.getView(R.id.item_mbc_coach_level) as? CSTextView
                val coach_name: CSTextView? = holder?.getView(R.id.item_mbc_coach_name) as? CSTextView
                val coach_price: CSTextView? = holder?.getView(R.id.item_mbc_coach_price) as? CSTextView
                val lsn_count_container: View? = holder?.getView(R.id.item_mbc_coach_seller_lsn_count_container)
                val lsn_count: CSTextView? = holder?.getView(R.id.item_mbc_coach_seller_lsn_count) as? CSTextView
                val lsn_count_empty: View? = holder?.getView(R.id.item_mbc_coach_seller_lsn_count_empty)
                val labels: CSTextView? = holder?.getView(R.id.item_mbc_coach_labels) as? CSTextView
                val desc: CSTextView? = holder?.getView(R.id.item_mbc_coach_desc) as? CSTextView

                val isLevelShow = !item?.level.isNullOrEmpty()
                if (isLevelShow)
                {
                    level?.visibility = View.VISIBLE
                    level?.text = item?.level
                }
                else
                {
                    level?.visibility = View.GONE
                }

                //教练头像
                cover?.let {
                    item?.run {
                        // A null coachPic is parsed as an empty Uri, and coachSexDefaultHeader is
                        // passed alongside it. The cover is drawn with 8-radius rounded corners.
                        CSImageLoader.display(
                            it, Uri.parse(coachPic ?: ""), coachSexDefaultHeader,
                            isCorner = true,
                            radiusCorner = 8
                        )
                    }
                }
                //教练姓名
                coach_name?.apply {
                    text = item?.nickName ?: ""
                }
                //售价
                run {
                    // Builds the price as three runs: a bold red "¥" at 12sp, the formatted price
                    // at 16sp, and a plain "起/节" suffix. A null price is formatted from 0.0.
                    val pricePrefix = "¥"
                    val pricePrefixSpan = SpannableString(pricePrefix).apply {
                        setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 12f)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    val pricenum = CSSysUtil.formatNum(item?.price ?: 0.0)
                    val pricenumSpan = SpannableString(pricenum).apply {
                        setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(context, 16f)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        // Only the number run gets the bundled din_bold_alternate font, layered
                        // over the bold and colour spans already set on the same range.
                        setSpan(CsSpanTypeface("", ResourcesCompat.getFont(context, R.font.din_bold_alternate), CSSysUtil.sp2px(context, 16f)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    }
                    val priceSuffixSpan = "起/节"
                    coach_price?.text = SpannableStringBuilder().apply {
                        append(pricePrefixSpan)
                        append(pricenumSpan)
                        append(priceSuffixSpan)
                    }
                }
                //已售节数
                if (item?.classCount ?: 0 > 0)
                {
                    lsn_count_container?.visibility = View.VISIBLE
                    lsn_count_empty?.visibility = View.GONE
                    lsn_count?.run {
                        // The count and the unit_lesson string are joined with no separator. For
                        // example, 12 followed by the unit string reads as "12" plus the unit.
                        val number = "${item?.classCount ?: 0}"
                        val unit = rstr(R.string.unit_lesson)
                        text = SpannableString(number.plus(unit))
                    }
                }
                else
                {
                    lsn_count_container?.visibility = View.GONE
                    lsn_count_empty?.visibility = View.VISIBLE
                }
                //标签
                val labelsHasValid = !item?.label.isNullOrEmpty()
                if (labelsHasValid)
                {
                    labels?.visibility = View.VISIBLE
                    labels?.text = item?.labels
                }
                else
                {
                    labels?.visibility = View.GONE
                }
                //个人简介
                desc?.run {
                    // Falls back to an empty string, so a recycled holder never keeps the previous
                    // coach's description.
                    text = item?.selfDesc() ?: ""
                }
            }

            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: CoachLessonBean?, position: Int)
            {
                // Opens the detail screen with the same lesson type this list was built with. A
                // missing id is sent as 0L.
                this@FmCoachLessonFragment.startActivity(MainCoachDetailActivity.obtain(requireContext(), lsnType, item?.id ?: 0L))
            }

        }
    }

    override fun onRefresh()
    {
        // A refresh always restarts from page 1. That page number is what makes onLessonList clear
        // the old items before adding new ones.
        setCurPage(1)
        if (lsnType == LsnType.SWIMCOACH)
        {
            homePresenter.homeSwimBLessonList(getCurPage())
        }
        else
        {
            homePresenter.homeBLessonList(getCurPage())
        }
    }

    override fun onLoadMore()
    {
        // Advances the page before the request, so a response arriving with a page other than 1 is
        // appended to datas.
        setCurPage(getCurPage() + 1)
        getCurPage()
        if (lsnType == LsnType.SWIMCOACH)
        {
            homePresenter.homeSwimBLessonList(getCurPage())
        }
        else
        {
            homePresenter.homeBLessonList(getCurPage())
        }
    }

    override fun onLessonList(b: List<CoachLessonBean>?)
    {
        // Ends the refresh or load indicator with the number of items received, where a null list
        // counts as 0.
        refreshComplete(b?.size ?: 0)
        loadingHide()

        // Old items are dropped only on page 1. On later pages the new batch is appended after the
        // existing ones.
        if (getCurPage() == 1 && datas.isNotEmpty())
            datas.clear()
        datas.addAll(b ?: listOf())

        if (datas.isNotEmpty())
        {
            // The no-more check is given the size of this batch only, not the total in datas.
            mListView()?.setNoMore(b?.size ?: 0)
        }
        else
        {
            // When no lessons exist at all, one item with emptyFlag = -1 is added so the adapter
            // has a row to bind.
            datas.add(CoachLessonBean(emptyFlag = -1))
        }
        mListView()?.adapter?.notifyDataSetChanged()
    }

    override fun onRecommendLessonList(b: List<CoachLessonBean>?)
    {

    }

    // Shows the error message and stops the indicators, but leaves datas and the current page
    // unchanged.
    override fun onFailed(e: Throwable, code: Int)
    {
        CSToast.t(requireContext(), e.message)
        refreshComplete(0)
        loadingHide()
    }

    override fun onInvisible()
    {
    }

    override fun onResume()
    {
        super.onResume()
        // Reloads from page 1 each time the fragment resumes, so data shown earlier is replaced by
        // a fresh first page.
        onRefresh()
    }
}
