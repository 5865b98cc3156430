/*
 * Shows a stored card product's details and lets the user start checkout for it. initPre works out
 * productId and storeId from intent extras or deep link query parameters, and may prefill
 * detailBean from a list item. init attaches the presenter, draws the card, info and price
 * sections from whatever detailBean holds, and then requests the detail. onSCDetail replaces
 * detailBean with the response and runs the same three setup methods again, so each of them must
 * cope with a null bean and with being called more than once. onFailed hides the loading indicator
 * and shows the error message in a toast.
 */
package cn.welviren.customer.ui.home.storedcard

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup

import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.ProductStoredCardDetailBean
import cn.welviren.customer.bean.ProductStoredCardListBean
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.MainHMStoreActivity
import cn.welviren.customer.ui.pay.StoredCardOrderCheckoutActivity
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.isNonEmpty
import kotlinx.android.synthetic.main.activity_stored_card_product_detail.*

/*
 * 储值卡详情： 通过列表进入，或者通过带 storeId 和 productId 查询参数的链接进入
 * */
class StoredCardProductDetailActivity : BaseActivityWrapperStandard(), IStoredCardDetail {

    companion object {

        /**
         * Used when opening from a list; the list bean lets the page draw card data at once,
         * before the detail request returns.
         */
        fun obtain(c: Context, preData: ProductStoredCardListBean?): Intent {
            return Intent(c, StoredCardProductDetailActivity::class.java)
                    .putExtra("preData", preData)
        }

        /**
         * Used when only the id is known; until the detail arrives, the sections show their null
         * defaults.
         */
        fun obtain(c: Context, productId: String): Intent {
            return Intent(c, StoredCardProductDetailActivity::class.java)
                    .putExtra("productId", productId)
        }
    }

    private val presenter = StoredCardPresenter()
    // Sent to the detail request as is; it is empty when no extra or link supplies a product id.
    private var productId: String = ""
    private var storeId: String = ""


    // This is the bean that is drawn on screen and the one handed to checkout; it is null until a
    // list item or the response sets it.
    private var detailBean: ProductStoredCardDetailBean? = null

    override fun initPre() {
        val preData = intent.getParcelableExtra<ProductStoredCardListBean?>("preData")
        // A list item wins over the plain productId extra.
        productId = if (preData != null) {
            detailBean = ProductStoredCardDetailBean()
            detailBean?.fromList(preData)
            preData.productId ?: ""
        } else {
            intent.getStringExtra("productId") ?: ""
        }

        // Query parameters of a link override both extras; a link with no productId parameter
        // resets productId to empty.
        if (intent.data != null) {
            storeId = intent.data?.getQueryParameter("storeId") ?: ""
            productId = intent.data?.getQueryParameter("productId") ?: ""
        }
        // An empty storeId, whether there is no link or the link lacks the parameter, falls back
        // to the locally saved current store.
        if (storeId.isEmpty()) storeId = CSLocalRepo.curStoreId()
    }

    override fun layoutResId(): Int {
        return R.layout.activity_stored_card_product_detail
    }

    override fun init() {

        // The presenter is attached before the request so its onSCDetail and onFailed callbacks
        // reach this view.
        presenter.attach(this)

        ascpd_title.leftImage()?.setOnClickListener { finish() }

        // The first pass draws the prefilled list data or the null defaults.
        setupCardInfo()
        setupBasicInfo()
        setupBottom()

        loading()
        presenter.storedCardDetail(productId, storeId)
    }

    private fun setupCardInfo() {
        ascpd_card_cover.apply {
            val lp = ascpd_card_cover.layoutParams
            // The cover height is 0.4985 times the screen width less 30dp; for example, a 1080px
            // screen at density 3 gives w = 990 and a height of 493.
            val w = resources.displayMetrics.widthPixels - CSSysUtil.dp2px(this@StoredCardProductDetailActivity, 30f)
            lp.height = (0.4985 * w).toInt()
            layoutParams = lp
        }

        ascpd_card_cover_bg.apply {
            val lp = ascpd_card_cover_bg.layoutParams
            // The background height uses the full screen width; for example, 1080 × 0.5386 gives
            // 581.
            lp.height = (resources.displayMetrics.widthPixels * 0.5386).toInt()
            layoutParams = lp
        }

        // A null bean skips this block, so the card area keeps whatever it showed before.
        detailBean?.apply {
            ascpd_card_cover.setImageResource(obtainCoverPer(true))
            ascpd_card_type.text = rstr(
                    if (isSupportOnlySingleStore()) R.string.stored_card_product_support_single_store
                    else R.string.stored_card_product_support_muilt_store)
            // In the returned triple, first is the background resource, second is the start
            // drawable and third is the text colour shared by the type label and the card name.
            obtainCardTypeStyle(this@StoredCardProductDetailActivity)
                    .apply {
                        //卡类型
                        ascpd_card_type.setBackgroundResource(first)
                        ascpd_card_type.setCompoundDrawables(second, null, null, null)
                        ascpd_card_type.setTextColor(third)
                        //卡名
                        ascpd_card_name.setTextColor(third)
                    }
            ascpd_card_name.text = cardName ?: ""
            ascpd_card_value.text = obtainCardValue(this@StoredCardProductDetailActivity)
        }
    }

