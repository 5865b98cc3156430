/*
 * Standard activity skeleton: onCreate sets the status bar and font scaling, inflates
 * layoutResId(), grabs the loading dialog, then calls initPre, registers for network changes, and
 * calls init and setupViewClick in that order. It keeps a network flag updated by the broadcast
 * callback, a main-thread coroutine scope cancelled when the activity stops while finishing, and
 * helpers to finish list refreshes and show, time and hide the loading dialog. The network
 * listener is registered in onCreate and removed in onDestroy.
 */
package cn.welviren.customer.base

import android.app.Activity
import android.os.Bundle
import android.view.View

import cn.welviren.customer.R
import cn.welviren.customer.util.CSLogger
import cn.welviren.customer.util.CSSysUtil
import cn.welviren.customer.util.callback.INetStateChangeListener
import cn.welviren.customer.util.common.NetStateBroadcast
import cn.welviren.customer.util.dialog.CSLoading
import cn.welviren.customer.util.dialog.ICSLoadingDelayCallback
import cn.welviren.customer.widget.refresh.CSXRecyclerView

import com.google.gson.reflect.TypeToken

import java.lang.ref.WeakReference
import java.lang.reflect.Type

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

abstract class BaseActivityWrapperStandard
    : BaseActivity()
        , INetStateChangeListener
{
    // The class's simple name, available as a per-screen tag.
    val requestTag: kotlin.String = javaClass.simpleName
    private var weakReference: WeakReference<Activity>? = null
    private var loadingDialog: CSLoading? = null

    //协程 scope
    val commonScope: CoroutineScope by lazy {
        // Runs on the main dispatcher with its own Job, so cancelling it stops only this
        // activity's coroutines.
        CoroutineScope(Dispatchers.Main + Job())
    }

    //网络状态变化
    var isCommonNetworkActive: Boolean = true
    // The flag starts true and only changes when the broadcast reports a change.
    override fun onNetStateChanged(conn: Boolean)
    {
        isCommonNetworkActive = conn
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setupStatusBar()
        CSSysUtil.keepFontSize(this)
        // Set before initPre and init so their findViewById calls can find the views.
        setContentView(layoutResId())
        weakReference = WeakReference(this)
        loadingDialog = CSLoading.instance()
        initPre()
        // Registered before init so changes during setup are already tracked.
        NetStateBroadcast.setNetStateListener(this)
        init()
        setupViewClick()
    }

    override fun onStop()
    {
        super.onStop()
        if (isFinishing || isDestroyed)
        {
            // Cleanup runs at stop only when the activity is going away, not on a plain
            // background. Touching the lazy scope here creates it if it was never used.
            commonScope.cancel()
            destroy()
        }
    }

    open fun setupStatusBar()
    {
        CSSysUtil.statusBarColor(this, rcolor(R.color.color_white), 0x00, true)
    }

    fun isDestory(): Boolean = (isFinishing || isDestroyed)

    // The anonymous TypeToken subclass keeps the full generic type, e.g.
    // genericType<List<String>>() gives List<String>, not a bare List, so it can be handed to
    // Gson.
    inline fun <reified T> genericType(): Type = object : TypeToken<T>() {}.type

    /*
     * helpers ****************************************************************************************
     */

    /*
     * common view click callback
     */
    fun actionRefreshCompleted(page: Int, view: View?)
    {
        try
        {
            if (view is CSXRecyclerView)
            {
                // Page 1 means a pull-to-refresh finished; any other page means a load-more
                // finished. Views other than CSXRecyclerView are ignored.
                if (page == 1) view.refreshComplete()
                else view.loadMoreComplete()
            }
        }
        catch (e: Exception)
        {
            CSLogger.e("actionRefreshCompleted error: $e", javaClass.simpleName)
        }
    }

    /*
     * about loading -----------------------------------------------
     */
    fun loading(
            tip: String? = rstr(R.string.final_loading_tip),
            isCancelable: Boolean = true,
            delay: Long = 0L,
            delayIcon: Int = R.mipmap.icon_fragment_loading_completed,
            callback: ICSLoadingDelayCallback? = null)
    {
        // The dialog is reset first so options from an earlier call do not carry over.
        loadingDialog?.reset()
        loadingDialog?.cancelable(isCancelable)
        loadingDialog?.tip(tip)
        if (delay <= 0)
        {
            // Without a delay the dialog stays until loadingHide is called.
            loadingDialog?.show(this)
        }
        else
        {
            // With a delay the dialog is hidden first, and only then is the caller's callback run.
            loadingDialog?.showDelay(this, delay, delayIcon) {
                loadingHide()
                callback?.onDelayCompleted()
            }
        }
    }

    //提示
    fun exTip(
            tip: String?,
            icon: Int = R.mipmap.icon_fragment_loading_completed,
            delay: Long = 1800L,
            callback: ICSLoadingDelayCallback? = null)
    {
        loadingDialog?.reset()
        // Shows the tip with its icon for the given delay, then hands completion to the callback.
        loadingDialog?.nextTip(this, tip, icon, delay, callback)
    }

    //隐藏
    fun loadingHide()
    {
        // Before onCreate the dialog is null, so this and the other loading calls do nothing.
        loadingDialog?.dismiss()
    }

    /*
     * impl
     */
    abstract fun layoutResId(): Int
    abstract fun init()
    open fun initPre()
    {
        //prepare init, like request bg
    }

    open fun setupViewClick()
    {
        //request init data
        //set click callback
    }

    // Called from onStop only when finishing or destroyed, after the scope is cancelled.
    override fun destroy()
    {
        //sub implement me
    }

    override fun onDestroy()
    {
        // Unregistered before super so no network callback reaches a destroyed activity.
        NetStateBroadcast.removeNetStateListener(this)
        super.onDestroy()
    }
}
