/*
 * Stores string values as UTF-8 files in an ACache folder under the given directory, one file per
 * key, named by the key's hashCode.
 */
package cn.braletor.ott.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 简单文件缓存：一个键一个文件
 */
public class ACache {
    private final File dir;

    public ACache(File cacheDir) {
        dir = new File(cacheDir, "ACache");
        dir.mkdirs();
    }

    public void put(String key, String value) {
        try {
            // Replaces any earlier value; keys with equal hashCode share one file, and a null key
            // throws.
            FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(key.hashCode())));
            out.write(value.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            Lg.e("ACache", "put " + key + ": " + e);
        }
    }

    /** 无此键时返回 null */
    public String getAsString(String key) {
        File file = new File(dir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        try {
            // A read failure is reported the same way as a missing key, as null.
            return FileUtils.read(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
