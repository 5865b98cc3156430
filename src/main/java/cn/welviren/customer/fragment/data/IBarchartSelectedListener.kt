/*
 * Single callback that receives the ShareDataDailyBean tied to a bar chart selection.
 */
package cn.welviren.customer.fragment.data

import cn.welviren.customer.bean.data.ShareDataDailyBean

interface IBarchartSelectedListener
{
    fun onBarchartSelected(b: ShareDataDailyBean)
}
