/*
 * Activity base that creates its presenter in initPre and destroys it in destroy, both hooks of
 * BaseActivityWrapperStandard.
 */
package cn.welviren.customer.base

abstract class BaseKtWithPresenterActivity : BaseActivityWrapperStandard() {

    var iPresenter: IBasePresenter? = null

    override fun initPre() {
        super.initPre()
        // Created after super.initPre, so the base setup runs before any presenter exists.
        iPresenter = presenter()
    }

    abstract fun presenter(): IBasePresenter

    override fun destroy() {
        super.destroy()
        if (iPresenter != null) {
            iPresenter!!.destory()
        }
    }
}
