/*
 * Shows the home page's "热门团课" section as one outer row that holds a horizontal nested list of
 * group lesson cards. Each bind pads a one-entry list with a blank placeholder, sets the header
 * and its "more" link, then builds a fresh child adapter over the same `datas` list, so the
 * placeholder appears as a second card. Each card is filled from a `GroupLessonBean`, and its
 * status tag, remaining count and action button are styled by `courseStatus`. Tapping a real card
 * opens the lesson detail screen for a result, while tapping the placeholder does nothing.
 */
package cn.welviren.customer.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.home.GroupLessonBean
import cn.welviren.customer.ui.home.MainLGroupDetailActivity
import cn.welviren.customer.ui.home.MainLGroupListActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSFrameLayout
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Description: 首页 - 团课列表
 */

open class FmhpGrouplsnListAdapter(
        val c: Context,
        val datas: ArrayList<GroupLessonBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(c)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_fm_main_home_page_recommend_wrapper, parent, false)
        return FMHPCommWrapperViewHolder(view)
    }

    /**
     * The whole section is a single outer item, and the lesson cards live in the nested `childRv`.
     */
    override fun getItemCount(): Int = 1

    /**
     * Runs for the single outer row and rebuilds the layout manager and the child adapter on every
     * call.
     */
    override fun onBindViewHolder(h: RecyclerView.ViewHolder, p: Int) {
        // 只有一条数据时补一个空白占位item
        if (datas.size == 1) {
            // This mutates the shared `datas` list, so the child adapter below sees two entries.
            // Once the list holds two, the check no longer matches, so later binds add nothing
            // more; an empty list gets no placeholder.
            datas.add(GroupLessonBean().apply { emptyOne = true })
        }
        when (h) {
            is FMHPCommWrapperViewHolder -> {
                h.tvHeader.text = SpannableString("热门团课")
                h.tvHeaderBtnMore.setOnClickListener { c.startActivity(MainLGroupListActivity.obtain(c)) }

                h.childRv.layoutManager = LinearLayoutManager(c, LinearLayoutManager.HORIZONTAL, false)
                // `datas` is passed by reference, so the placeholder appended above is part of the
                // child list.
                h.childRv.adapter = object : UnicoRecyAdapter<GroupLessonBean>(c, datas, R.layout.item_main_home_recommend_child_grouplsn) {
                    override fun convert(holder: UnicoViewsHolder?, item: GroupLessonBean?, position: Int, payloads: MutableList<Any>?) {

                        holder?.getView<View>(R.id.item_fmph_grouplsn_container)?.apply {
                            layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                                // The outer edges get 14dp and inner edges 6dp, so neighbouring
                                // cards end up 12dp apart. With two cards, card 0 gets left 14 and
                                // right 6, and card 1 gets left 6 and right 14. A lone card gets
                                // 14 on both sides.
                                val resetPaddingLeft = if (position == 0) 14F else 6F
                                // `list` is the child adapter's list, so "last" means the last
                                // card, including a placeholder.
                                val reSetPaddingRight = if (position == list.size -1) 14F else 6F
                                leftMargin = CSSysUtil.dp2px(c, resetPaddingLeft)
                                rightMargin = CSSysUtil.dp2px(c, reSetPaddingRight)
                            }
                        }

                        val imgCover = holder?.getView(R.id.item_fmph_grouplsn_cover) as CSImageView?
                        val tvRsvType = holder?.getView(R.id.item_fmph_grouplsn_reserve_type) as CSTextView?
                        val tvTitle = holder?.getView(R.id.item_fmph_grouplsn_title) as CSTextView?
                        val tvCtRm = holder?.getView(R.id.item_fmph_grouplsn_info) as CSTextView?
                        val tvRemain = holder?.getView(R.id.item_fmph_grouplsn_remain) as CSTextView?
                        val tvButton = holder?.getView(R.id.item_fmph_grouplsn_button) as CSTextView?
                        val flEmpty = holder?.getView(R.id.fr_home_recommend_empty) as CSFrameLayout?
                        val tvStatusTag = holder?.getView(R.id.item_fmph_grouplsn_status_tag) as CSTextView?

                        imgCover?.apply {
                            // Rounds only the top two corners, with radius 5, and passes the
                            // top-rounded grey shape drawable to the loader.
                            CSImageLoader.display(this, Uri.parse(item?.lessonPic ?: ""),
                                    R.drawable.shape_corner5_top_solid_f4f4f4,
                                    isCorner = true,
                                    radiusCorner = 5, cornerType = RoundedCornersTransformation.CornerType.TOP)

                        }

                        tvRsvType?.apply {
                            // Only `subscribeType` 2 reads as a course pack booking; any other
                            // value, including null, reads as free.
                            text = if (item?.subscribeType == 2) "课程包预约" else "免费预约"
                        }

                        tvTitle?.apply {
                            text = item?.groupName ?: ""
                        }

                        tvCtRm?.apply {
                            // Builds "coach | MM月dd日 start-end". Without a start date only the
                            // coach name is shown, and a missing start or end time leaves that
                            // side of the "-" blank.
                            val sbInfo = StringBuilder(item?.coachName ?: "")
                            if (item?.startDate?.isNotEmpty() == true) {
                                // Converts the lesson's "yyyy-MM-dd" start date into the "MM月dd日"
                                // display pattern.
                                val dateMdf = CSDateUtils.formatNormalDateWithPattern("MM月dd日", item.startDate, "yyyy-MM-dd")
                                sbInfo.append(" | ")
                                        .append(dateMdf).append(" ")
                                        .append(item.startTime ?: "").append("-").append(item.endTime ?: "")
                            }
                            text = sbInfo
                        }

                        val bCourseStatus = item?.courseStatus
                        // For statuses 6 to 9, the status tag replaces the remaining-count text.
                        // INVISIBLE rather than GONE keeps the count's space in the layout.
                        if (bCourseStatus == 6 || bCourseStatus == 7
                                || bCourseStatus == 8 || bCourseStatus == 9) {
                            tvStatusTag?.visibility = View.VISIBLE
                            tvRemain?.visibility = View.INVISIBLE
                        } else {
                            tvRemain?.visibility = View.VISIBLE
                            tvStatusTag?.visibility = View.GONE
                            tvRemain?.text = item?.surplusCountS ?: ""
                        }

                        // 不同状态共用这个按钮，只是样式不一样
                        tvButton?.apply {
                            text = item?.lessonStatusS ?: ""
                            setBackgroundResource(
                                    when (bCourseStatus) {
                                        0, 5 -> R.drawable.shape_corner14_ffd43f // 黄色
                                        6, 9 -> R.drawable.shape_corner12_solid_33be75 // 绿色
                                        7, 8 -> R.drawable.shape_corner12_solid_ffcecece // 灰色
                                        else -> R.drawable.shape_corner14_4affd43f // 半透明黄色
                                    }
                            )

                            // The colours are #RRGGBB or #AARRGGBB, so the fallback is the dark
                            // text colour at reduced alpha (4A), pairing with the translucent
                            // yellow background.
                            setTextColor(Color.parseColor(when (bCourseStatus) {
                                0, 5 -> "#3F3309"
                                6, 7, 8, 9 -> "#FFFFFF"
                                else -> "#4A3F3309"
                            }))

                        }

                        // A placeholder card hides its content with INVISIBLE, so it keeps a real
                        // card's size and shows only the empty frame.
                        if (item?.emptyOne == true) {
                            flEmpty?.visibility = View.VISIBLE
                            imgCover?.visibility = View.INVISIBLE
                            tvRsvType?.visibility = View.INVISIBLE
                            tvTitle?.visibility = View.INVISIBLE
                            tvCtRm?.visibility = View.INVISIBLE
                            tvRemain?.visibility = View.INVISIBLE
                            tvButton?.visibility = View.INVISIBLE
                        } else {
                            flEmpty?.visibility = View.GONE
                        }


                    }

                    override fun itemClickObtain(v: View?, item: GroupLessonBean?, position: Int) {
                        if (c is BaseActivityWrapperStandard) {
                            // Navigation needs an Activity context of that base type. A null item
                            // or a placeholder compares unequal to false, so neither opens
                            // anything.
                            if (item?.emptyOne == false) {
                                // The result comes back to the hosting activity under request code
                                // 80007, and the extras carry the lesson, template and coach ids
                                // plus a home-origin flag.
                                c.startActivityForResult(
                                        MainLGroupDetailActivity.obtain(c)
                                                .putExtra("courseId", item.id)
                                                .putExtra("templateId", item.templateId)
                                                .putExtra("isHome", true)
                                                .putExtra("coachId", item.coachId),
                                        80007)
                            }
                        }
                    }
                }
            }
        }
    }

}
