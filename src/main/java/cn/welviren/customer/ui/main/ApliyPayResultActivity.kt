/*
 * Handles the URI this activity is opened with after a payment. It reads the errCode and errStr
 * query parameters and broadcasts errCode as "payCode" on
 * Constants.BROADCAST_ACTION_INTENT_WXMINIPAY, so registered receivers learn the result. It then
 * logs the status looked up from Constants.payResult. onCreate applies a translucent status bar
 * before parsing, and every branch finishes the activity.
 */
package cn.welviren.customer.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import cn.welviren.customer.base.BaseActivity
import cn.welviren.customer.base.Constants
import cn.welviren.customer.util.CSLogger

class ApliyPayResultActivity : BaseActivity() {
    companion object {
        fun obtain(context: Context): Intent {
            val intent = Intent(context, ApliyPayResultActivity::class.java)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        getPayMessage()
    }

    private fun getPayMessage() {
        if (intent != null) {
            try {
                val datas = intent.data
                CSLogger.e(this, "Scheme url=$datas ------------ ")
                val url = datas.toString()
                // If the data URI is null, the !! throws here and the catch finishes the activity
                // without broadcasting; a missing parameter yields a null errCode instead.
                val errCode = datas!!.getQueryParameter("errCode") //错误码
                val errStr = datas.getQueryParameter("errStr") //参数
                //发广播通知支付结果
                val intent = Intent(Constants.BROADCAST_ACTION_INTENT_WXMINIPAY)
                intent.putExtra("payCode", errCode)
                sendBroadcast(intent)
                //支付结果
                val message = """
                    支付结果 ===》 errCode = $errCode ------ errStr = $errStr 支付状态 ---> ${Constants.payResult[errCode]}
                """.trimIndent()
                CSLogger.e(this, "Scheme url=$url\n ------------ \n$message")
                finish()
            } catch (e: Exception) {
                e.stackTrace
                finish()
                CSLogger.e(this, "Scheme url=${e.message}\n ------------ ")
            }
        } else {
            CSLogger.e(this, "Scheme url=未知异常\n ------------ ")
            finish()
        }
    }

}
