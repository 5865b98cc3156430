/*
 * Shows the detail page of one course package: init reads the package id from the launching Intent
 * or from a link's upId query parameter, shows empty placeholder rows and asks PackCoursePresenter
 * for the detail. The IPackDetail callbacks onPDetail and onFailed both end the loading state
 * started in init. onPDetail fills the cover, name, info rows, description images and price, then
 * arms the buy button. Pressing it asks MainHomePresenter whether the user holds a valid card for
 * the package's store, and then opens either checkout or a dialog pointing to the card purchase
 * page.
 */
package cn.welviren.customer.ui.home.packlsn

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.PackLsnDetail
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.MainBuyActivity
import cn.welviren.customer.ui.home.MainBuyType
import cn.welviren.customer.ui.home.tophome.MainHomePresenter
import cn.welviren.customer.ui.pay.PacklsnOrderCheckoutActivity
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.adapter.UnicoRecyAdapter
import cn.welviren.customer.util.adapter.UnicoViewsHolder
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSTextView

import kotlinx.android.synthetic.main.activity_packlsn_detail.*
import kotlinx.coroutines.launch

class PackLsnDetailActivity : BaseActivityWrapperStandard(), IPackDetail {

    /**
     * obtain puts the id under the "packId" key, which is the same key init reads back.
     */
    companion object {
        fun obtain(c: Context, packId: String): Intent {
            return Intent(c, PackLsnDetailActivity::class.java).putExtra("packId", packId)
        }
    }

    override fun layoutResId(): Int = R.layout.activity_packlsn_detail
    /**
     * Loads the package detail and reports back through the IPackDetail callbacks.
     */
    private val presenter = PackCoursePresenter()
    /**
     * Only used when the buy button is pressed, to check for a valid card at the package's store.
     */
    val checkerPresenter = MainHomePresenter()
    /**
     * Starts empty and is set once in init, before the detail request and before any range-list
     * click can read it.
     */
    private var packId = ""

    override fun init() {
        presenter.attach(this)
        checkerPresenter.attach(this)
        apd_title.leftImage()?.setOnClickListener { finish() }
        packId = intent.getStringExtra("packId") ?: ""
        // A link's data wins over the extra: a link ending in ?upId=42 sets packId to "42", and a
        // link without upId resets it to "" even when the extra was present.
        intent.data?.let { packId = it.getQueryParameter("upId") ?: "" }

        // Called with no detail, so each info row shows only its bold heading with an empty value
        // until onPDetail runs.
        setupPackCourseInfo()

        loading()
        presenter.packDetail(packId)
    }

