// Stand-in for android-startup's completion listener (com.rousetime.android_startup.StartupListener).
package com.rousetime.android_startup;

import com.rousetime.android_startup.model.CostTimesModel;

import java.util.List;

public interface StartupListener {

    /** Called once every task has finished, with the main thread's total and each task's time. */
    void onCompleted(long totalMainThreadCostTime, List<CostTimesModel> costTimesModels);
}
