// Stand-in for android-startup's log level (com.rousetime.android_startup.model.LoggerLevel).
package com.rousetime.android_startup.model;

public enum LoggerLevel {
    NONE, ERROR, DEBUG
}
