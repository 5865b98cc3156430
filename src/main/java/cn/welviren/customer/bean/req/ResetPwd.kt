package cn.welviren.customer.bean.req

import cn.welviren.customer.repo.local.CSLocalRepo

//重置密码
data class ResetPwd(
    var id:String=CSLocalRepo.userIdPlatform(),
    var password: String?=null
)
