/*
 * Lazy-loading base fragment: data() runs only when the view is prepared and the fragment is
 * marked visible, so whichever of onViewCreated or setUserVisibleHint comes second triggers the
 * load. The two flags are shared state between these callbacks. Subclasses supply initView, data
 * and onInvisible. It also has helpers to end refresh or load-more on two refresh widgets and to
 * pass a Parcelable through an Intent inside a wrapping bundle.
 */
package cn.welviren.customer.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import cn.welviren.customer.widget.GzRefreshLayout
import cn.welviren.customer.widget.camera_view.util.LogUtil
import cn.welviren.customer.widget.refresh.GzPullToRefresh

import com.google.gson.reflect.TypeToken

abstract class BaseKtLazyFragment : BasesFragmentWrapper() {

    private val TAG = this.javaClass.simpleName

    var ktfmIsVisible = false
    var ktfmIsPrepared = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.d(TAG, "onViewCreated: Fragment For Kotlin\n")
        // Views are built before the prepared flag is set, so data() never runs against
        // uninitialized views; afterInitView runs after any load this triggers.
        initView()
        ktfmIsPrepared = true
        lazyLoad()
        afterInitView()
    }

    override fun onDestroyView() {
        // Clearing the flag keeps later visibility hints from calling data() on a destroyed view.
        ktfmIsPrepared = false
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.d(
                TAG,
                "setUserVisibleHint: Fragment For Kotlin isVisible to User\nisVisibleToUser=$isVisibleToUser ktfmIsVisible=$ktfmIsVisible ktfmIsPrepared=$ktfmIsPrepared"
        )
        // There is no loaded-once flag, so data() runs again on every change to visible while
        // prepared.
        if (userVisibleHint) {
            ktfmIsVisible = true
            lazyLoad()
        } else {
            ktfmIsVisible = false
            onInvisible()
        }
    }

    fun lazyLoad() {
        LogUtil.d(
                TAG,
                "lazyLoad: Fragment For Kotlin lazyload\nktfmIsPrepared=$ktfmIsPrepared ktfmIsVisible=$ktfmIsVisible"
        )
        if (ktfmIsVisible && ktfmIsPrepared) {
            data()
        }
    }

    protected abstract fun initView()

    protected abstract fun data()

    protected abstract fun onInvisible()

    //initView 之后调用
    open fun afterInitView() {

    }

    fun isDestory(): Boolean {
        // True if the activity is null, destroyed or finishing; a null activity makes the inner
        // check false.
        return !(activity?.isDestroyed == false && activity?.isFinishing == false)
    }

    fun isFmPreparedAndVisible(): Boolean = ktfmIsVisible && ktfmIsPrepared


    /**
     * Reified T keeps the full generic type, e.g. List<Foo>, for Gson parsing.
     */
    inline fun <reified T> genericType() = object : TypeToken<T>() {}.type


    //刷新完成
    fun actionRefreshCompleted(page: Int, vRefreshing: View?) {
        if (vRefreshing != null) {
            if (vRefreshing is GzRefreshLayout) {
                // Page 1 means pull-to-refresh; any other page counts as load-more. Other view
                // types are ignored.
                if (page == 1) {
                    vRefreshing.refreshComplete()
                } else {
                    vRefreshing.loadMoreComplete()
                }
            } else if (vRefreshing is GzPullToRefresh) {
                if (page == 1) {
                    vRefreshing.refreshComplete()
                } else {
                    vRefreshing.loadMoreComplete()
                }
            }
        }
    }

    fun Intent.putParcelExtra(key: String, parcel: Parcelable): Intent {
        val bundle = Bundle()
        bundle.putParcelable(key, parcel)
        // A fixed extra name shared with getParcelExtra; a second call replaces the whole bundle,
        // so only the last key survives.
        this.putExtra("base_user_data_detail_bundle", bundle)
        return this
    }

    fun <T : Parcelable> Intent.getParcelExtra(key: String): T? {
        val bundle = this.getBundleExtra("base_user_data_detail_bundle")
        return bundle?.getParcelable(key)
    }
}
