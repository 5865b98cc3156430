/*
 * Base presenter that binds to a view which must be an Activity or Fragment, derives a Context and
 * class name from it, and ties a main-thread coroutine scope to the view's lifecycle. attach must
 * run before mvpView or context are read, because both are lateinit, and the destroy observer that
 * cancels baseScope is only registered there. Subclasses supply the model that receives the view's
 * class name as a tag.
 */
package cn.welviren.customer.util

import android.app.Activity
import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import cn.welviren.customer.bean.BaseDataRespose
import cn.welviren.customer.bean.BaseListRespose
import cn.welviren.customer.widget.camera_view.util.LogUtil

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

abstract class BasePresenter<T : Any> {
    lateinit var mvpView: T
    lateinit var context: Context
    private var clzName: String? = null

    /**
     * Main dispatcher plus a plain Job, built lazily on first access; a destroy with no earlier
     * use creates the scope only to cancel it.
     */
    val baseScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Main + Job()) }

    open fun attach(v: T) {
        this.mvpView = v

        when (this.mvpView) {
            is Activity -> {
                context = this.mvpView as Activity
                clzName = (this.mvpView as Activity).javaClass.simpleName
            }

            is Fragment -> {
                // Throws if the fragment is not yet attached to an activity, since activity is
                // null then.
                context = (this.mvpView as Fragment).activity!!
                clzName = (this.mvpView as Fragment).javaClass.simpleName
            }

            else -> {
                throw IllegalStateException("The MvpmvpView is not child of [Context]")
            }
        }

        // A null model from the subclass skips tagging.
        getModel4Tag()?.attachTag(clzName)

        // A Fragment view is observed through its own lifecycle; otherwise, without an
        // AppCompatActivity context no observer is added, and baseScope is never cancelled here.
        val owner: LifecycleOwner? = (this.mvpView as? Fragment) ?: (context as? AppCompatActivity)
        if (owner != null) {
            owner.lifecycle.addObserver(object : BasePresenterLifeCycleObserver {
                override fun onDestroy() {
                    LogUtil.e("BasePresenter", "lifecycle is on destroy!!!")
                    if (baseScope.isActive) baseScope.cancel()
                }
            })
        }

    }

    abstract fun getModel4Tag(): BaseModel?


    inline fun <reified S> typeP(): Type {
        return object : TypeToken<S>() {}.type
    }

    suspend fun <B> apiHandleList(call: suspend () -> BaseListRespose<B>?): BaseListRespose<B>? {
        return call()
    }

    suspend fun <B> apiHandleData(call: suspend () -> BaseDataRespose<B>?): BaseDataRespose<B>? {
        return call()
    }
}
