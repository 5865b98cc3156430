/*
 * Lazy tab fragment that creates its presenter in preInitView, before initView can use it, and
 * destroys it in onDestroy.
 */
package cn.welviren.customer.base

/**
 * MVP
 */
abstract class BaseKtLazyFmWithPresenter : BaseKtLazyFragment() {

    var iPresenter: IBasePresenter? = null

    /**
     * 在initView之前执行，保证在initView之前获取iPresenter对象
     */
    override fun preInitView() {
        super.preInitView()
        // A recreated view destroys the previous presenter before making a new one, so one
        // presenter is live per view.
        iPresenter?.destory()
        iPresenter = presenter()
    }

    abstract fun presenter(): IBasePresenter

    override fun onDestroy() {
        super.onDestroy()
        if (iPresenter != null) {
            iPresenter!!.destory()
        }
    }
}
