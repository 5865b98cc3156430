/*
 * Maps three sex states to drawable resource ids: a default avatar and a sex icon. Each constant
 * overrides both abstract properties, so callers read them without branching.
 */
package cn.welviren.customer.bean

import cn.welviren.customer.R

enum class SexDefaultBean {

    DEF {
        override val avatar: Int get() = R.mipmap.icon_user_self_avatar_def

        // Uses -1 instead of a resource id, so callers must check before loading it.
        override val sexIcon: Int get() = -1
    },
    MALE {
        override val avatar: Int get() = R.mipmap.icon_default_male

        override val sexIcon: Int get() = R.mipmap.icon_sex_male

    },
    FEMALE {
        override val avatar: Int get() = R.mipmap.icon_defualt_famale

        override val sexIcon: Int get() = R.mipmap.icon_sex_famale

    };

    abstract val avatar: Int

    abstract val sexIcon: Int


}
