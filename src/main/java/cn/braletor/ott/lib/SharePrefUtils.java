/*
 * Reads and writes int settings in the private preferences file named settings. saveInt uses
 * apply, so the disk write is asynchronous, but getInt sees the new value at once.
 */
package cn.braletor.ott.lib;

import android.content.Context;

import net.wequick.small.Small;

/**
 * 设置项存储
 */
public class SharePrefUtils {
    private static final String NAME = "settings";

    public static int getInt(String key, int defValue) {
        return Small.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        Small.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
