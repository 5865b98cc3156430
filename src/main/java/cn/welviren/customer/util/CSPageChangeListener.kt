/*
 * Tracks whether MainActivity is currently alive, so other code can ask through
 * checkMainActivityIsRunning. init must be called with the Application: it adds a process-wide
 * lifecycle observer and registers activity lifecycle callbacks. The callbacks set the flag when
 * an activity whose class name equals MainActivity's resumes, and clear it when such an activity
 * is destroyed; other lifecycle events leave the flag alone.
 */
package cn.welviren.customer.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import cn.welviren.customer.ui.main.MainActivity

/**
 * CSPageChangeListener
 *
 * 监听应用切换到前/后台
 * 1. 监听当前显示页面
 *
 */
object CSPageChangeListener {

    /**
     * Set on resume rather than on create, so it stays false until MainActivity has resumed; it
     * then stays true through pause and stop until destroy.
     */
    private var isMainActivityActive = false

    fun init(c: Application) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(obtainChecker())
        registerActivityLifecycleListener(c)
    }

    private fun obtainChecker(): DefaultLifecycleObserver {
        return object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {

            }

            override fun onResume(owner: LifecycleOwner) {

            }

            override fun onStop(owner: LifecycleOwner) {

            }
        }
    }

    /**
     * 监听 Activity 生命周期
     */
    private fun registerActivityLifecycleListener(c: Application) {
        c.registerActivityLifecycleCallbacks(obtainActivityLifecycleCallback())
    }

    private fun obtainActivityLifecycleCallback(): Application.ActivityLifecycleCallbacks {
        return object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                CSLogger.e(this, "ActivityLifecycleCallbacks onActivityResumed: ${activity.javaClass.name}")
                // Matching is by exact fully qualified class name, so a subclass of MainActivity
                // does not change the flag.
                if (activity.javaClass.name == MainActivity::class.java.name) {
                    CSPageChangeListener.isMainActivityActive = true
                }
            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                CSLogger.e(this, "ActivityLifecycleCallbacks onActivityDestroyed: ${activity.localClassName}")
                if (activity.javaClass.name == MainActivity::class.java.name) {
                    CSPageChangeListener.isMainActivityActive = false
                }
            }
        }
    }

    /**
     * Returns the shared flag; the Context argument is not read.
     */
    fun checkMainActivityIsRunning(c: Context): Boolean {
        return isMainActivityActive
    }

}
