/*
 * Fetches WeChat token and user data through the wxInfo API inside a lifecycle-bound coroutine
 * scope, then hands the results to the view or to a callback. getAccessTokenWx and getAccessInfoWx
 * report to the view only if it implements IWXBindInfo; otherwise even a successful result goes to
 * onFailed. wxUserInfo chains both requests, using the token response's access_token and openid
 * for the info request.
 */
package cn.welviren.customer.wxapi

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.WxInfo
import cn.welviren.customer.repo.CSApiFactory

class WXBindPresenter : BasePresenter<IBaseView>()
{
    fun getAccessTokenWx(code: String)
    {
        baseScope.launchWhenCreated{
            val rs = api { CSApiFactory.wxInfo.getWxToken(code = code) }
            if (rs.isSuccess && v is IWXBindInfo)
            {
                (v as IWXBindInfo).onGetWxToken(rs.result)
            }
            else v.onFailed(rs.e, rs.code)
        }
    }

    fun getAccessInfoWx(access_token: String, openid: String)
    {
        baseScope.launchWhenCreated{
            val rs = api { CSApiFactory.wxInfo.getWxInfo(access_token = access_token, openid = openid) }
            if (rs.isSuccess && v is IWXBindInfo)
            {
                (v as IWXBindInfo).onGetWxInfo(rs.result)
            }
            else v.onFailed(rs.e, rs.code)
        }
    }

    /**
     * code -> wxInfo
     * @param code String
     * @param callback Function2<Throwable?, WxInfo?, Unit>
     */
    fun wxUserInfo(code: String, callback: (Throwable?, WxInfo?) -> Unit) {
        baseScope.launchWhenCreated{
            //1. stage 1: code -> access_token + open_id
            val rsToken = api { CSApiFactory.wxInfo.getWxToken(code = code) }
            if (rsToken.isSuccess){
                val wxInfoStage1 = rsToken.result
                // A missing token response or missing fields become empty strings, so the second
                // request still runs instead of stopping here.
                val access_token = wxInfoStage1?.access_token ?: ""
                val openId = wxInfoStage1?.openid ?: ""
                //2. stage 2: access_token + open_id -> wxUserInfo
                val rsWxUser = api { CSApiFactory.wxInfo.getWxInfo(access_token = access_token, openid = openId) }
                // Both failure branches pass a new Throwable with a fixed message rather than rs.e
                // or rs.code, so the callback cannot tell which stage failed.
                if (rsWxUser.isSuccess){
                    callback(null,rsWxUser.result)
                }else callback(Throwable("异常"),null)
            }else callback(Throwable("异常"),null)

        }
    }

}
