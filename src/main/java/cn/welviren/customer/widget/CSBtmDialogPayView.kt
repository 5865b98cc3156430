/*
 * Shows a bottom sheet where the user picks WeChat or Alipay to pay an order, or is told that
 * online payment is closed and can call the store. Callers build it with with(...) and the chained
 * setters, then call show(fm). The setters must run before the view is created, because
 * onViewCreated reads isEnablePay, orderStoreId and orderClubId. onViewCreated asks
 * CommonPresenter for the store's payment settings, and the callback shows rows and tags each one
 * with a channel string, then ends in enablePay or disablePay. checkPayType turns the checked
 * radio and that row's tag into the numeric payType handed to the listener's toNativePay.
 */
package cn.welviren.customer.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import cn.welviren.customer.R
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.common.PaymentSettings
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.home.MainBMembershipDetailActivity
import cn.welviren.customer.ui.home.MainCoachLessonDetailActivity
import cn.welviren.customer.ui.main.CommonPresenter
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.util.common.StorePaymentKeys
import cn.welviren.customer.util.dialog.CSDialogStandard

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlinx.android.synthetic.main.dialog_pay_select.*

/**
 * 选择支付方式弹框
 */
class CSBtmDialogPayView() : BottomSheetDialogFragment(), IBaseView {
	// Used to finish the parent, to start the detail activities and to get supportFragmentManager;
	// the close confirmation casts it to AppCompatActivity, so another Activity type throws there.
	lateinit var cont: Activity
	var price = ""
	// Chooses where "放弃" navigates: 1 opens membership detail with cardId, 2 opens coach lesson
	// detail with upId, coachId and priceId, and any other value opens nothing.
	var pType = 1

	// The fragment manager re-creates a shown sheet after a restore through the no-argument
	// constructor; that copy has no order or listener and closes in onCreate.
	constructor(cont: Activity, price: String, pType: Int = 1) : this() {
		this.cont = cont; this.price = price; this.pType = pType
	}

	companion object {
		fun with(cont: Activity, price: String, pType: Int = 1) = CSBtmDialogPayView(cont, price, pType)
	}

	/** Whose product an order pays for: the club (membership) or a coach. */
	enum class PayClass { MEMBER, COACH }


	//会员卡ID
	private var cardId: Long? = null
	//课程参数
	private var coachId: Long? = null
	private var upId: Long? = null
	private var priceId: String? = null
	private var lisener: GzBtmDialogPayLisener? = null
	// Starts as 7, the union WeChat mini-program code; checkPayType leaves it unchanged when
	// WeChat is checked but its row has no known tag.
	private var payType = 7
	private var isNeedFinishParentActivity = true
	// When false, onViewCreated skips the settings request and goes straight to disablePay.
	private var isEnablePay: Boolean = true
	// 俱乐部联系电话
	private var storeContact: String = ""
	// 不可支付 提示语
	private var msgWidthDisabledPay: String = ""

