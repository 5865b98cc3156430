package cn.welviren.customer.ui

import android.content.Context
import android.content.Intent
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSTextView

/**
 * 用户隐私，权限协议书
 */
class MainBAgreementActivity : BaseActivityWrapperStandard() {

    val TAG = MainBAgreementActivity::class.java.simpleName

    companion object {
        fun obtain(context: Context): Intent {
            return Intent(context, MainBAgreementActivity::class.java)
        }

        /**
         * The "data" extra is read back in init().
         */
        fun obtain(context: Context, data: String): Intent {
            return Intent(context, MainBAgreementActivity::class.java).putExtra("data", data)
        }

    }

    override fun init() {
        // A missing or empty extra shows the placeholder. Only <br> and &nbsp; are converted, so
        // "a<br>b&nbsp;c" shows as "a", newline, "b c". Other tags stay as text.
        val data = intent.getStringExtra("data") ?: ""
        val txt = if (data.isEmpty()) "暂无" else data.replace("<br>", "\n").replace("&nbsp;", " ")
        findViewById<CSTextView>(R.id.agreement_context).text = txt
    }

    override fun setupViewClick() {
        // Throws if the title has no left image.
        findViewById<CSStandardBlockTitle>(R.id.agreement_title).leftImage()!!.setOnClickListener {
            finish()
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_agreement
    }

}
