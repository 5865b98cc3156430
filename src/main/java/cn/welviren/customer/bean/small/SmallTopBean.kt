/*
 * UI data holder pairing a list of home products with a display name and icon.
 */
package cn.welviren.customer.bean.small

import cn.welviren.customer.bean.home.MainHomeSmallBean

import java.util.ArrayList

class SmallTopBean(
        val products: ArrayList<MainHomeSmallBean> = ArrayList(),
        val name: String = "",
        val icon: String = ""
)
