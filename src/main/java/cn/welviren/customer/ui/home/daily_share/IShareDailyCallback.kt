package cn.welviren.customer.ui.home.daily_share

import android.graphics.Bitmap
import android.view.View

/**
 * Describe: 分享-定制 监听
 */
interface IShareDailyCallback {

    //松开回调-获取视图
    fun onShareDailyView(shareView: View?)

    //回调 bitmap 用于模糊化背景
    fun onShareDailyBlurBitmap(blurBmp: Bitmap?)

}
