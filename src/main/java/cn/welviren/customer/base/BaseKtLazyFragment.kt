/*
 * Lazy loading for pager tabs: data() runs only when the tab is both visible and prepared.
 * setUserVisibleHint updates visibility, then either loads or calls onInvisible. onViewCreated
 * marks the tab visible and tries again, because the hint can arrive before the view exists.
 */
package cn.welviren.customer.base

import android.os.Bundle
import android.view.View
import cn.welviren.customer.util.CSLogger

/**
 * Tab 的lazyload 逻辑
 */
abstract class BaseKtLazyFragment : BaseFragmentWrapper() {

    private var isPrepared: Boolean = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        CSLogger.e("[${javaClass.simpleName}] setUserVisibleHint: $isVisibleToUser")
        CSLogger.e("[${javaClass.simpleName}] setUserVisibleHint ktfmIsVisible: ${ktfmIsVisible}  ktfmIsPrepared: ${ktfmIsPrepared}")
        // Reads the hint that super just stored, so it matches isVisibleToUser.
        if (userVisibleHint) {
            ktfmIsVisible = true
            lazyLoad()
        } else {
            ktfmIsVisible = false
            onInvisible()
        }
        CSLogger.e("[${javaClass.simpleName}] setUserVisibleHint ktfmIsVisible: ${ktfmIsVisible}  ktfmIsPrepared: ${ktfmIsPrepared}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets visible unconditionally, so a tab whose view is built off-screen also loads once
        // when the view is created.
        ktfmIsVisible = true
        lazyLoad()
    }

    private fun lazyLoad() {
        if (ktfmIsVisible && ktfmIsPrepared) {
            data()
        }
    }

}
