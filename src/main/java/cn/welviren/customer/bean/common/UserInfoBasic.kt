package cn.welviren.customer.bean.common

import cn.welviren.customer.repo.dao.entity.MineStores

/**
 * 基本信息
 */
data class UserInfoBasic(
    var memberId: String? = "",      /* 会员id */// - String 会员id
    var sex: Int = 0,            /* 性别 --- 0:女 ， 1:男 ,2:未知 */// - Int 性别 0:女 ， 1:男 ,2:未知
    var mobile: String? = "",
    var name: String? = "",     /* 真实姓名 */// - String 真实姓名
    var nickName: String? = "", /* 昵称 */// - String 昵称
    var birthday: String? = "",/* 日期(yyyy-MM-dd） */// - String 日期(yyyy-MM-dd）
    var avatar: String? = "",/* 头像地址 */// - String 头像地址
    var wechatNo: String? = "",            /* 微信 */// - String 微信号
    var type: Int = 0,            /* 是否可切换 （ 0:不可切换, 1:可切换 ） */// - int 是否可切换 （ 0:不可切换, 1:可切换 ）
    var clubId: String? = "",         /* 门店ID */// - String 门店ID
    var storeId: String? = "",

    var bindStatus: Int = 0,             /* 绑定状态0：未绑定；1：已绑定 */// - Int 绑定状态0：未绑定；1：已绑定
    var status: String? = "",               /* 用户状态Z：正常X：黑名单C:注销 */// - String 用户状态Z：正常X：黑名单C:注销
    var stature: String? = "0",        /* 身高 */// - String身高
    var weight: String = "0",          /* 体重 */// - String 体重

    /* 用户实际支持的门店信息，每个门店账号对应一个元素 */
    var supportStoreInfo: ArrayList<MineStores>? = null,    /* 用户门店卡信息 */
    var accountId: String? = ""     /* 用户ID */
) {

    /**
     * A null store list counts as zero stores, so the getters below never index an empty or
     * missing list.
     */
    fun getEnableStoreSize(): Int {
        return supportStoreInfo?.size ?: 0
    }

    /**
     * These getters read only the first store entry. With no stores they return "", but a null
     * field on that entry still returns null.
     */
    fun getStoreIdS(): String? {
        if (getEnableStoreSize() == 0) return ""
        return supportStoreInfo?.get(0)?.storeId
    }

    fun getStoreNameS(): String? {
        if (getEnableStoreSize() == 0) return ""
        return supportStoreInfo?.get(0)?.storeName
    }

    fun getClubIdS(): String? {
        if (getEnableStoreSize() == 0) return ""
        return supportStoreInfo?.get(0)?.clubId
    }

    fun getClubIdNameS(): String? {
        if (getEnableStoreSize() == 0) return ""
        return supportStoreInfo?.get(0)?.clubName
    }

}
