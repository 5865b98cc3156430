/*
 * View callback receiving the possibly null asset-board wrapper for display.
 */
package cn.welviren.customer.ui.mine

import cn.welviren.customer.base.IBaseView
import cn.welviren.customer.bean.mine.MineAssetsBoardWrapperBean

interface IMineAssetBoard : IBaseView {
    fun onMineAssetBoard(board: MineAssetsBoardWrapperBean?)
}
