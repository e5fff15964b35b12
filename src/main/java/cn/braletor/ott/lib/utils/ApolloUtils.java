/*
 * Reports the space available to the app on primary external storage in whole megabytes, and
 * returns 0 if anything throws.
 */
package cn.braletor.ott.lib.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储工具
 */
public class ApolloUtils {

    /** 外部存储可用空间（MB） */
    public static long getSDFreeSize() {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Integer division rounds down, so 1.5 MB free reports as 1.
            return fs.getAvailableBytes() / (1024 * 1024);
        } catch (Exception e) {
            return 0;
        }
    }
}
