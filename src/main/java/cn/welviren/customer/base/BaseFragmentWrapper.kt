/*
 * Fragment base that inflates layoutResId, then runs preInitView, initView and afterInitView in
 * that order once the view exists, marking it prepared between the last two. The ktfmIsPrepared,
 * ktfmIsVisible and ktfmIsResumed flags are shared with subclasses, which set visibility and
 * decide when data() is called. Helpers carry a Parcelable through an Intent inside a nested
 * bundle and end pull-to-refresh or load-more on a CSXRecyclerView. They also show or hide the
 * loading dialog of a BaseActivityWrapperStandard host.
 */
package cn.welviren.customer.base

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import cn.welviren.customer.R
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.dialog.ICSLoadingDelayCallback
import cn.welviren.customer.widget.refresh.CSXRecyclerView
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * title: 新框架之 ViewPager 无LazyLoad 效果的 Fragment 基类
 */
abstract class BaseFragmentWrapper : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutResId(), container, false)
    }

    /**
     * 抽象方法
     * @return 布局id
     */
    @LayoutRes
    protected abstract fun layoutResId(): Int

    /**
     * 抽象方法
     * 初始化view
     */
    protected abstract fun initView()

    /**
     * 该方法在initView 之前执行，可重写
     */
    open fun preInitView() {}

    /**
     * 改方法在initView 之后执行，可重写
     */
    open fun afterInitView() {}

    /**
     * 抽象方法
     * 请求网络数据
     */
    protected abstract fun data()


    /**
     * True only between initView and onDestroyView, so lazy loads are skipped while no views
     * exist.
     */
    protected var ktfmIsPrepared = false
    /**
     * Written by subclasses from their visibility callbacks; this class never sets it.
     */
    protected var ktfmIsVisible = false
    /**
     * Lets a subclass tell its first onResume apart from later ones.
     */
    protected var ktfmIsResumed = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preInitView()
        initView()
        // Set before afterInitView, so a load started from there or later sees the views as ready.
        ktfmIsPrepared = true
        afterInitView()
    }

    override fun onDestroyView() {
        // Cleared before super so the flag is false once views are gone; a recreated view sets it
        // again in onViewCreated.
        ktfmIsPrepared = false
        super.onDestroyView()
    }

    open fun onInvisible() {

    }

    fun isDestory(): Boolean {
        // A detached fragment with no activity counts as destroyed, as does a host that is
        // finishing or already destroyed.
        return activity == null || activity!!.isDestroyed || activity!!.isFinishing
    }

    /**
     * 判断fragment 显示状态
     *
     * @return 是否显示
     */
    fun isFmPreparedAndVisible(): Boolean {
        return ktfmIsVisible && ktfmIsPrepared
    }

    /**
     * 获取实体类 Type 对象
     * @param T     范型
     * @return  type
     */
    inline fun <reified T> obtainType(): Type = object : TypeToken<T>() {}.type

    /**
     * bundle存储parcel对象
     */
    fun Intent.putParcelExtra(key: String, parcel: Parcelable): Intent {
        val bundle = Bundle()
        bundle.putParcelable(key, parcel)
        // Every parcel goes under this one fixed extra key, so a second putParcelExtra on the same
        // Intent replaces the whole bundle and loses the first parcel.
        putExtra("base_user_data_detail_bundle", bundle)
        return this
    }

    /**
     * 取出parcel数据
     */
    fun <T : Parcelable> Intent.getParcelExtra(key: String?): T? {
        val bundle = getBundleExtra("base_user_data_detail_bundle")
        // Returns null if the wrapper bundle or the key is missing; nothing checks the type here,
        // so a wrong T fails only where the value is used.
        return bundle?.run { getParcelable(key) }
    }

    /**
     * 对R操作对外的api
     * res color
     * @param res   R colorId
     * @return  colorInt
     */
    open fun resColor(res: Int): Int {
        // Same rule as rcolor: 0 without a host, an exception for an unknown id.
        return if (hostActivity == null) 0 else requireContext().resources.getColor(res)
    }

    /**
     * 对R操作对外的api
     * res String
     * @param res   R stringId
     * @return  String
     */
    open fun resString(res: Int): String {
        // Unlike rstr there is no try, so this throws when the fragment isn't attached or the id
        // is unknown.
        return requireContext().resources.getString(res)
    }

    /**
     * 对R操作对外的api
     * res StringArray
     * @param res   R stringId
     * @return  StringArray
     */
    open fun rstrArray(res: Int): Array<String> {
        return try {
            requireContext().resources.getStringArray(res)
        } catch (ignore: Exception) {
            // The fallback is a one-element array holding an empty string, so callers reading
            // index 0 still get a value.
            arrayOf("")
        }
    }

    /**
     * 对外操作刷新的api
     * @param page pageIndex
     * @param target 目标列表
     */
    fun actionRefreshCompleted(page: Int, target: View?) {
        try {
            if (target is CSXRecyclerView) {
                // Page 1 is the pull-to-refresh request; any other page ends a load-more, e.g.
                // page 3 calls loadMoreComplete.
                if (page == 1) {
                    target.refreshComplete()
                } else {
                    target.loadMoreComplete()
                }
            }
        } catch (e: Exception) {
            CSLogger.e("actionRefreshCompleted error: ${e}", javaClass.simpleName)
        }
    }

    /**
     * loading
     *
     * @param delay      delay时长
     * @param delayIcon  delay结束切换的icon
     */
    fun loading(
            tip: String = rstr(R.string.final_loading_tip),
            isCancelable: Boolean = true,
            delay: Long = 0,
            @DrawableRes delayIcon: Int = R.mipmap.icon_fragment_loading_completed,
            callback: ICSLoadingDelayCallback? = null
    ) {
        try {
            // Only a BaseActivityWrapperStandard host shows the dialog; any other host, or none,
            // does nothing. The default tip comes from rstr, so it is empty rather than failing
            // when the string can't be read.
            if (activity is BaseActivityWrapperStandard) {
                (activity as BaseActivityWrapperStandard)
                        .loading(tip, isCancelable, delay, delayIcon, callback)
            }
        } catch (e: Exception) {
            CSLogger.e("loading error: ${e}", javaClass.simpleName)
        }
    }

    /**
     * 关闭loading框
     */
    fun loadingHide() {
        try {
            // Same host check as loading, so on any other host type the hide is skipped.
            if (activity is BaseActivityWrapperStandard) {
                (activity as BaseActivityWrapperStandard).loadingHide()
            }
        } catch (e: Exception) {
            CSLogger.e("loading error: ${e}", javaClass.simpleName)
        }
    }

}