    /**
     * A null or missing price falls back to 0.0, so the bar reads ¥ followed by whatever formatNum
     * makes of zero.
     */
    private fun setupBottomPrice(price: Double? = 0.0) {
        val priceStr = SpannableStringBuilder()
        val priceSym = SpannableString("¥")
        // The currency sign is drawn at 12sp and the number at 24sp, so the two parts of the same
        // label have different sizes.
        priceSym.setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this, 12f)), 0, priceSym.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        priceStr.append(priceSym)

        val priceNum = SpannableString(CSSysUtil.formatNum(price ?: 0.0, 0, false, true))
        priceNum.setSpan(
            AbsoluteSizeSpan(CSSysUtil.sp2px(this, 24f)),
            0,
            priceNum.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        priceStr.append(priceNum)
        apl_bottom_left.text = priceStr

        apl_bottom_btn_submit.text = rstr(R.string.packlsn_course_buy_now)
    }

    private fun styleCourseInfoEle(activity: PackLsnDetailActivity, head: String, tail: String): CharSequence {
        val ele = SpannableStringBuilder()
        val headSpan = SpannableString(head)
        headSpan.setSpan(
            ForegroundColorSpan(activity.rcolor(R.color.color_0c0c0c)),
            0, headSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        headSpan.setSpan(
            StyleSpan(Typeface.BOLD), 0, headSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ele.append(headSpan)

        val space3E = "　"
        ele.append("$space3E ")

        val tailSpan = SpannableString(tail)
        tailSpan.setSpan(
            ForegroundColorSpan(activity.rcolor(R.color.grey_515151)),
            0, tailSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ele.append(tailSpan)
        return ele
    }

    private fun setupPackCourseInfo(b: PackLsnDetail? = null) {
        apd_course_info_range.text = styleCourseInfoEle(this,
            rstr(R.string.packlsn_course_info_range),
            b?.obtainLsnRange(this) ?: "")
        apd_course_info_store.text = styleCourseInfoEle(this,
            rstr(R.string.packlsn_course_info_store),
            b?.storeName ?: "")
        apd_course_info_validay.text = styleCourseInfoEle(this,
            rstr(R.string.packlsn_course_info_validay),
            "购买后${b?.validDays ?: 0}天内有效")

        // The limit row is hidden only when subscribeLimit equals this exact string. A null detail
        // never matches, so before loading the row is visible with an empty value.
        if (b?.subscribeLimit == "D-99999999") {
            apd_course_info_limit.visibility = View.GONE
        } else {
            apd_course_info_limit.visibility = View.VISIBLE
            apd_course_info_limit.text = styleCourseInfoEle(this,
                rstr(R.string.packlsn_course_info_limit), b?.obtainLimit() ?: "")
        }

        // The listener captures the detail passed to this call, so before loading finishes it
        // opens the range list with an empty id. subscribeRange 3 maps to packType 1 and packageType
        // 2 maps to isTimesPack.
        apd_course_info_range_more.setOnClickListener {
            startActivity(PackLsnRangeListActivity.obtain(
                this,
                packId = b?.coursePackageId ?: "",
                packType = if (b?.subscribeRange == 3) 1 else 0,
                isTimesPack = b?.packageType == 2
            ))
        }
    }

    private fun setupPackDesc(b: PackLsnDetail?) {
        apd_pack_course_desc.text = b?.description ?: ""
        // This runs again on every onPDetail, so each time the list gets a new layout manager and
        // a new adapter built from that detail's descImgs, or from an empty list.
        apd_pack_course_desc_img_list.layoutManager = LinearLayoutManager(this)
        apd_pack_course_desc_img_list.isFocusable = false
        apd_pack_course_desc_img_list.adapter = object :
            UnicoRecyAdapter<String>(this, b?.descImgs ?: emptyList(), R.layout.template_item_simple_img_layout0) {
            override fun convert(holder: UnicoViewsHolder?, item: String?, position: Int, payloads: MutableList<Any>?) {
                (holder?.getView(R.id.template_item_simple_img) as CSImageView?)?.let {
                    // A null item is parsed as an empty Uri rather than skipped.
                    CSImageLoader.display(it, Uri.parse(item ?: ""))
                }
            }
        }
    }

    override fun onPDetail(b: PackLsnDetail?) {
        loadingHide()
        // The placeholder drawable covers an empty or failing thumb Uri.
        CSImageLoader.display(apd_cover, Uri.parse(b?.thumb ?: ""), R.mipmap.icon_place_holder_reactangle)
        apd_course_name.text = b?.name ?: ""
        apd_course_remain_type.text = b?.remainTypeName(this) ?: ""

        setupPackCourseInfo(b)
        setupPackDesc(b)
        // The bottom price uses salePrice, or 0.0 when the detail or the price is null.
        setupBottomPrice(b?.salePrice ?: 0.0)
        // The listener captures this call's b, so checkout always receives the detail from the
        // most recent onPDetail.
        apl_bottom_btn_submit.setOnClickListener {
            // The card check is a suspend call inside commonScope, so the loading indicator stays
            // up until the result returns.
            commonScope.launch {
                loading()
                val checkCard = checkerPresenter.checkAvailableCard(
                    b?.storeId ?: "",
                    CSLocalRepo.userIdBusi()
                )
                loadingHide()
                // Without a valid card, the dialog's right button opens the buy page on the
                // membership-card type and the left button only dismisses.
                if (!checkCard) {
                    CSDialogStandard.with()
                        .message("您无该店有效会籍卡，请先购买会籍卡")
                        .center()
                        .bleft(rstr(R.string.btn_cancel)) { fragment, _, _ -> fragment.dismiss() }
                        .bright("去购买") { fragment, _, _ ->
                            fragment.dismiss()
                            startActivity(MainBuyActivity.obtain(
                                this@PackLsnDetailActivity, MainBuyType.MSHIPCARD)
                            )
                        }
                        .show(supportFragmentManager)
                } else {
                    // Only reached when the card check returns true.
                    startActivity(PacklsnOrderCheckoutActivity.obtain(this@PackLsnDetailActivity, b))
                }
            }
        }
    }

    /**
     * Hides the loading started in init or by the buy button and shows the error's message as a
     * toast.
     */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        CSToast.t(this, e.message)
    }
}
