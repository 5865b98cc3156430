package cn.welviren.customer.ui.home

import android.view.View

import cn.welviren.customer.R
import cn.welviren.customer.widget.CSTextView

/**
 * 更新消息角标, 超过 99 显示 99+
 */
internal class MessageUnreadCountCallback constructor(
        private val page: FmMainHomePage,
) : (Int) -> Unit
{
    override fun invoke(badgeNum: Int)
    {
        val num: StringBuilder = StringBuilder()
        // Zero or negative counts leave num empty and hide the badge. For example, 150 shows "99+"
        // and 7 shows "7".
        if (badgeNum > 0) {
            if (badgeNum > 99) num.append("99+")
            else num.append(badgeNum)
        }

        // Throws if the fragment's view has not been created yet.
        page.view!!.findViewById<CSTextView>(R.id.fmh_message_badge).text = num
        page.view!!.findViewById<CSTextView>(R.id.fmh_message_badge).visibility =
            if (num.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
