// Stand-in for android-startup's runner (com.rousetime.android_startup.StartupManager): runs the
// added tasks in the order added (the app's tasks declare no dependencies on each other), the
// main-thread ones on the calling thread and the others on worker threads; await() blocks until
// the tasks that ask the main thread to wait are done.
package com.rousetime.android_startup;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.rousetime.android_startup.model.CostTimesModel;
import com.rousetime.android_startup.model.LoggerLevel;
import com.rousetime.android_startup.model.StartupConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StartupManager {

    private static final String TAG = "StartupManager";
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    private final Context context;
    private final StartupConfig config;
    private final List<AndroidStartup<?>> startups;
    private final List<CostTimesModel> costTimes = Collections.synchronizedList(new ArrayList<>());
    private final CountDownLatch awaitLatch;
    private final AtomicInteger remaining;
    private volatile long mainThreadCost;

    private StartupManager(Context context, StartupConfig config, List<AndroidStartup<?>> startups) {
        this.context = context;
        this.config = config;
        this.startups = startups;
        int waited = 0;
        for (AndroidStartup<?> s : startups) {
            if (!s.callCreateOnMainThread() && s.waitOnMainThread()) waited++;
        }
        this.awaitLatch = new CountDownLatch(waited);
        this.remaining = new AtomicInteger(startups.size());
    }

    public StartupManager start() {
        long mainStart = SystemClock.elapsedRealtime();
        for (final AndroidStartup<?> s : startups) {
            if (s.callCreateOnMainThread()) {
                run(s, true);
            } else {
                WORKERS.execute(() -> {
                    try {
                        run(s, false);
                    } finally {
                        if (s.waitOnMainThread()) awaitLatch.countDown();
                    }
                });
            }
        }
        mainThreadCost = SystemClock.elapsedRealtime() - mainStart;
        if (startups.isEmpty()) finished();
        return this;
    }

    /** Blocks the calling thread until the worker-thread tasks that ask for it are done. */
    public void await() {
        try {
            // Waits with no time limit here, whereas android-startup's await stops waiting after
            // the timeout set in its configuration.
            awaitLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void run(AndroidStartup<?> s, boolean onMain) {
        long begin = SystemClock.elapsedRealtime();
        try {
            s.create(context);
        } catch (RuntimeException e) {
            Log.e(TAG, s.getClass().getSimpleName() + " failed", e);
        }
        CostTimesModel cost = new CostTimesModel(s.getClass().getName(), onMain, begin, SystemClock.elapsedRealtime());
        costTimes.add(cost);
        if (config.loggerLevel == LoggerLevel.DEBUG) Log.d(TAG, cost.toString());
        if (remaining.decrementAndGet() == 0) finished();
    }

    private void finished() {
        if (config.listener != null) config.listener.onCompleted(mainThreadCost, new ArrayList<>(costTimes));
    }

    public static class Builder {
        private StartupConfig config = new StartupConfig.Builder().build();
        private final List<AndroidStartup<?>> startups = new ArrayList<>();

        public Builder setConfig(StartupConfig config) {
            this.config = config;
            return this;
        }

        public Builder addStartup(AndroidStartup<?> startup) {
            startups.add(startup);
            return this;
        }

        public StartupManager build(Context context) {
            return new StartupManager(context, config, new ArrayList<>(startups));
        }
    }
}
