package cn.welviren.customer.ui.mine.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import cn.welviren.customer.R
import cn.welviren.customer.base.BasePayActivity
import cn.welviren.customer.bean.MainOrderDetailBean
import cn.welviren.customer.fragment.self.order.FmMyOrderPresenter
import cn.welviren.customer.ui.main.CommonPresenter
import cn.welviren.customer.ui.mine.MainOrderPurchaseAgreement
import cn.welviren.customer.util.CSSCharTool
import cn.welviren.customer.util.dialog.CSDialogStandard
import cn.welviren.customer.widget.CSBtmDialogPayView
import cn.welviren.customer.widget.CsNorDialog
import cn.welviren.customer.widget.GzBtmDialogPayLisener

class MyMainOrderDetailActivity : BasePayActivity(), IMainOrderDetail, IOrderNomainProducts {

    companion object {
        fun obtain(context: Context): Intent {
            return Intent(context, MyMainOrderDetailActivity::class.java)
        }
    }

    private var data: MainOrderDetailBean? = null
    internal var mainMinePresenter: MainOrderDetailPresenter? = null
    private val commonePresenter = CommonPresenter()
    private var fmOrderPresenter = FmMyOrderPresenter()


    /**支付订单*/
    private fun setCabinetAdapter() {
        // Does nothing until the order detail has been loaded into data.
        data?.let { detail ->
            //推送的零元订单
            if (detail.isPushOrder() && detail.isZeroOrder()) {
                CSDialogStandard.with().message(rstr(R.string.order_zero_pay_tip)).center()
                    .bleft(rstr(R.string.btn_cancel)) { fragment, view, o ->
                        fragment.dismiss()
                    }.bright(rstr(R.string.btn_confirm)) { fragment, view, o ->
                        fragment.dismiss()
                        loading()
                        fmOrderPresenter.zeroOrderPay(
                            4,
                            detail.memberOrderId,
                            zeroOrderPayCallback(this)
                        )
                    }.show(supportFragmentManager)
                // Zero-amount push orders stop here so they never reach the locker or store
                // payment paths.
                return
            }
            // 锁柜订单
            if (detail.type == 4) {
                // Locker orders (type 4) skip the pay dialog and check locker use status first.
                mainMinePresenter?.lockerUseStatus(detail.memberOrderId)
            }
            else {
                //门店不可支付
                val pair = commonePresenter.checkStorePayEnable(detail.clubId, detail.storeId)
                // The pair's first value says whether the store accepts payment, and the second is
                // the store contact shown in the disabled dialog.
                if (!pair.first) {
                    CSBtmDialogPayView.with(
                        this,
                        CSSCharTool.getParseDoublePrice(detail.actualAmount.toString()),
                        5
                    ).enablePay(false).msgWithDisabledPay(true).storeContact(pair.second)
                        .show(supportFragmentManager)
                    // Returns so the payable dialog is not shown on top of the disabled one.
                    return
                }

                //门店可支付
                CSBtmDialogPayView.with(
                    this,
                    CSSCharTool.getParseDoublePrice(detail.actualAmount.toString())!!,
                    5
                ).listener(object : GzBtmDialogPayLisener {
                    override fun onPay(
                        dialog: DialogFragment?,
                        payType: String,
                        payClass: CSBtmDialogPayView.PayClass
                    ) {
                        // The MEMBER pay class pays under the gym branch type, and every other
                        // class pays under the coach branch type.
                        val fBranchType = if (payClass == CSBtmDialogPayView.PayClass.MEMBER)
                            PayConstants.BRANCH_TYPE_GYM else PayConstants.BRANCH_TYPE_COACH

                        orderDetailPay2(
                            detail.memberOrderId,
                            payType,
                            detail.actualAmount,
                            fBranchType,
                            dialog
                        )
                    }
                }).show(supportFragmentManager)
            }
        }
    }

    /*显示购买协议丶*/
    private fun setCabinetAdapter1() {
        val intentA = Intent(this@MyMainOrderDetailActivity, MainOrderPurchaseAgreement::class.java)
        val bundleA = Bundle()
        val typeA = data?.agreementText

        // If agreementText is null, the extra is null. Otherwise "a<br>b&nbsp;c" becomes "a\nb c":
        // line breaks are converted first, then non-breaking spaces.
        val typeB = data?.let {
            if (typeA != null) {
                typeA.replace("<br>", "\n")
            } else null
        }

        val typeC = data?.let {
            if (typeA != null && typeB != null) typeB.replace("&nbsp;", " ") else null
        }

        // The receiving screen reads "agreementData" from the bundle stored under "orderBun", so
        // both keys must stay in sync.
        bundleA.putString("agreementData", typeC)
        intentA.putExtra("orderBun", bundleA)
        startActivity(intentA)
    }

    fun setCancal(memberOrderId: Long) {
        CsNorDialog.attach(this)
            .title("提示")
            .msg("确认取消该笔订单吗")
            .btnCancelS("再想想", null)
            .btnOk("确认取消") { dialog, view ->
                mainMinePresenter?.myOrderCancel(memberOrderId)
                // The dialog closes right after the cancel request is made, whatever its result.
                dialog.dismiss()
            }.play()
    }
}
