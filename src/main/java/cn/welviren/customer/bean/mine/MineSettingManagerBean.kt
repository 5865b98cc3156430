package cn.welviren.customer.bean.mine

/**
 * Defaults mean no binding and no G-coin authorisation, and finished false sends the user to the
 * binding screen.
 */
class MineSettingManagerBean(
        var dataSource: Int = -1,       // -1 无绑定数据 , 1：天猫 , 2：辣妹（项目支持佩奇），3/其他：乐动APP
        var thirdGdAuth: Int = -1,      // 是否授权过 G米：0 未授权  1 已授权   -1未绑定（用于判断是否提示授权过G米）
        var authGdCoin: Int = 0,        // 授权获得G米数
        var finished: Boolean = false,   // 是否完成绑定 true-是，false-否 true：不需要跳转绑定界面  false：需要跳转绑定界面
        var mobile: String = "",        // 脱敏的手机号
        var taskId: String? = "",        // 查询绑定进度，bindPro接口传
)
