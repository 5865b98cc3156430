/*
 * Lazy loading for fragments switched by show and hide. The first onResume and each un-hide call
 * data() once the view is prepared, and hiding calls onInvisible. The optional prepared callback
 * runs once, before the first load.
 */
package cn.welviren.customer.base

abstract class BaseKtLazyWithHiddenFragment : BaseFragmentWrapper() {

    private var callbackPrepared: IHiddenFragmentPreparedCallback? = null
    private var isInvokeCallback = false

    override fun onResume() {
        super.onResume()
        // Only the first resume forces visibility and loads; later resumes leave loading to
        // onHiddenChanged.
        if (!ktfmIsResumed) {
            ktfmIsVisible = true
            lazyLoad()
        }
        ktfmIsResumed = true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        ktfmIsVisible = !hidden

        if (hidden) {
            onInvisible()
        } else {
            lazyLoad()
        }
    }

    private fun lazyLoad() {
        if (ktfmIsVisible && ktfmIsPrepared) {
            // isInvokeCallback is never reset, so the callback fires at most once, and a callback
            // set after the first load never fires.
            if (!isInvokeCallback) {
                callbackPrepared?.onFmPrepared()
                isInvokeCallback = true
            }
            data()
        }
    }

    fun setPreparedCallback(callback: IHiddenFragmentPreparedCallback) {
        callbackPrepared = callback
    }

}
