/*
 * Base for presenters that drive an Activity or Fragment view. attach binds the view and derives
 * the Context, class name and coroutine scope. attach must run before api, logout or the resource
 * helpers, because they read those lateinit fields. api runs a request on the IO dispatcher and
 * folds its response or failure into a BaseResource, calling logout on HTTP 401 to 403. logout
 * clears push, database and login state, then routes the user to LoginActivity.
 */
package cn.welviren.customer.base

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.coroutineScope
import cn.welviren.customer.repo.Local
import cn.welviren.customer.repo.dao.CSDBHelper
import cn.welviren.customer.repo.local.CSLocalRepo
import cn.welviren.customer.ui.login.LoginActivity
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.dialog.CSDialogSingleBtnTip
import com.google.gson.reflect.TypeToken
import im.ashen1.push.CSPushHelper
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope

abstract class BasePresenter<V: Any> : IBasePresenter
{
    // Simple class name of the attached Activity or Fragment, set in attach.
    private var clzName: String? = null
    lateinit var context: Context
    lateinit var v: V
    // Set only when the derived context is an AppCompatActivity; for a Fragment view it is the
    // host activity's lifecycle scope; reading it before it is set throws
    // UninitializedPropertyAccessException.
    lateinit var baseScope: LifecycleCoroutineScope

    // Accessors in the call form some presenters use.
    @JvmName("vOf")
    fun getV(): V = v
    @JvmName("baseScopeOf")
    fun getBaseScope(): LifecycleCoroutineScope = baseScope
    private var lifecycleObserver: DefaultLifecycleObserver? = null

    // Runs at the start of attach, before v and context are set, so overrides must not read them.
    open fun beforeAttach(v: V)
    {
    }

    open fun attach(v: V)
    {
        beforeAttach(v)

        this.v = v
        // Only AppCompatActivity or Fragment views are accepted; a Fragment must already be
        // attached, since requireActivity throws otherwise.
        when (this.v)
        {
            is AppCompatActivity ->
            {
                context = this.v as Activity
                clzName = (this.v as Activity).javaClass.simpleName
            }
            is Fragment ->
            {
                context = (this.v as Fragment).requireActivity()
                clzName = (this.v as Fragment).javaClass.simpleName
            }
            else ->
            {
                throw IllegalStateException("The MvpmvpView is not child of [Context]")
            }
        }

        if (context is AppCompatActivity)
        {
            baseScope = (context as AppCompatActivity).lifecycle.coroutineScope
        }
    }

    override fun destory()
    {
        // Cancels only for Activity views; a Fragment presenter shares its activity's lifecycle
        // scope, which ends with that activity.
        if (v is AppCompatActivity) baseScope.cancel()
    }

    // Builds a Gson Type that keeps generic arguments, e.g. ttype<List<String>>() yields
    // List<String> rather than a raw List.
    inline fun <reified S> ttype(): Type
    {
        return object : TypeToken<S>()
        {}.type
    }

    suspend fun <B> api(call: suspend () -> BaseResponse<B>): BaseResource<B> = withContext(Dispatchers.IO)
    {
        // A cancelled caller gets a NETWORK error and the call is never made.
        if (!isActive)
        {
            CSLogger.e("api is not active", javaClass.simpleName)
            return@withContext BaseResource<B>().error(Throwable(""), Local.NETWORK.code)
        }
        try
        {
            val response = call.invoke()
            // A failed response keeps its message, code and data in the error resource so callers
            // can still read the body.
            if (response.isSucces())
            {
                BaseResource<B>().success(response.getResponseData(), response.getListTotalCount())
            }
            else
            {
                BaseResource<B>().error(Throwable(response.getResponseMsg()), response.getResponseCode(), response.getResponseData())
            }
        }
        catch (e: HttpException)
        {
            CSLogger.e("api http.exception: " + e, javaClass.simpleName)
            e.printStackTrace()

            when (e.code())
            {
                // Auth failures log the user out with a dialog before returning TOKEN_UNAVAILABLE;
                // other HTTP codes fall through to a generic NETWORK error.
                401, 402, 403 ->
                {
                    this@BasePresenter.logout(true, Local.TOKEN_UNAVAILABLE.codeName)
                    return@withContext BaseResource<B>().error(Throwable(Local.TOKEN_UNAVAILABLE.codeName), Local.TOKEN_UNAVAILABLE.code)
                }
            }

            BaseResource<B>().error(Throwable(Local.NETWORK.codeName), Local.NETWORK.code)
        }
        catch (e: Exception)
        {
            CSLogger.e("api exception: " + e, javaClass.simpleName)
            e.printStackTrace()
            BaseResource<B>().error(Throwable(e.message), Local.NETWORK.code)
        }
    }

    // Runs on IO and switches to Main only to show the dialog; the push alias is unbound for any
    // context, but stores and login state are cleared only for an AppCompatActivity context.
    suspend fun logout(isNeedDialog: Boolean = false, dialogTitle: CharSequence = "")
    {
        withContext(Dispatchers.IO)
        {
            CSPushHelper.unbindAlias(context, CSLocalRepo.userIdPlatform())
            if (context !is AppCompatActivity) return@withContext
            CSDBHelper.clearStores()
            CSLocalRepo.exitLogin()
            if (isNeedDialog)
            {
                withContext(Dispatchers.Main)
                {
                    // The dialog cannot be cancelled; its button opens LoginActivity in a fresh
                    // task unless the context already is LoginActivity.
                    CSDialogSingleBtnTip.with().title(dialogTitle).center().disableCancel().listen { _, _, _ ->
                        if (context !is LoginActivity) context.startActivity(LoginActivity.obtain(context)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }.show((context as AppCompatActivity).supportFragmentManager)
                }
            }
            else
            {
                if (context !is LoginActivity) context.startActivity(LoginActivity
                        .obtain(context)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }

    // Each lookup falls back to "", 0 or null when it throws, e.g. for an unknown id; rdr sizes
    // the drawable to its intrinsic bounds.
    fun rstr(res: Int) = try { context.resources.getString(res)} catch (e: Exception) { "" }
    protected fun rcolor(res: Int) = try { ContextCompat.getColor(context, res) } catch (e: Exception) { 0 }
    protected fun rdr(res: Int): Drawable? = try {
        ResourcesCompat.getDrawable(context.resources, res, null)?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
    } catch (e: Exception) { null }
}
