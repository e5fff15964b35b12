package cn.braletor.ott.lib;

import net.wequick.small.Small;

/**
 * 本地路径：JNI 请求缓存目录与本地数据库
 */
public class Constant {
    public static final String JNICACHEPATH = Small.getContext().getCacheDir().getPath() + "/request";
    public static final String DATABASEPATH = Small.getContext().getDatabasePath("ott.db").getPath();
}
