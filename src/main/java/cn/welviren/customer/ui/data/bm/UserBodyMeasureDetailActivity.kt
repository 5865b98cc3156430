/*
 * Hosts the body-measurement detail screen. It tints the status bar, makes the title's left image
 * close the screen, works out the measure id, then adds a single FmUserBodyMeasure fragment to the
 * container. The id comes from the "measureId" extra, unless the intent carries data, in which
 * case the "testId" query parameter replaces it.
 */
package cn.welviren.customer.ui.data.bm

import android.content.Context
import android.content.Intent
import android.graphics.Color
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.util.CSStatusBarUtil
import cn.welviren.customer.widget.CSStandardBlockTitle

/**
 * 体测详情 - 外壳
 */
class UserBodyMeasureDetailActivity : BaseActivityWrapperStandard() {

    companion object {

        /**
         * isFromHistory defaults to true here, matching the default used when the extra is read
         * back in init.
         */
        fun obtain(c: Context,
                   measureId: String,
                   isFromHistory: Boolean = true): Intent =
            Intent(c, UserBodyMeasureDetailActivity::class.java)
                    .putExtra("measureId", measureId)
                    .putExtra("isFromHistory", isFromHistory)
    }

    override fun layoutResId(): Int = R.layout.activity_body_measure_detail

    override fun init() {
        CSStatusBarUtil.statusBarColor(
                this,
                Color.parseColor("#404250"),
                isNeedStatusBarDarkFont = false)
        findViewById<CSStandardBlockTitle>(R.id.abmd_title)
                .leftImage()
                ?.setOnClickListener { finish() }

        //来自体测历史页面吗
        var measureId = intent.getStringExtra("measureId") ?: ""
        val isFromHistory = intent.getBooleanExtra("isFromHistory", true)
        //来自分享, 其中 testId 是自定义的检测 id, 而非List 请求预传的 measureId
        if (intent.data != null) {
            // When data is present but has no testId, the id becomes an empty string even if a
            // measureId extra was passed.
            measureId = intent.data?.getQueryParameter("testId") ?: ""
        }

        //详情
        val fmMeasure = FmUserBodyMeasure.instance(measureId, isFromHistory)
        supportFragmentManager.beginTransaction()
                .add(R.id.abmd_contianer, fmMeasure)
                .show(fmMeasure)
                .commit()
    }
}
