/*
 * Shows one message passed in as a MessageListBean under the "data" extra: its title, time and
 * text, plus the detail image when contentType is 2. obtain builds a bare intent, so the caller
 * must add "data" before starting it.
 */
package cn.welviren.customer.ui.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import cn.welviren.customer.R
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.bean.home.MessageListBean
import cn.welviren.customer.util.CSImageLoader
import cn.welviren.customer.widget.CSImageView
import cn.welviren.customer.widget.CSStandardBlockTitle
import cn.welviren.customer.widget.CSTextView

/**
 * 主页 - 消息详情
 * 显示 ``纯文字`` 和 ``图文``, 图文时加载详情图片
 * @see MessageListBean
 */
class HomeMessageDetailActivity : BaseActivityWrapperStandard() {

    companion object {
        fun obtain(context: Context) =
            Intent(context, HomeMessageDetailActivity::class.java)
    }

    override fun layoutResId(): Int = R.layout.activity_message_detail

    override fun init() {

        findViewById<CSStandardBlockTitle>(R.id.msg_detail_title).leftImage()!!
            .setOnClickListener { finish() }

        // The cast requires a MessageListBean to be present under "data".
        val bean = intent.getParcelExtra<MessageListBean>("data") as MessageListBean
        findViewById<CSTextView>(R.id.msg_detail_s_title).text = bean.titles
        findViewById<CSTextView>(R.id.msg_detail_s_time).text = bean.createTimeS
        findViewById<CSTextView>(R.id.msg_detail).text = bean.contents

        // Only type 2 loads detailImage, and any other type leaves the image view as the layout
        // defines it.
        when (bean.contentType) {
            2 -> {  //图文
                CSImageLoader.display(findViewById<CSImageView>(R.id.msg_image), Uri.parse(bean.detailImage), R.mipmap.icon_place_holder_reactangle, true)
            }
        }


    }

}
