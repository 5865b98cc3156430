// Stand-in for android-startup's timing record (com.rousetime.android_startup.model.CostTimesModel).
package com.rousetime.android_startup.model;

public class CostTimesModel {

    public final String name;
    public final boolean callOnMainThread;
    public final long startTime;
    public final long endTime;

    public CostTimesModel(String name, boolean callOnMainThread, long startTime, long endTime) {
        this.name = name;
        this.callOnMainThread = callOnMainThread;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return name + " " + (endTime - startTime) + " ms" + (callOnMainThread ? " (main)" : "");
    }
}
