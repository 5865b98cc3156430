package cn.welviren.customer.ui.home.daily_share

import com.lzy.okgo.model.Response

/**
 * Describe: 分享-数据
 */
interface IShareDataView : IDailyShareView{

    //获取到封面
    fun onCoverLoaded(response: Response<String>)

}
