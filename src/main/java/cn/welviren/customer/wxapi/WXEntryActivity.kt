/*
 * Receives results from the WeChat open SDK. init hands the launching intent to the SDK, which
 * calls onResp or onReq on this activity. A response to launching a mini program becomes a
 * broadcast limited to this app's package.
 */
package cn.welviren.customer.wxapi

import android.content.Intent
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.util.CSLogger
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : BaseActivityWrapperStandard() , IWXAPIEventHandler {

    override fun init()
    {
        // The app id the bind pages launch the mini program with.
        val wx = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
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
        // The mini program's return ends the bind pages' wait (ActiveWebActivity, LddWxBindWebActivity).
        if (resp != null && resp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
        {
            val intent = Intent("ldd.action_wechat_bind_user")
            intent.setPackage(packageName)
            sendBroadcast(intent)
        }
        // Finishes after every response, whether or not it was a mini program return.
        finish()
    }

    override fun onReq(req: BaseReq?)
    {

    }
}
