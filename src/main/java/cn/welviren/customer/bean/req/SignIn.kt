package cn.welviren.customer.bean.req

//登录
data class SignIn
(
  var password: String? = null,
  var smsCode: String? = null,
  var phone: String = "",
  var type: Int = 2
)