	private val commonPresenter = CommonPresenter()
	// Both ids are read from CSLocalRepo when the object is built; the orderStoreId and
	// orderClubId setters override them and turn null into "".
	private var orderStoreId: String = CSLocalRepo.curStoreId()
	private var orderClubId: String = CSLocalRepo.clubId()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(STYLE_NORMAL, R.style.BtmSheet)
		if (savedInstanceState != null) dismiss()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.dialog_pay_select, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		commonPresenter.attach(this)
		dialog!!.setCanceledOnTouchOutside(false)
		// Fixes the sheet height at 47% of the screen, e.g. a 2000 px high screen gives 940 px.
		layout_root.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (CSSysUtil.getScreenSizeHeight(requireContext()) * 0.47f).toInt())
		// Both rows start hidden and only the settings callback can show them; WeChat is
		// pre-checked so checkPayType reads the WeChat tag until Alipay is clicked.
		rb_wechat.isChecked = true
		rl_wechat.visibility = View.GONE
		rl_zfb.visibility = View.GONE
		rl_wechat.setOnClickListener {
			rb_zfb.isChecked = false
			rb_wechat.isChecked = true
			this@CSBtmDialogPayView.checkPayType()
		}
		rl_zfb.setOnClickListener {
			rb_wechat.isChecked = false
			rb_zfb.isChecked = true
			this@CSBtmDialogPayView.checkPayType()
		}

		if (this@CSBtmDialogPayView.isEnablePay) {
			commonPresenter.checkPaymentSettings(
					orderStoreId,
					arrayListOf(
							StorePaymentKeys.UNION_ENABLE.keyName,
							StorePaymentKeys.UNION_ONLINE.keyName,
							StorePaymentKeys.UNION_WECHAT.keyName,
							StorePaymentKeys.UNION_ALIPAY.keyName,
							StorePaymentKeys.WXPAY_ENABLE.keyName,
							StorePaymentKeys.WXPAY_APP.keyName,
							StorePaymentKeys.ALIPAY_STATUS.keyName,
							StorePaymentKeys.ALIPAY_APP.keyName
					)) {
				// 根据配置判断 哪些可以支付 哪些不可支付
				if (
						this@CSBtmDialogPayView.checkPaymentEnable(StorePaymentKeys.UNION_ENABLE, it) &&
						this@CSBtmDialogPayView.checkPaymentEnable(StorePaymentKeys.UNION_ONLINE, it)
				) {
					// 申速支付
					CSLogger.e(this, "checkPaymentEnable union")
					// Reached only when UNION_ENABLE and UNION_ONLINE are both true; a key missing
					// from the list counts as false.
					val isUnionAliPayEnable = checkPaymentEnable(StorePaymentKeys.UNION_ALIPAY, it)
					val isUnionWxPayEnable = checkPaymentEnable(StorePaymentKeys.UNION_WECHAT, it)
					val isWxPayEnable = checkPaymentEnable(StorePaymentKeys.WXPAY_ENABLE, it)

					CSLogger.e(this, "isUnionAliPayEnable: $isUnionAliPayEnable  isUnionWxPayEnable:$isUnionWxPayEnable  isWxPayEnable:$isWxPayEnable")

					// With no WeChat or Alipay channel at all, the sheet is disabled and the
					// return skips the shared visibility check further down.
					if (!(isUnionWxPayEnable || isWxPayEnable || isUnionAliPayEnable)) {
						disablePay() // 申速'支付宝、微信'均不可支付
						return@checkPaymentSettings
					}

					if (isUnionWxPayEnable) {
						// 支持申速 判断门店是否支持小程序, 不支持则需要联系门店
						val pWx = commonPresenter.checkStorePayEnable(orderClubId, orderStoreId, 1)
						if (!pWx.first) {
							val isWxPayNativeEnable = it.firstOrNull { it1 -> it1.parameter == StorePaymentKeys.WXPAY_APP.keyName }?.isTrue()
									?: false
							if (isWxPayEnable && isWxPayNativeEnable) {
								// 门店不支持小程序支付, 改用原生微信支付
								rl_wechat.visibility = View.VISIBLE
								rl_wechat.tag = "wx_pay"
							} else {
								// 支持申速,不支持申速支付 需要联系门店
								storeContact = pWx.second
								rl_wechat.visibility = View.GONE
							}
						} else {
							rl_wechat.visibility = View.VISIBLE
							rl_wechat.tag = "union_wx_miniapp"
						}
					} else {
						// 无申速: 使用普通微信支付进行支付
						if (isWxPayEnable) {
							val isWxPayNativeEnable = it.firstOrNull { it1 -> it1.parameter == StorePaymentKeys.WXPAY_APP.keyName }?.isTrue()
									?: false
							if (isWxPayNativeEnable) {
								rl_wechat.visibility = View.VISIBLE
								rl_wechat.tag = "wx_pay"
							}
						}
					}
					if (isUnionAliPayEnable) {
						// 设置支付宝可支付, 判断门店是否支持小程序,不支持显示不可支付并需要联系门店
						val pZfb = commonPresenter.checkStorePayEnable(orderClubId, orderStoreId, 1)
						if (pZfb.first) {
							rl_zfb.visibility = View.VISIBLE
							rl_zfb.tag = "union_ali_miniapp"
						} else {
							storeContact = pZfb.second
							rl_zfb.visibility = View.GONE
						}
						// The divider follows the WeChat row only inside the union Alipay case;
						// otherwise it keeps its earlier state.
						v_div.visibility = if (rl_wechat.visibility == View.VISIBLE) {
							View.VISIBLE
						} else {
							View.GONE
						}
					}
				} else {
					// 非申速: 原生微信、支付宝支付
					val isWxPayEnable = checkPaymentEnable(StorePaymentKeys.WXPAY_ENABLE, it)
					val isWxPayNativeEnable = it.firstOrNull { it1 -> it1.parameter == StorePaymentKeys.WXPAY_APP.keyName }?.isTrue()
							?: false
					val isAliPayEnable = checkPaymentEnable(StorePaymentKeys.ALIPAY_STATUS, it)
					val isAliPayNativeEnable = it.firstOrNull { it1 -> it1.parameter == StorePaymentKeys.ALIPAY_APP.keyName }?.isTrue()
							?: false
					CSLogger.e(this, "isHasWxNative: $isWxPayEnable $isWxPayNativeEnable isHasAlipayNative:$isAliPayEnable $isAliPayNativeEnable ")
					// This branch only sets tags; the rows become visible through enablePay(0),
					// (1) or (2), and if none applies both stay hidden and the check below
					// disables payment.
					if (isWxPayEnable && isWxPayNativeEnable) {
						// 使用原生微信支付
						rl_wechat.tag = "wx_pay"
					}
					if (isAliPayEnable && isAliPayNativeEnable) {
						// 使用原生支付宝支付
						rl_zfb.tag = "alipay_app"
					}
					if (isWxPayEnable && isWxPayNativeEnable && isAliPayEnable && isAliPayNativeEnable) {
						// 微信、支付宝 均可支付
						enablePay(0)

					} else if (isWxPayEnable && isWxPayNativeEnable) {
						// 仅微信可支付
						enablePay(1)
					} else if (isAliPayEnable && isAliPayNativeEnable) {
						// 仅支付宝可支付
						enablePay(2)
					}
				}

				// Shared by both branches: e.g. union with only WeChat visible clicks rl_wechat,
				// which checks rb_wechat and sets payType, then enablePay(null) keeps the
				// visibility.
				if (rl_zfb.visibility != View.VISIBLE && rl_wechat.visibility != View.VISIBLE) {
					disablePay()
				} else {
					when {
						// performClick runs the row's listener, so radios and payType are set as a
						// user tap would; WeChat wins when both rows show.
						rl_wechat.visibility == View.VISIBLE -> rl_wechat.performClick()
						rl_zfb.visibility == View.VISIBLE -> rl_zfb.performClick()
					}
					// null keeps whatever rows the branches above made visible, including after
					// enablePay(0, 1 or 2) in the non-union branch.
					enablePay(null)
				}
			}
		} else {
			disablePay()
		}
	}

	// When no message was set through msgWithDisabledPay(), this fills msgWidthDisabledPay with
	// the isOrder = true text.
	private fun disablePay() {
		if (msgWidthDisabledPay.isEmpty()) msgWithDisabledPay(true)

		tv_title.text = "温馨提示"
		tv_pay.text = "联系门店"
		layout_tmp_pay.visibility = View.VISIBLE
		rl_wechat.visibility = View.GONE
		rl_zfb.visibility = View.GONE
		v_div.visibility = View.GONE
		tv_next_title.text = msgWidthDisabledPay
		// Closing the disabled sheet also finishes the parent unless
		// donotNeedFinishParentActivity() was called.
		iv_close.setOnClickListener {
			dismiss()
			if (isNeedFinishParentActivity) {
				cont.finish()
			}
		}
		tv_pay.setOnClickListener {
			// With no contact from the caller or from checkStorePayEnable, only a toast is shown.
			if (storeContact.isEmpty()) {
				CSToast.t(requireContext(), "暂无联系方式")
				return@setOnClickListener
			}
			CSSysUtil.callMobile(requireContext(), storeContact)
		}
	}

	// Internal layout switch, separate from the public enablePay(Boolean) overload that only sets
	// isEnablePay.
	private fun enablePay(type: Int?) {
		tv_title.text = "选择支付方式"
		layout_tmp_pay.visibility = View.GONE
		when (type) {
			null -> {
				// 保持当前显示状态
			}
			0 -> {
				rl_wechat.visibility = View.VISIBLE
				rl_zfb.visibility = View.VISIBLE
				v_div.visibility = View.VISIBLE
			}
			1 -> {
				rl_wechat.visibility = View.VISIBLE
				rl_zfb.visibility = View.GONE
				v_div.visibility = View.GONE
			}
			else -> {
				rl_wechat.visibility = View.GONE
				rl_zfb.visibility = View.VISIBLE
				v_div.visibility = View.GONE
			}
		}

		tv_pay.text = "确认支付¥$price"
		// Re-reads the selection before paying; with no listener nothing happens and the sheet
		// stays open.
		tv_pay.setOnClickListener {
			this.checkPayType()
			lisener?.let { it.toNativePay(payType); dismiss() }
		}
		iv_close.setOnClickListener {
			// Asks before abandoning; SINGLE_TOP with CLEAR_TOP reuses a detail activity already
			// on the back stack instead of stacking a new one.
			CSDialogStandard.with().message("订单在1小时内未付款将被取消\n请尽快完成支付。").center()
					.title("确认放弃订单?").bleft("放弃") { f, _, _ ->
						f.dismiss()
						if (pType == 1) {
							// Without setCardId the id passed is the text "null".
							cont.startActivity(MainBMembershipDetailActivity.obtain(cont, cardId.toString())
									.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
							)
						} else if (pType == 2) {
							cont.startActivity(MainCoachLessonDetailActivity.obtain(cont)
									.putExtra("upId", upId)
									.putExtra("coachId", coachId)
									.putExtra("priceId", priceId)
									.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
							)
						}
						this.dismiss()
						if (isNeedFinishParentActivity) {
							cont.finish()
						}
					}.bright("继续支付") { f, _, _ ->
						this.checkPayType()
						// Unlike the main pay button, this path does not dismiss the sheet.
						lisener?.let { it.toNativePay(payType) }
						f.dismiss()
					}.show((cont as AppCompatActivity).supportFragmentManager)
		}
	}

	/**
	 * 获取 wx alipay 支付是否开启
	 */
	private fun checkPaymentEnable(key: StorePaymentKeys, src: List<PaymentSettings>): Boolean {
		// A key missing from the settings list counts as disabled.
		return src.firstOrNull { it.parameter == key.keyName }?.isTrue() ?: false
	}

	// Presenter failures change nothing on screen; the rows stay hidden and no button handler is
	// set.
	override fun onFailed(e: Throwable, code: Int) {
	}

	/**
	 * 根据选中项设置支付类型
	 */
	private fun checkPayType() {
		// WeChat maps "union_wx_miniapp" to 7 and "wx_pay" to 1; Alipay maps "alipay_app" to 81
		// and any other tag, including none, to 8.
		if (rb_wechat.isChecked) {
			val tag = rl_wechat.tag
			if (tag == "union_wx_miniapp") {
				payType = 7
			} else if (tag == "wx_pay") {
				payType = 1
			}
		} else {
			val tag = rl_zfb.tag
			if (tag == "alipay_app") {
				payType = 81
			} else {
				payType = 8
			}
		}
	}

	// Shows the sheet under the fragment tag "PublishReview".
	fun show(fm: FragmentManager) = this.show(fm, "PublishReview")

	fun setCardId(pId: Long): CSBtmDialogPayView {
		cardId = pId
		return this
	}

	fun setLessonParamer(coachId: Long, upId: Long, priceId: String?): CSBtmDialogPayView {
		this.coachId = coachId
		this.upId = upId
		this.priceId = priceId
		return this
	}

	fun donotNeedFinishParentActivity(): CSBtmDialogPayView {
		isNeedFinishParentActivity = false
		return this
	}

	fun listener(lisener: GzBtmDialogPayLisener): CSBtmDialogPayView {
		this.lisener = lisener
		return this
	}

	fun enablePay(enable: Boolean): CSBtmDialogPayView {
		this.isEnablePay = enable  // false - 暂不开放支付，请联系门店购买
		return this
	}

	// true gives the text without the one-hour cancellation line, the default false includes it;
	// setting it before show stops disablePay from replacing it.
	fun msgWithDisabledPay(isOrder: Boolean = false): CSBtmDialogPayView {
		msgWidthDisabledPay = if (isOrder) {
			"暂未开通线上支付，请联系门店进行支付\n给您造成的不便敬请谅解"
		} else {
			"暂未开通线上支付，请联系门店进行支付\n订单将在1小时后被取消，给您造成的不便敬请谅解"
		}
		return this
	}

	// The union branch can overwrite this with the contact returned by checkStorePayEnable.
	fun storeContact(contact: String): CSBtmDialogPayView {
		storeContact = contact
		return this
	}

	fun orderStoreId(orderStoreId: String?): CSBtmDialogPayView {
		this.orderStoreId = orderStoreId ?: ""
		return this
	}

	fun orderClubId(orderClubId: String?): CSBtmDialogPayView {
		this.orderClubId = orderClubId ?: ""
		return this
	}
}
