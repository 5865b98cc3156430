/*
 * Lifecycle observer whose onDestroy is invoked on ON_DESTROY through the annotation-based
 * callback.
 */
package cn.welviren.customer.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

interface BasePresenterLifeCycleObserver : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy()

}
