/*
 * Shows a bottom-anchored, full-width dialog listing course packages so the user can pick one to
 * reserve with. Callers chain with(), data(), selected() and listen(), then show(). initView reads
 * the list and the preselected id when the dialog is created. It moves the preselected package to
 * the top and blocks packages whose enabledState is 7. It then hands the list to a RecyclerView
 * adapter, whose clicks record the chosen row in indexSelected. Submit passes the chosen item to
 * the callback and dismisses the dialog.
 */
package cn.welviren.customer.util.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.bean.MinePacklsnDetail
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.CsSpanTypeface
import cn.welviren.customer.util.adapter.UnicoRecyListEmptyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSTextView
import cn.welviren.customer.widget.datepicker.CSDateUtils

/**
 * 描述：选择预约的课程包
 */
class CSBtmDialogReservePackCourse : CSBaseDialog() {

    /**
     * Set through listen(); while it is null, submit only dismisses the dialog.
     */
    private var listener: IDialogReservePackCourseCallback? = null
    /**
     * The same list instance is given to the adapter, so any reordering in initView changes the
     * rows on screen. data() refills this instance instead of replacing it.
     */
    private val data: ArrayList<MinePacklsnDetail> = arrayListOf()
    /**
     * A value of -1 means no row is chosen. Any other value is a position in data after initView
     * has reordered it, and submit uses it to index data directly.
     */
    var indexSelected: Int = -1
    /**
     * An empty string means no preselection. Set through selected().
     */
    private var selectedPackId: String = ""

