/*
 * Thin wrappers over android.util.Log: the one-argument forms log under a shared tag, the
 * two-argument forms under the caller's tag.
 */
package cn.braletor.ott.lib.utils;

import android.util.Log;

/**
 * 日志
 */
public class Lg {
    /**
     * Tag used by d(String) and e(String).
     */
    private static final String TAG = "ott";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
