/*
 * Shows a block of coach lesson cards as one RecyclerView row: a header, with a nested list
 * beneath it. The outer adapter always reports one item, which it inflates from a wrapper layout.
 * On bind it builds the header from a string resource chosen by lsnType, plus headerVal when not
 * in history mode. It then puts a UnicoRecyAdapter over datas in the inner list, and that adapter
 * fills each card. A card's styling, notice line, history stamp and reserve button depend on
 * isHistory and on the bean's isUse, privateCourseType, isStoreAvailable and status fields. Taps
 * on the details text open MineLessonDetailActivity, and taps on the reserve button go to
 * onClickBtnReverse, which subclasses may override.
 */
package cn.welviren.customer.ui.mine

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.MineLessonListBean
import cn.welviren.customer.ui.home.LsnType
import cn.welviren.customer.ui.mine.product.lesson.MineLessonDetailActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils
import cn.welviren.customer.widget.round_img.CornerImageView

/**
 * datas is handed by reference to the inner adapter built on each bind. headerVal is shown in
 * parentheses only when isHistory is false. lsnType picks the header text, the course-type strings
 * and what is passed to the detail screen.
 */
open class MineAssetCoachAdapter(
        val c: Context,
        val datas: ArrayList<MineLessonListBean>,
        val headerVal: String = "",
        val isHistory: Boolean = false,
        val lsnType: LsnType = LsnType.COACH
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created once from the adapter's context and reused for every wrapper row this adapter
     * creates.
     */
    private val inflater = LayoutInflater.from(c)

    /**
     * Every viewType gets the same wrapper holder, because the adapter only ever has the one row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.item_mine_assets_board_content_wrapper, parent, false)
        return AssetCommWrapperViewHolder(itemView)
    }

    /**
     * Fixed at 1 whatever the size of datas. The individual lessons are items of the nested
     * RecyclerView, not of this adapter.
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Binding acts only on an AssetCommWrapperViewHolder. Each bind installs a new inner adapter,
     * so all cards are rebuilt whenever the outer row is rebound.
     */
    override fun onBindViewHolder(h: RecyclerView.ViewHolder, position: Int) {
        if (h is AssetCommWrapperViewHolder) {
            val sbHeader = StringBuilder()
            // When not in history mode with headerVal "3", the header reads as the coach or
            // swim-coach label followed by "(3)".
            sbHeader.append(c.resources.getString(
                    if (lsnType == LsnType.SWIMCOACH) {
                        R.string.mine_asset_board_type_swim_coach
                    } else {
                        R.string.mine_asset_board_type_coach
                    })
            )
            if (!isHistory) {
                sbHeader.append("($headerVal)")
            }
            h.tvHeader.text = sbHeader
            // A colour int of 0 has zero alpha, so the container is made transparent.
            h.childContainer.setBackgroundColor(0)
            // Each card is filled in convert. The holders are recycled, so every property set in
            // one branch is set again in the other branches.
            h.childRv.adapter = object : UnicoRecyAdapter<MineLessonListBean>(c, datas, R.layout.item_mine_lesson_lists) {
                override fun convert(holder: UnicoViewsHolder?, b: MineLessonListBean?, position: Int, payloads: MutableList<Any>?) {

                    //   item layout margin top
                    if (holder?.itemView != null) {
                        // Spacing goes only between cards. Position 0 gets no top margin and later
                        // cards get 10dp, so the list starts flush with the header.
                        var topMarginPx = 0
                        val lp = if (holder != null && holder.itemView != null) {
                            holder.itemView.layoutParams
                        } else null
                        if (lp is ViewGroup.MarginLayoutParams) {
                            topMarginPx = if (position == 0) {
                                0
                            } else {
                                CSSysUtil.dp2px(context, 10F)
                            }
                            lp.topMargin = topMarginPx
                        }
                        holder.itemView.layoutParams = lp as? ViewGroup.MarginLayoutParams
                    }

                    // The views are looked up by id with nullable casts. The background and logo
                    // views are later dereferenced with !!, so the item layout must contain them.
                    val ivLessonBg = holder?.getView(R.id.mine_lesson_bg) as CornerImageView?
                    val ivLessonLogo = holder?.getView(R.id.im_mine_lesson_logo) as CSImageView?
                    val tvLessonMoreDetails = holder?.getView(R.id.tv_item_lesson_list_more) as CSTextView?
                    val tvStoreName = holder?.getView(R.id.tv_mine_lesson_storeName) as CSTextView?
                    val tvLessonName = holder?.getView(R.id.tv_mine_lesson_coachName) as CSTextView?
                    val tvLessonInfo = holder?.getView(R.id.tv_mine_lesson_info) as CSTextView?
                    val tvLessonFrequency = holder?.getView(R.id.tv_my_lesson_frequency) as CSTextView?
                    val tvLessonValidDate = holder?.getView(R.id.tv_mine_lesson_no) as CSTextView?
                    val tvLessonCoachTag = holder?.getView(R.id.mine_lesson_coach_tag) as CSTextView?
                    val tvMainLessonListMent = holder?.getView(R.id.tvbg_mine_lesson_list_ment) as CSTextView?
                    val tvLessonListHangUp = holder?.getView(R.id.iv_lesson_list_hang_up) as ImageView?
                    val flLessonListHangUp = holder?.getView(R.id.fl_mine_lesson_hang_up) as FrameLayout?
                    val btnReverse = holder?.getView(R.id.item_mine_lesson_btn_reverse) as CSTextView?
                    var imLogo: ImageView? = holder?.getView(R.id.icon_mine_failure) as ImageView?

                    if (b?.payment == "9") {
                        // The tag view is shown only when payment equals the string "9", and it is
                        // hidden again for any other value because the view is recycled.
                        tvMainLessonListMent?.visibility = View.VISIBLE
                    } else {
                        tvMainLessonListMent?.visibility = View.GONE
                    }
                    // This adapter never shows the coach tag.
                    tvLessonCoachTag?.visibility = View.GONE
                    if (b?.status == 7) {
                        // Status 7 shows the hang-up overlay with the refund image. Any other
                        // status hides it.
                        flLessonListHangUp?.visibility = View.VISIBLE
                        tvLessonListHangUp?.setImageResource(R.mipmap.icon_mian_lesson_list_refund_hang_up)
                    } else {
                        flLessonListHangUp?.visibility = View.GONE
                    }
                    CSImageLoader.display(ivLessonLogo!!, Uri.parse(b?.logo ?: ""),
                            R.drawable.shape_oval_solid_eeeeee, true, false, 0, true)
                    CSImageLoader.display(ivLessonBg!!, Uri.parse(b?.productImg ?: ""),
                            R.mipmap.icon_place_holder_reactangle_corner5, false, true, 5)
                    tvStoreName?.text = b?.storeName
                    //           历史记录
                    if (isHistory) {
                        // History cards hide the notice line, dim the images to 70% opacity and
                        // grey out the text.
                        tvLessonValidDate?.visibility = View.GONE
                        ivLessonBg.alpha = 0.7F
                        tvMainLessonListMent?.alpha = 0.7F
                        tvLessonMoreDetails?.setTextColor(resColor(R.color.color_555550))
                        tvStoreName?.setTextColor(resColor(R.color.grey_999999))
                        tvLessonInfo?.setTextColor(resColor(R.color.grey_999999))
                        tvLessonName?.setTextColor(resColor(R.color.grey_999999))
                        // The remaining count is hard-coded to 0. With courseSum 12 the text reads
                        // "剩余0节/共计12节". The part before "/" is sized 15sp and the whole string is
                        // greyed.
                        val s = "剩余0节" + "/" + "共计${b?.courseSum}节"
                        val sb = SpannableString(s)
                        val size = ViewUtils.sp2px(context, 15F)
                        sb.setSpan(AbsoluteSizeSpan(size), 0, s.indexOf("/"), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                        val color = resColor(R.color.grey_999999)
                        sb.setSpan(ForegroundColorSpan(color), 0, s.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                        tvLessonFrequency?.text = sb
                        //           未失效的情况
                    } else {
                        //                   不可用
                        if (b != null && b.isUse == 0) {
                            // When isUse is 0, the line shows "不可用" in bold red 14sp with an icon,
                            // and a tap shows a toast about having no valid membership card.
                            tvLessonValidDate?.text = "不可用"
                            tvLessonValidDate?.visibility = View.VISIBLE
                            tvLessonValidDate?.setCompoundDrawables(rdr(R.mipmap.icon_enable_un), null, null, null)
                            tvLessonValidDate?.typeface = Typeface.DEFAULT_BOLD
                            tvLessonValidDate?.textSize = 14F
                            tvLessonValidDate?.setTextColor(resColor(R.color.red_f13c3b))
                            tvLessonValidDate?.setOnClickListener {
                                CSToast.t(context, "您无有效会籍卡,请购卡后使用")
                            }
                        } else {
                            //                    privateCourseType 为 2 时是多人课
                            var curCoachType = when(lsnType) {
                                // Both arms give the same result: true only when privateCourseType
                                // is 2. In the swim arm, the elvis on a null literal always yields
                                // its right-hand side.
                                LsnType.SWIMCOACH -> {
                                    null ?: when (b?.privateCourseType) { 2 -> true else -> false }
                                }
                                else -> {
                                    when (b?.privateCourseType) { 2 -> true else -> false }
                                }
                            }
                            if (curCoachType) {
                                // Multi-person courses show a grey 13sp hint to book through the
                                // store. The drawable and the click listener are cleared so
                                // nothing from a recycled card remains.
                                tvLessonValidDate?.text = "该课程需联系门店预约"
                                tvLessonValidDate?.setCompoundDrawables(null, null, null, null)
                                tvLessonValidDate?.typeface = Typeface.DEFAULT
                                tvLessonValidDate?.textSize = 13F
                                tvLessonValidDate?.setTextColor(resColor(R.color.grey_999999))
                                tvLessonValidDate?.visibility = View.VISIBLE
                                tvLessonValidDate?.setOnClickListener(null)
                            } else {
                                // The line is shown when isStoreAvailable is false. When it is
                                // true or null, the line is shown only for status 0 or 3. For
                                // example, isStoreAvailable true with status 5 hides it.
                                tvLessonValidDate?.visibility = when (b?.isStoreAvailable) {
                                    false -> {
                                        View.VISIBLE
                                    }
                                    else -> {
                                        when (b?.status) {
//                                                无效状态
                                            0 -> View.VISIBLE
//                                                会员自己取消
                                            3 -> View.VISIBLE
                                            else -> View.GONE
                                        }
                                    }
                                }

                                // The visibility just assigned doubles as the flag for setting the
                                // text and the listener. A hidden line keeps whatever text and
                                // listener it had before.
                                if (tvLessonValidDate?.visibility == View.VISIBLE) {
                                    tvLessonValidDate?.text = "不可预约"
                                    tvLessonValidDate?.setOnClickListener {
                                        // If isStoreAvailable is false, the tap shows tip0.
                                        // Otherwise status 0 and status 3 both show tip1. With
                                        // isStoreAvailable null and status 0, the tap takes the
                                        // else arm and shows tip1.
                                        when (b?.isStoreAvailable) {
//                                                未锁定门店时
                                            false -> {
                                                CSToast.t(context, resString(R.string.main_mine_coach_lesson_tip0))
                                            }
                                            else -> {
//                                                锁定门店时,并且是 无效状态
                                                if (b?.status == 0) {
                                                    CSToast.t(context, resString(R.string.main_mine_coach_lesson_tip1))
                                                }
//                                                    会员自己取消
                                                else if (b?.status == 3) {
                                                    CSToast.t(context, resString(R.string.main_mine_coach_lesson_tip1))
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        //                   颜色变化
                        ivLessonBg.alpha = 1F
                        // These are the normal-mode values that mirror the dimmed settings of the
                        // history branch: full opacity and darker text colours.
                        tvMainLessonListMent?.alpha = 1F
                        tvLessonMoreDetails?.setTextColor(resColor(R.color.color_555555))
                        tvStoreName?.setTextColor(resColor(R.color.color_555555))
                        tvLessonInfo?.setTextColor(resColor(R.color.color_555555))
                        tvLessonName?.setTextColor(resColor(R.color.black_0c0c0c))

                        // With frequency 3 and courseSum 10 the text reads "剩余3节/共计10节". Only
                        // "剩余3节" is sized 15sp and coloured red, and the rest keeps the view's own
                        // style.
                        val sb = "剩余${b?.frequency}节" + "/" + "共计${b?.courseSum}节"
                        val sb1 = SpannableString(sb)
                        val size = ViewUtils.sp2px(context, 15F)
                        sb1.setSpan(AbsoluteSizeSpan(size), 0, sb.indexOf("/"), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                        val color = resColor(R.color.red_f13c3b)
                        sb1.setSpan(ForegroundColorSpan(color), 0, sb.indexOf("/"),
                                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                        tvLessonFrequency?.text = sb1
                    }

                    //            课程名字
                    tvLessonName?.text = b?.courseName ?: ""

                    //            上课教练名 课程类型 有效期
                    SpannableStringBuilder()
                            .apply {
                                // The info text is built as three lines: coach name, course type
                                // and validity period. A missing name is appended as an empty
                                // string.
                                append("上课教练:")
                                append(b?.coachName ?: "")
                                append("\n")

                                // The course-type labels come from separate swim and coach string
                                // resources. In both, only privateCourseType 2 maps to the multi
                                // label and every other value maps to the single label.
                                if (lsnType == LsnType.SWIMCOACH) {
                                    append("课程类型:")
                                    append(when (b?.privateCourseType) {
                                        2 -> resString(R.string.main_swimlesson_multi_coach_type_multi)
                                        else -> resString(R.string.main_swimlesson_multi_coach_type_single)
                                    })
                                } else {
                                    append("课程类型:")
                                    append(when (b?.privateCourseType) {
                                        2 -> resString(R.string.main_lesson_multi_coach_type_multi)
                                        else -> resString(R.string.main_lesson_multi_coach_type_single)
                                    })
                                }
                                append("\n")

                                append("有效期:")
                                // The start and end texts are parsed with the pattern "yyyy-MM-dd
                                // HH:mm:ss" and then reformatted with "yyyy.MM.dd", so the time of
                                // day is dropped.
                                append(CSDateUtils.format(
                                        CSDateUtils.parse(b?.courseStartDateText ?: "", "yyyy-MM-dd HH:mm:ss").time,
                                        "yyyy.MM.dd"))
                                append("至")
                                append(CSDateUtils.format(
                                        CSDateUtils.parse(b?.courseEndDateText
                                                ?: "", "yyyy-MM-dd HH:mm:ss").time, "yyyy.MM.dd"))
                            }
                            .let {
                                tvLessonInfo?.text = it
                            }

                    //             更多
                    tvLessonMoreDetails!!.setOnClickListener {
                        // The detail screen receives the same bean, isHistory and lsnType used to
                        // draw this card.
                        context.startActivity(MineLessonDetailActivity.obtain(context, b, isHistory, lsnType))
                    }

                    //             历史课程图章
                    if (isHistory) {
                        // The stamp is chosen only in history mode: one image for status 5,
                        // another for status 8, and the failure image for every other status. In
                        // normal mode imLogo is left untouched.
                        when (b?.status) {
                            5 -> {
                                imLogo?.setImageResource(R.mipmap.icon_mian_hostory_refund)
                            }
                            8 -> {
                                imLogo?.setImageResource(R.mipmap.icon_lesson_hostory_makepover)
                            }
                            else -> {
                                imLogo?.setImageResource(R.mipmap.icon_failure_bg)
                            }
                        }
                    }

                    //            预约按钮
                    btnReverse?.visibility = when (b?.isStoreAvailable == true
                            && b.isUse == 1
                            && b.status != 0
                            && b.status != 3
                            && b.status != 4) {
                        // The button shows only when isStoreAvailable is true, isUse is 1, status
                        // is not 0, 3 or 4, and privateCourseType is not 2. For example, status 4
                        // or a multi-person course hides it.
                        false -> View.GONE
                        else -> {
                            when (b?.privateCourseType) {
                                2 -> View.GONE
                                else -> View.VISIBLE
                            }
                        }
                    }
                    // A tap passes this card's bean to onClickBtnReverse.
                    btnReverse?.setOnClickListener {
                        onClickBtnReverse(b)
                    }
                }
            }
        }
    }

    /**
     * The base implementation does nothing, so reservation taps have no effect unless a subclass
     * overrides it. The bean passed in can be null because convert receives it as nullable.
     */
    open fun onClickBtnReverse(b: MineLessonListBean?) {

    }
}
