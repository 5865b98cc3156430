package cn.welviren.customer;

/**
 * Build constants of the app (the Android build would generate this class; the Maven build does not).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
