package cn.welviren.customer.bean

import cn.welviren.customer.R

enum class SexDefaultBean {

    DEF {
        override fun getAvatar(): Int = R.mipmap.icon_user_self_avatar_def

        // -1 is not a resource id; it marks that DEF has no sex icon, so check for it before
        // loading an image.
        override fun getSexIcon(): Int = -1
    },
    MALE {
        override fun getAvatar(): Int = R.mipmap.icon_default_male

        override fun getSexIcon(): Int = R.mipmap.icon_sex_male

    },
    FEMALE {
        override fun getAvatar(): Int = R.mipmap.icon_defualt_famale

        override fun getSexIcon(): Int = R.mipmap.icon_sex_famale

    };

    abstract fun getAvatar(): Int

    abstract fun getSexIcon(): Int


}
