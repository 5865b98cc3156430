/*
 * Binds each course bean into a row of item_mine_lesson_lists, setting tags, images, dimming, text
 * colours and the remaining-lessons line from the bean's fields. The base adapter calls convert
 * for each data row and uses itemViewType (the bean's flagEmpty) to pick between a data row and
 * the empty view built by emptyView. onBindViewHolder then gives the empty holder a tap that opens
 * the coach-course purchase screen. Holders are reused, so convert sets visibility, alpha, colour
 * and listeners in both branches of each check. Subclasses handle the self-booking button by
 * overriding onClickBtnReverse.
 */
package cn.welviren.customer.ui.mine.adapter

import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cn.welviren.customer.R
import cn.welviren.customer.bean.home.MineLessonListBean
import cn.welviren.customer.ui.home.MainBuyActivity
import cn.welviren.customer.ui.home.MainBuyType
import cn.welviren.customer.ui.mine.product.lesson.MineLessonUseActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CSViewUtils
import cn.welviren.customer.util.CsImgLoader
import cn.welviren.customer.util.ViewUtils
import cn.welviren.customer.util.adapter.BaseViewHolder
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils
import cn.welviren.customer.widget.round_img.CornerImageView

/**
 * 我的课程-列表
 */

open class MineLessonAdapter
    : UnicoRecyListEmptyAdapter<MineLessonListBean> {

    // Holds the same list reference that the constructor hands to the base adapter.
    val datas: ArrayList<MineLessonListBean>
    var type = 0

    // Passes the row layout to the base adapter, which inflates it for every data row.
    constructor(c: Context, datas: ArrayList<MineLessonListBean>)
            : super(c, datas, R.layout.item_mine_lesson_lists) {
        this.datas = datas
    }

    // Fills one row. The unusable case returns early, so the booking label checks near the end
    // only run for usable courses.
    override fun convert(holder: UnicoViewsHolder?, b: MineLessonListBean?, position: Int, payloads: MutableList<Any>) {

        val mLessonBg = holder?.getView<CornerImageView>(R.id.mine_lesson_bg)
        val logo = holder?.getView<CSImageView>(R.id.im_mine_lesson_logo)
        val listMore = holder?.getView<CSTextView>(R.id.tv_item_lesson_list_more)
        val mStoreName = holder?.getView<CSTextView>(R.id.tv_mine_lesson_storeName)
        val mCoachName = holder?.getView<CSTextView>(R.id.tv_mine_lesson_coachName)
        val courseInfo = holder?.getView<CSTextView>(R.id.tv_mine_lesson_info)
        val frequency = holder?.getView<CSTextView>(R.id.tv_my_lesson_frequency)
        val lessonNo = holder?.getView<CSTextView>(R.id.tv_mine_lesson_no)
        val coachLevel = holder?.getView<CSTextView>(R.id.mine_lesson_coach_tag)
        val mTvLesMent = holder?.getView<CSTextView>(R.id.tvbg_mine_lesson_list_ment)
        val mIvHangUp = holder?.getView<ImageView>(R.id.iv_lesson_list_hang_up)
        val mRlHangUp = holder?.getView<FrameLayout>(R.id.fl_mine_lesson_hang_up)
        val btnReverse = holder?.getView<CSTextView>(R.id.item_mine_lesson_btn_reverse)


        // The payment tag shows only when payment equals "9"; any other value hides it again on a
        // reused row.
        if (b?.payment == "9") {
            mTvLesMent?.visibility = View.VISIBLE
        } else {
            mTvLesMent?.visibility = View.GONE
        }

        // An empty coachLevel hides the level tag; any other value is shown as the tag text.
        if (b?.coachLevel == "") {
            coachLevel?.visibility = View.GONE
        } else {
            coachLevel?.visibility = View.VISIBLE
            coachLevel?.text = b?.coachLevel
        }

        // Status 7 shows the hang-up overlay with the refund hang-up icon; every other status
        // hides the overlay.
        if (b?.status == 7) {
            mRlHangUp?.visibility = View.VISIBLE
            mIvHangUp?.setImageResource(R.mipmap.icon_mian_lesson_list_refund_hang_up)
        } else {
            mRlHangUp?.visibility = View.GONE
        }


        // A null logo becomes an empty string before parsing, and the oval drawable is passed as
        // the fallback image.
        CSImageLoader.display(
                logo!!, Uri.parse(b?.logo ?: ""), R.drawable.shape_oval_solid_eeeeee,
                true
        )

        //根据教练性别 设置教练背景
        CsImgLoader.instance().displayImgAsBitmap(
                this.context,
                b?.coachPic,
                mLessonBg,
                if (b?.isfamale == true)
                    R.mipmap.icon_defualt_famales else R.mipmap.icon_default_males
        )

        //店家名称
        mStoreName?.text = b?.storeName

        //判断 是否可用 1可用 0不可用
        if (b?.isUse == 0) {
            // Unusable course: shows the 不可用 label, dims the background and payment tag to 0.7
            // alpha and greys the texts; tapping the label shows a toast about a valid membership
            // card.
            lessonNo?.text = "不可用"
            lessonNo?.visibility = View.VISIBLE
            lessonNo?.setOnClickListener {
                CSToast.t(context, "您无有效会籍卡,请购卡后使用")
            }
            mLessonBg?.alpha = 0.7f
            mTvLesMent?.alpha = 0.7f
            listMore?.setTextColor(resColor(R.color.color_555550))
            mStoreName?.setTextColor(resColor(R.color.grey_999999))
            courseInfo?.setTextColor(resColor(R.color.grey_999999))
            mCoachName?.setTextColor(resColor(R.color.grey_999999))


            // Builds "剩余{frequency}节/共计{courseSum}节". With frequency 3 and courseSum 10 the text
            // is "剩余3节/共计10节"; "/" sits at index 4, so indices 0–3 get the larger size.
            val ss = SpannableString(
                    StringBuilder().apply {
                        append("剩余").append(b?.frequency).append("节")
                        append("/共计").append(b?.courseSum).append("节")
                    }
            )
            // The span takes pixels, so 15sp is converted for the device's scale before use.
            val size = ViewUtils.sp2px(context, 15f)
            ss.setSpan(
                    AbsoluteSizeSpan(size),
                    0,
                    ss.indexOf("/"),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // In the unusable case the whole text is greyed, including the total after "/".
            ss.setSpan(
                    ForegroundColorSpan(resColor(R.color.grey_999999)),
                    0,
                    ss.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            frequency?.text = ss



        } else {
            lessonNo?.visibility = View.GONE
            // Clears the toast listener a reused holder may still carry from an unusable course.
            lessonNo?.setOnClickListener(null)
            mLessonBg?.alpha = 1f
            mTvLesMent?.alpha = 1f
            listMore?.setTextColor(resColor(R.color.color_555555))
            mStoreName?.setTextColor(resColor(R.color.color_555555))
            mCoachName?.setTextColor(resColor(R.color.black_0c0c0c))
            courseInfo?.setTextColor(resColor(R.color.color_555555))

            val ss = SpannableString(
                    StringBuilder().apply {
                        append("剩余").append(b?.frequency).append("节")
                        append("/共计").append(b?.courseSum).append("节")
                    }
            )
            val size = ViewUtils.sp2px(context, 15f)
            ss.setSpan(
                    AbsoluteSizeSpan(size),
                    0,
                    ss.indexOf("/"),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Only the remaining-count part before "/" is coloured yellow; the total keeps the
            // view's own colour.
            ss.setSpan(
                    ForegroundColorSpan(resColor(R.color.color_ffd43f)),
                    0,
                    ss.indexOf("/"),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            frequency?.text = ss
        }

        //教练名称
        mCoachName?.text = b?.coachName
        //课程信息
        courseInfo?.text = StringBuilder().apply {
            // Three lines: course name, single-lesson length in minutes, and the validity range.
            // Both dates are parsed with "yyyy-MM-dd HH:mm:ss" and reformatted as "yyyy.MM.dd",
            // joined by 至.
            append(b?.courseName).append("\n")
            append("单节时长:").append(b?.courseTime).append("分钟").append("\n")
            append("有效期:").append(
                    CSDateUtils.format(
                            CSDateUtils.parse(
                                    b?.courseStartDateText ?: "",
                                    "yyyy-MM-dd HH:mm:ss"
                            ).time, "yyyy.MM.dd"
                    )
            ).append("至")
            append(
                    CSDateUtils.format(
                            CSDateUtils.parse(
                                    b?.courseEndDateText ?: "",
                                    "yyyy-MM-dd HH:mm:ss"
                            ).time,
                            "yyyy.MM.dd"
                    )
            )
        }
        //查看更多
        listMore!!.setOnClickListener {

            // Opens the course-usage screen and passes the course id under the "lesson_id" extra.
            context.startActivity(
                    MineLessonUseActivity
                            .obtain(context)
                    .putExtra("lesson_id", b?.courseId)

            )
        }
        //自助预约
        btnReverse?.visibility = if (
                b?.isStoreAvailable == true && b?.isUse == 1 &&
                b?.status != 0 && b?.status != 3 && b?.status != 4
        )
            View.VISIBLE else View.GONE
        // The button shows only when the store is available, isUse is 1 and status is not 0, 3 or
        // 4. Taps pass the bean to onClickBtnReverse.
        btnReverse?.setOnClickListener {
            onClickBtnReverse(b)
        }
        //预约判断

        //判断是否可预约
        if (b?.isUse == 0) {
            // Keeps the 不可用 label and its toast set above; the code below would otherwise replace
            // them with the booking label.
            return
        }
        // A null isStoreAvailable counts as available. The label shows when the store is
        // explicitly unavailable or status is 0 or 3. For example, an available store with status
        // 3 shows 不可预约.
        lessonNo?.visibility = if (b?.isStoreAvailable != false
                && b?.status != 0 && b?.status != 3)
            View.GONE else View.VISIBLE
        if (lessonNo != null && lessonNo.visibility == View.VISIBLE) {
            lessonNo.text = "不可预约"
            // Store unavailability is checked first, so when both conditions hold the tap shows
            // tip0 rather than tip1.
            lessonNo.setOnClickListener {
                if (b?.isStoreAvailable == false) {
                    CSToast.t(context, resString(R.string.main_mine_coach_lesson_tip0))
                } else if (b?.status == 0 || b?.status == 3) {
                    CSToast.t(context, resString(R.string.main_mine_coach_lesson_tip1))
                }
            }
        }




    }


    // The bean's flagEmpty is returned as the view type, so the base adapter decides from the data
    // whether a position is the empty placeholder.
    override fun itemViewType(position: Int): Int =
            list[position].flagEmpty

    // Empty-state view with its tip text and a visible bottom button labelled for buying private
    // coaching courses.
    override fun emptyView(context: Context?): FrameLayout =
            CSViewUtils.createEmptyView(
                    context!!,
                    emptyTip = "您的私教课已上完~",
                    bottomS = "购买私教课"
                    ,bottomIsVisible = true
            )

    // Left empty: row taps are handled by the per-view listeners set in convert.
    override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MineLessonListBean?, position: Int) {

    }

    // Runs the base binding first, then, only for the empty-view holder, makes empty_look_more
    // open the purchase screen in coach mode.
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is UnicoRecyListEmptyAdapter<*>.VhEmpty) {
            holder.itemView.findViewById<CSTextView>(R.id.empty_look_more).setOnClickListener {
                context.startActivity(MainBuyActivity.obtain(context, MainBuyType.COACH))
            }
        }
    }

    // Does nothing by default; subclasses override it to act on the self-booking button for the
    // row's bean.
    open fun onClickBtnReverse(b: MineLessonListBean?) {

    }




}
