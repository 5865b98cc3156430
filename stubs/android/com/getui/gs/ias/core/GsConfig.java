// Stand-in for the Getui GS analytics configuration (com.getui.gs.ias.core.GsConfig).
package com.getui.gs.ias.core;

public final class GsConfig {

    private static volatile boolean debugEnable;
    private static volatile boolean smartReporting;
    private static volatile int uploadStrategyType;

    private GsConfig() {
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }

    public static void setEnableSmartReporting(boolean enable) {
        smartReporting = enable;
    }

    public static void setUploadStrategyType(int type) {
        uploadStrategyType = type;
    }
}
