/*
 * Measures and clears Glide's on-disk image cache, each on a new thread because both work on the
 * file system. The callback is invoked on that same thread, so callers must switch to the UI
 * thread before touching views. sizeOf is a plain recursive byte count that LocalData also uses.
 */
package cn.braletor.ott.lib;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;

import net.wequick.small.Small;

/**
 * Glide 磁盘缓存：大小（MB）与清除，在后台线程执行并在该线程回调
 */
public class GlideDiskCache {
    private static final GlideDiskCache instance = new GlideDiskCache();

    public interface GlideDisCacheSizeCallBack {
        void getSize(double size);
    }

    public interface GlideClearDiskCacheCallBack {
        void finish();
    }

    public static GlideDiskCache getInstance() {
        return instance;
    }

    /** 缓存大小，单位 MB，保留两位小数 */
    public void getDiskCacheSize(final GlideDisCacheSizeCallBack callBack) {
        final Context context = Small.getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                long bytes = sizeOf(Glide.getPhotoCacheDir(context));
                // Converts bytes to MB rounded to two decimals, e.g. 5,500,000 bytes is 5.2452 MB,
                // times 100 rounds to 525, giving 5.25.
                callBack.getSize(Math.round(bytes / 1024d / 1024d * 100) / 100d);
            }
        }).start();
    }

    public void clearDiskCache(final GlideClearDiskCacheCallBack callBack) {
        final Context context = Small.getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide requires clearDiskCache to run off the main thread, hence the worker
                // thread.
                Glide.get(context).clearDiskCache();
                callBack.finish();
            }
        }).start();
    }

    /** 文件或目录的总字节数 */
    public static long sizeOf(File file) {
        // A null argument or a file that does not exist counts as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles can return null for an unreadable directory, which then adds nothing.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
