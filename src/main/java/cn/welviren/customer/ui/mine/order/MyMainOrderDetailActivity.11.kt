package cn.welviren.customer.ui.mine.order

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import cn.welviren.customer.R
import cn.welviren.customer.base.BasePayActivity

class MyMainOrderDetailActivity : BasePayActivity(),
        IMainOrderDetail,
        IOrderNomainProducts {


    // 支付失败
    override fun extendPayStateFailed() {
        // A failed payment closes this screen instead of leaving the order detail open.
        finish()
    }


    override fun layoutResId(): Int {
        return R.layout.activity_my_main_order_detail
    }

    override fun activityResult(activityResult: ActivityResult) {
    }

    override fun onNetStateChanged(conn: Boolean) {
    }

    companion object {

        /**
         * The Intent carries no extras.
         */
        fun obtain(context: Context): Intent {
            return Intent(context, MyMainOrderDetailActivity::class.java)
        }

        // Closes the failure dialog and leaves the screen
        private fun onFailedDismiss(activity: MyMainOrderDetailActivity, dialog: Dialog, view: View) {
            // Dismiss before finishing so the dialog's window is not leaked by the finishing
            // activity.
            dialog.dismiss()
            activity.finish()
        }
    }

}
