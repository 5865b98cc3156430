package cn.welviren.customer.ui.home.daily_share

import com.lzy.okgo.model.Response

/**
 * Describe: 分享-定制
 */
interface IDailyShareView{

    //数据加载成功
    fun onLoaded(resp : Response<String>)

    //加载失败
    fun onFailed()

}
