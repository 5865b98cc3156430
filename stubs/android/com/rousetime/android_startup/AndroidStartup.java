// Stand-in for android-startup's task base class (com.rousetime.android_startup.AndroidStartup):
// one start-up task, created on the main thread or on a worker thread, which the main thread may
// wait for.
package com.rousetime.android_startup;

import android.content.Context;

public abstract class AndroidStartup<T> {

    public abstract T create(Context context);

    /** True: create() runs on the thread that starts the manager; false: on a worker thread. */
    public abstract boolean callCreateOnMainThread();

    /** For a worker-thread task: whether StartupManager.await() blocks until it is done. */
    public abstract boolean waitOnMainThread();
}
