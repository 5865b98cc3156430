/*
 * Callback through which FmMinePacklsnRecordReserve receives the usage records that fill its list.
 */
package cn.welviren.customer.ui.mine.packlsn

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.MinePacklsnUseRecordRenderList

interface IMinePacklsnUseRecordList:IBaseView {
    //使用记录
    fun onUseRecordList(b:List<MinePacklsnUseRecordRenderList>)
}
