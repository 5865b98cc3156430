/*
 * Carries an avatar, a nickname and two sex codes; only sex selects the fallback avatar resource.
 */
package cn.welviren.customer.bean.home

import cn.welviren.customer.R

data class SCHEGroupHeaderBean(
        val memberAvatar: String = "",
        val nickName: String = "",
        val coachSex: Int = 0,
        val sex: Int = 0
) {
    /*
* 默认的头像图片，根据 sex 区分男女头像
* */
    val sexDefaultCHeader: Int get() {
        // Any nonzero sex picks the female icon.
        return if (sex == 0) R.mipmap.icon_default_male else R.mipmap.icon_defualt_famale
    }
}
