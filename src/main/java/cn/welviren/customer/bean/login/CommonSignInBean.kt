package cn.welviren.customer.bean.login

/**
 * The reply to sign-up and password sign-in; the app reads nothing from it, it only learns that
 * the request succeeded (the member's details come from homepage/getCurrMemberInfo).
 */
class CommonSignInBean
