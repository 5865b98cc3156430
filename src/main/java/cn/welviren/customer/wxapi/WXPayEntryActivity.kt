/*
 * Receives the WeChat SDK result this activity is launched with, rebroadcasts payment results
 * inside the app, and closes. init hands the launching intent to the SDK, which then calls onResp
 * or onReq on this handler.
 */
package cn.welviren.customer.wxapi

import android.content.Intent
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.util.CSLogger
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : BaseActivityWrapperStandard() , IWXAPIEventHandler {

    override fun init()
    {
        val wx = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        wx.handleIntent(intent, this)
    }

    override fun layoutResId(): Int
    {
        return R.layout.activity_wx_pay_entry
    }

    override fun onResp(resp: BaseResp?)
    {
        CSLogger.e(this,"--- onResp")
        CSLogger.e(this,"--- type: ${resp?.type}")
        CSLogger.e(this,"--- code: ${resp?.errCode}")
        // 5: WeChat pay response
        if (resp != null && resp.type == 5)
        {
            val intent = Intent("ldd.pay.action_result")
            intent.setPackage(packageName)
            intent.putExtra("code", resp.errCode)
            sendBroadcast(intent)
        }
        // This runs for every response, so the activity closes after onResp.
        finish()
    }

    override fun onReq(req: BaseReq?)
    {

    }
}