    private fun setupBasicInfo() {
        //product desc
        ascpd_card_desc.text = detailBean?.cardDesc ?: ""

        //valid day
        ascpd_card_valid_day.eleEnd()?.apply {
            // A missing bean or a missing day count shows 0 days.
            val dd = detailBean?.validDays ?: 0
            text = SpannableString("购卡后${dd}天有效")
        }

        //use range
        ascpd_card_range.eleEnd()?.apply {
            text = detailBean?.obtainUseRange() ?: ""
        }

        //support store
        val supportStores = detailBean?.supportStores
        // With several stores, the row gets a more arrow and opens the store list, and the block
        // shows the current store. With one store, the block shows that store's name. With none,
        // the arrow is cleared and the block is hidden.
        if (isNonEmpty(supportStores)) {
            if (supportStores!!.size > 1) {
                ascpd_card_support_store.eleEnd()?.setCompoundDrawables(null, null, rdr(R.mipmap.icon_more), null)
                ascpd_card_support_store.setOnClickListener {
                    startActivity(MainHMStoreActivity.obtain(this, false)
                            .putParcelableArrayListExtra("store", ArrayList(detailBean?.supportStores ?: emptyList())))
                }
                // This name comes from local storage, not from supportStores.
                ascpd_card_support_store_block.text = CSLocalRepo.curStoreName()
            } else {
                ascpd_card_support_store_block.text = supportStores?.get(0)?.storeName ?: ""
            }
            ascpd_card_support_store_block.visibility = View.VISIBLE
        } else {
            ascpd_card_support_store.eleEnd()?.setCompoundDrawables(null, null, null, null)
            ascpd_card_support_store_block.visibility = View.GONE
        }

        // The right margin is 30dp when the more arrow is shown and 15dp otherwise.
        ascpd_card_support_store_block.apply {
            val mlp = layoutParams as ViewGroup.MarginLayoutParams
            mlp.rightMargin = CSSysUtil.dp2px(this@StoredCardProductDetailActivity,
                    if (isNonEmpty(supportStores) && supportStores!!.size > 1) 30f else 15f)
            layoutParams = mlp
        }
    }

    private fun setupBottom() {
        // The price reads as a 12sp "¥" followed by the sell price at 20sp.
        val bSelf = SpannableStringBuilder()

        //银子标
        val sp = SpannableString("¥").apply {
            setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@StoredCardProductDetailActivity, 12f)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        bSelf.append(sp)
        // A missing bean or price is formatted from 0.0.
        val sf = CSSysUtil.formatNum(detailBean?.sellPrice ?: 0.0, 0, false, true)
        SpannableString(sf).apply {
            setSpan(AbsoluteSizeSpan(CSSysUtil.sp2px(this@StoredCardProductDetailActivity, 20f)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.also { bSelf.append(it) }
        apl_bottom_left.text = bSelf

        apl_bottom_btn_submit.text = rstr(R.string.stored_card_product_detail_buy)
        apl_bottom_btn_submit.setOnClickListener {
            // Tapping does nothing while detailBean is null.
            if (detailBean != null) startActivity(StoredCardOrderCheckoutActivity.obtain(this, detailBean!!))
        }
    }

    // A null response clears detailBean; the card area then stays as it was, while the info rows
    // and the price reset to their defaults.
    override fun onSCDetail(b: ProductStoredCardDetailBean?) {
        loadingHide()
        detailBean = b
        setupCardInfo()
        setupBasicInfo()
        setupBottom()
    }

    override fun onFailed(e: Throwable, code: Int) {
        // Hiding the indicator here keeps it from staying on after a failed request; content
        // already drawn stays on screen.
        loadingHide()
        CSToast.t(this, e.message)
    }
}
