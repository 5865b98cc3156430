package cn.welviren.customer.bean.req

//注册
data class SignUp
(
  var password: String? = null,
  var smsCode: String? = null,
  var phone: String = ""
)
