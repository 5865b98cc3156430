/*
 * Base for login screens: init attaches the shared LoginPresenter to this view and caches the
 * subclass's loading layout. Later, onFailed hides both the general loading indicator and that
 * layout, then toasts the error text. Subclasses must supply the layout.
 */
package cn.welviren.customer.ui.login

import android.view.View
import cn.welviren.customer.base.BaseActivityWrapperStandard
import cn.welviren.customer.util.CSToast
import cn.welviren.customer.widget.CSLinearLayout

abstract class BaseLoginWrapper : BaseActivityWrapperStandard(), IBaseLoginView {

    /**
     * 加载时的进度布局
     * */
    var loadingContainer: CSLinearLayout? = null

    /**
     * 各种网络请求
     * */
    protected val presenter: LoginPresenter = LoginPresenter()

    abstract fun getStoreLoadingLayout(): CSLinearLayout

    /**
     * 初始化
     * */
    override fun init() {
        presenter.attach(this)
        loadingContainer = getStoreLoadingLayout()
    }

    /**
     *  失败
     *  @param e 异常
     * */
    override fun onFailed(e: Throwable, code: Int) {
        loadingHide()
        setStoreLoadingGone()
        // Kotlin's toString on a null message yields the text "null", so the toast is never empty.
        CSToast.t(c = this, msg = e.message.toString())
    }

    /**
     * 隐藏 loading
     * */
    fun setStoreLoadingGone() {
        loadingContainer?.let {
            // Only a VISIBLE layout is switched to GONE, so an INVISIBLE one stays as it is.
            if (View.VISIBLE == it.visibility)
                it.visibility = View.GONE
        }
    }

    /**
     * 获取短信验证码
     * */
    open fun obtainVerifyCode() {
    }
}
