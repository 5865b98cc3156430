// Stand-in for android-startup's configuration (com.rousetime.android_startup.model.StartupConfig).
package com.rousetime.android_startup.model;

import com.rousetime.android_startup.StartupListener;

public class StartupConfig {

    public final LoggerLevel loggerLevel;
    public final StartupListener listener;

    private StartupConfig(LoggerLevel loggerLevel, StartupListener listener) {
        this.loggerLevel = loggerLevel;
        this.listener = listener;
    }

    public static class Builder {
        private LoggerLevel loggerLevel = LoggerLevel.NONE;
        private StartupListener listener;

        public Builder setLoggerLevel(LoggerLevel level) {
            this.loggerLevel = level;
            return this;
        }

        public Builder setListener(StartupListener listener) {
            this.listener = listener;
            return this;
        }

        public StartupConfig build() {
            return new StartupConfig(loggerLevel, listener);
        }
    }
}
