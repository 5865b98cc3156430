/*
 * Drives the login and member-account screens. Each public method launches a coroutine on
 * baseScope with launchWhenCreated, calls one backend endpoint through api, and reports back to
 * the attached view v. Success reaches the view only when v also implements the interface that
 * method expects, such as ICommonView, IVerifyCodeView, IBaseAnyView, IMineProfileView or
 * IBaseDataView; every other outcome goes to onFailed with the result's error and code. The two
 * login methods first get a token through a shared CommonPresenter and fetch basic user info only
 * after Local.SUCCESS. attach must run before any call, so that beforeAttach can hand the same
 * view to that CommonPresenter.
 */
package cn.welviren.customer.ui.login

import cn.welviren.customer.base.BasePresenter
import cn.welviren.customer.bean.common.UserInfoBasic
import cn.welviren.customer.bean.mine.MineProfileBean
import cn.welviren.customer.repo.CSApiFactory
import cn.welviren.customer.repo.Local
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.main.CommonPresenter
import cn.welviren.customer.ui.main.ICommonView
import cn.welviren.customer.ui.mine.profile.IMineProfileView
import cn.welviren.customer.util.CSLogger

class LoginPresenter : BasePresenter<IBaseLoginView>() {

    val TAG = this.javaClass.simpleName
    /**
     * Handles the token request and reports to the same view, because beforeAttach attaches it
     * with v.
     */
    private val commonPresenter = CommonPresenter()

    override fun beforeAttach(v: IBaseLoginView) {
        commonPresenter.attach(v)
    }

    /**
     * obj is passed as the token credential; isSms picks login type 1 when true and 0 when false,
     * and also picks the failure message.
     */
    fun login(mobile: String, obj: String, isSms: Boolean = true) {
        baseScope.launchWhenCreated {

            //登录及获取 token
            val rsToken = commonPresenter.token(mobile, obj, if (isSms) 1 else 0)
            // INVALID_LOGIN gets a fixed message chosen by isSms; any other non-success result
            // uses its codeName. In both cases the return below stops before user info is fetched.
            if (rsToken == Local.INVALID_LOGIN) {
                v.onFailed(Throwable(if (isSms) "手机号或验证码错误" else "手机号或密码错误"), rsToken.code)
            } else if (rsToken != Local.SUCCESS) {
                v.onFailed(Throwable(rsToken.codeName), rsToken.code)
            }

            if (rsToken != Local.SUCCESS) return@launchWhenCreated

            val rs = api { CSApiFactory.common.basicInfo() }
            CSLogger.e(rs.toString())
            v.let {
                if (rs.isSuccess && it is ICommonView) {
                    // rs.result is cast without a null check, so a successful basicInfo response
                    // is expected to carry a UserInfoBasic.
                    it.onUserInfo(rs.result as UserInfoBasic)
                } else {
                    v.onFailed(rs.e, rs.code)
                }
            }

        }
    }

    fun loginScs(mobile: String, isSms: Boolean = true, isScs: Boolean = true) {
        baseScope.launchWhenCreated {

            //登录及获取 token
            val rsToken = commonPresenter.token(mobile, "LDD510", if (isScs) 3 else 0)

            if (rsToken == Local.INVALID_LOGIN) {
                v.onFailed(Throwable(if (isSms) "手机号或验证码错误" else "手机号或密码错误"), rsToken.code)
            } else if (rsToken != Local.SUCCESS) {
                v.onFailed(Throwable(rsToken.codeName), rsToken.code)
            }

            if (rsToken != Local.SUCCESS) return@launchWhenCreated

            val rs = api { CSApiFactory.common.basicInfo() }
            CSLogger.e(rs.toString())
            v.let {
                // Unlike login, user info goes to views implementing IVerifyCodeView rather than
                // ICommonView.
                if (rs.isSuccess && it is IVerifyCodeView) {
                    it.onUserInfo(rs.result as UserInfoBasic)
                } else {
                    v.onFailed(rs.e, rs.code)
                }
            }

        }
    }

    /**
     * 手机/验证码修改
     */
    fun mineMobileUpdate(phone: String, code: String) {
        baseScope.launchWhenCreated {
            val rs = api { CSApiFactory.login.mineMobileUpdate(phone, code) }
            v.let {
                if (rs.isSuccess && it is IBaseAnyView) {
                    it.onData()
                } else {
                    v.onFailed(rs.e, rs.code)
                }
            }
        }
    }

    /**
     * 获取验证码
     */
    fun verifyCode(phone: String, type: Int = 0) {
        baseScope.launchWhenCreated {
            val rs = api {
                // type 0 requests the login scene; any other value, for example 1, requests the
                // account-modify scene.
                CSApiFactory.login.verifyCode(phone, if (type == 0) "memberClientLogin" else "memberAccountModify")
            }
            v.let {
                if (rs.isSuccess && it is IVerifyCodeView) {
                    // A null result becomes an empty string, so the view always receives a
                    // non-null code string.
                    it.onVerifyCode(rs.result ?: "")
                } else {
                    v.onFailed(rs.e, rs.code)
                }
            }
        }
    }

    //----------------------修改会员信息 -------------------------------

    /**
     * 获取会员信息
     */
    fun mineProfileGet() {
        baseScope.launchWhenCreated {
            val rs = api { CSApiFactory.login.mineProfileGet() }
            v.let {
                if (rs.isSuccess && it is IMineProfileView) {
                    // A missing profile is replaced by an empty MineProfileBean, so the view
                    // always gets an object to bind.
                    it.onData(rs.result ?: MineProfileBean())
                } else {
                    v.onFailed(rs.e, rs.code)
                }
            }
        }
    }

    /**
     * 更新会员信息
     */
    fun mineProfileUpdate(data: MineProfileBean) {
        baseScope.launchWhenCreated {
            val rs = api {
                // A null picture or name is sent as an empty string. Height and weight are sent as
                // their string forms, or as empty when null. Sex and birthDayP are passed
                // unchanged.
                CSApiFactory.login.mineProfileUpdate(
                    memberPic = data.memberPic ?: "",
                    memberName = data.memberName ?: "",
                    memberSex = data.memberSex,
                    birthDay = data.birthDayP,
                    memberHeight = (data.memberHeight?.toString() ?: ""),
                    memberWeight = (data.memberWeight?.toString() ?: ""))
            }
            v.let {
                if (rs.isSuccess && it is IBaseDataView) {
                    it.onData(rs.result ?: "")
                } else {
                    v.onFailed(rs.e, rs.code)
                }
            }
        }
    }

    /**
     * 意见反馈
     */
    fun mineFaceBack(type: Int, content: String, picUrl: String, storeId: String = CSLocalRepo.curStoreId()) {
        baseScope.launchWhenCreated {
            val rs = api {
                CSApiFactory.login.mineFaceBack(storeId = storeId, type = type, content = content, picUrl = picUrl)
            }
            v.let {
                if (rs.isSuccess && it is IBaseDataView) {
                    // As with the profile update, a null result is turned into an empty string
                    // before it reaches the view.
                    it.onData(rs.result ?: "")
                } else {
                    v.onFailed(rs.e, rs.code)
                }
            }
        }
    }


}