    /**
     * On create dialog
     * @stub R.layout.dialog_reserve_pack_course
     * @param savedInstanceState Bundle?
     * @return Dialog (Mutable)
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.AppBottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = LayoutInflater.from(requireContext())
        // The view is inflated without a parent, so its root layout params are ignored. The window
        // attributes below set the width instead.
        val convertView = inflater.inflate(R.layout.dialog_reserve_pack_course, null, false)
        dialog.setContentView(convertView)
        dialog.setCanceledOnTouchOutside(true)

        //底部显示，宽度铺满
        val dialogWindow = dialog.window
        // The attributes are changed on a copy and then assigned back to the window, because that
        // assignment is what applies the bottom gravity and full width.
        dialogWindow?.let {
            val lp = dialog.window?.attributes
            lp?.gravity = Gravity.BOTTOM
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = lp
        }
        initView(convertView)
        return dialog
    }

    /**
     * Init view
     * @callby onCreateDialog
     * @param view View
     */
    fun initView(view: View) {
        view.findViewById<View>(R.id.dialog_reserve_pack_course_close).setOnClickListener {
            dismiss()
        }
        val btnSubmit = view.findViewById<CSTextView>(R.id.dialog_reserve_pack_btn_submit)
        btnSubmit.setOnClickListener {
            // Submit stays inert and shows a toast prompt until a row has been tapped or
            // preselected.
            if (indexSelected == -1) {
                CSToast.t(requireContext(), "请选择")
                return@setOnClickListener
            }
            listener?.onReservePackCourse(data[indexSelected])
            dismiss()
        }
        // An empty list gets one placeholder item built with -1, so the adapter still has a row to
        // render. Submit is hidden because there is nothing to reserve.
        if (data.isEmpty()) {
            data.add(MinePacklsnDetail(-1))
            btnSubmit.visibility = View.GONE
        } else {
            btnSubmit.visibility = View.VISIBLE
            // Collects the blocked packages (enabledState 7) only so they can be counted.
            val temp = arrayListOf<MinePacklsnDetail>()
            for (item: MinePacklsnDetail in data) {
                if (item.enabledState == 7) {
                    temp.add(item)
                }
            }
            // Submit is disabled and grey only when every package is blocked. For example, 3 of 3
            // blocked disables it, but 2 of 3 blocked leaves it enabled and yellow.
            if (temp.size == data.size) {
                btnSubmit.isEnabled = false
                btnSubmit.setBackgroundResource(R.drawable.shape_corner24_solid_c8c8c8)
                btnSubmit.setTextColor(rcolor(R.color.white))
            } else {
                btnSubmit.isEnabled = true
                btnSubmit.setBackgroundResource(R.drawable.shape_corner24_solid_ffd43f)
                btnSubmit.setTextColor(rcolor(R.color.black))
            }
        }
        //根据上页传过来的packId，默认选中
        if (selectedPackId.isNotEmpty()) {
            // Moves the first package whose id matches to the front. For example, [A, B, C] with
            // C's id becomes [C, A, B] and indexSelected becomes 0. A blocked match is still moved
            // but not selected. If nothing matches, the order is kept and indexSelected stays -1.
            data.firstOrNull { it.coursePackageId == selectedPackId }?.let {
                data.remove(it)
                data.add(0, it)
                if (data[0].enabledState != 7) {
                    indexSelected = 0
                }
            }
        }

        val listView = view.findViewById<RecyclerView>(R.id.dialog_reserve_pack_course_list)
        listView.layoutManager = LinearLayoutManager(requireContext())
        listView.adapter = object : UnicoRecyListEmptyAdapter<MinePacklsnDetail>(
            requireContext(),
            data,
            R.layout.item_main_home_recommend_pack_lsn
        ) {

            override fun emptyView(context: Context): FrameLayout = CSSysUtil.attachListEmptyView(
                this@CSBtmDialogReservePackCourse.requireContext(),
                0,
                "暂无可用课程包",
                250F
            )

            override fun convert(
                holder: UnicoViewsHolder?,
                item: MinePacklsnDetail?,
                position: Int,
                payloads: MutableList<Any>?
            ) {
                val vLine = holder?.getView<View>(R.id.item_main_home_recommend_packlsn_line)
                vLine?.visibility = View.VISIBLE

                val imgHeader = holder?.getView<CSImageView>(R.id.item_main_home_recommend_packlsn_header)
                val txtTitle = holder?.getView<CSTextView>(R.id.item_main_home_recommend_packlsn_title)
                val txtSubTitle = holder?.getView<CSTextView>(R.id.item_main_home_recommend_packlsn_subtitle)
                val txtUseTimes = holder?.getView<CSTextView>(R.id.item_main_home_recommend_packlsn_use_times)
                val flHang = holder?.getView<FrameLayout>(R.id.fl_home_pack_lsn_hang)
                imgHeader?.let {
                    CSImageLoader.display(
                        it,
                        Uri.parse(item?.productImg ?: ""),
                        R.mipmap.icon_place_holder_reactangle_corner5,
                        false,
                        true,
                        8
                    )
                }
                txtTitle?.maxLines = 1
                txtTitle?.ellipsize = TextUtils.TruncateAt.END
                txtTitle?.text = item?.courseName ?: ""
                // The selector drawable shows the checked or unchecked state from the title's
                // selected flag. Blocked rows replace it below with a fixed disabled radio icon.
                txtTitle?.setCompoundDrawables(null, null, rdr(R.drawable.selector_order_checkout_agreement), null)
                if (item?.enabledState == 7) {
                    txtTitle?.isEnabled = false
                    txtTitle?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_choose_item_radio_disable), null)
                    flHang?.visibility = View.VISIBLE
                } else {
                    txtTitle?.isEnabled = true
                    // Selection is recomputed on every bind by comparing this position with
                    // indexSelected. This is why notifyDataSetChanged after a click moves the
                    // check mark.
                    txtTitle?.isSelected = (this@CSBtmDialogReservePackCourse.indexSelected == position)
                    flHang?.visibility = View.GONE
                }
                val sbSubtitle = StringBuilder()
                // Only type 2 shows a remaining count (a null frequency shows 0). Every other type
                // is shown as unlimited.
                sbSubtitle.append(
                    if (item?.coursePackageType == 2) {
                        "团操课剩余${item.frequency ?: 0}次"
                    } else {
                        "不限次"
                    }
                ).append("\n")
                // Parses avlEndTime with the full date-time pattern and re-formats it to show only
                // the date.
                sbSubtitle.append(
                    "有效期至:${CSDateUtils.format(
                        CSDateUtils.parse(item?.avlEndTime, "yyyy-MM-dd HH:mm:ss").time,
                        "yyyy-MM-dd"
                    )}"
                )
                txtSubTitle?.text = sbSubtitle
                // Type 1 hides the deduction line. Other types show deductNum, with null treated
                // as 0.
                if (item?.coursePackageType == 1) {
                    txtUseTimes?.visibility = View.GONE
                } else {
                    txtUseTimes?.text = attachResultPrice(item?.deductNum?:0)
                    txtUseTimes?.visibility = View.VISIBLE
                }
            }

            // Each row's view type is its item's flagEmpty, which is how the placeholder item is
            // told apart from real packages.
            override fun itemViewType(position: Int): Int {
                return list[position].flagEmpty
            }

            // Taps on blocked packages are ignored. Any other tap replaces the previous choice,
            // and the full refresh clears the old check mark.
            override fun itemClickObtain(holder: UnicoViewsHolder?, view: View?, item: MinePacklsnDetail?, position: Int) {
                if (item?.enabledState == 7) {
                    return
                }
                indexSelected = position
                notifyDataSetChanged()
            }

        }
    }

    /**
     * 拼接扣费字符串
     * @param count Int
     * @return CharSequence
     */
    fun attachResultPrice(count: Int = 1): CharSequence {
        // Builds three spans: a bold 12sp red prefix, the count at 20sp in red with the
        // din_bold_alternate font through CsSpanTypeface, and the bold 12sp red unit string. For
        // example, count 2 renders the prefix, a large "2" and the unit.
        val spb = SpannableStringBuilder()
        val spTipStr = SpannableString("本次预约将扣除")
        spTipStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 12F)), 0, spTipStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spTipStr.setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 0, spTipStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spTipStr.setSpan(StyleSpan(Typeface.BOLD), 0, spTipStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spb.append(spTipStr)

        val sp2Money = SpannableString("$count")
        sp2Money.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 20F)), 0, sp2Money.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp2Money.setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 0, sp2Money.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp2Money.setSpan(CsSpanTypeface("", ResourcesCompat.getFont(requireContext(), R.font.din_bold_alternate), CSSysUtil.sp2px(requireContext(), 20F), rcolor(R.color.red_f13c3b)), 0, sp2Money.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spb.append(sp2Money)

        val spTimesStr = SpannableString(rstr(R.string.unit_times))
        spTimesStr.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(requireContext(), 12F)), 0, spTimesStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spTimesStr.setSpan(ForegroundColorSpan(rcolor(R.color.red_f13c3b)), 0, spTimesStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spTimesStr.setSpan(StyleSpan(Typeface.BOLD), 0, spTimesStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spb.append(spTimesStr)
        return spb
    }

    /**
     * Listen
     * @param listener IDialogReservePackCourseCallback
     * @return CSBtmDialogReservePackCourse
     */
    fun listen(listener: IDialogReservePackCourseCallback): CSBtmDialogReservePackCourse {
        // Returns this so the setters can be chained before show().
        this.listener = listener
        return this
    }

    /**
     * Data
     * @param d ArrayList<MinePacklsnDetail>
     * @return CSBtmDialogReservePackCourse
     */
    fun data(d: ArrayList<MinePacklsnDetail>): CSBtmDialogReservePackCourse {
        // Clears and refills the existing list rather than replacing it, so the adapter holds the
        // same instance. Later changes to d are not reflected here.
        if (data.isNotEmpty()) {
            data.clear()
        }
        data.addAll(d)
        return this
    }

    /**
     * Selected
     * @param packId String
     * @return CSBtmDialogReservePackCourse
     */
    fun selected(packId: String): CSBtmDialogReservePackCourse {
        // Only stored here; it takes effect when initView runs at dialog creation.
        selectedPackId = packId
        return this
    }

    /**
     * Show
     * @param fm FragmentManager
     */
    fun show(fm: FragmentManager) {
        // Uses the class simple name as the fragment tag.
        super.show(fm, this.javaClass.simpleName)
    }

    companion object {

        /**
         * Get instance
         * @return CSBtmDialogReservePackCourse
         */
        fun with(): CSBtmDialogReservePackCourse {
            return CSBtmDialogReservePackCourse()
        }
    }
}
