package cn.braletor.ott.lib;

/**
 * 本地路径：JNI 请求缓存目录与本地数据库（由 BaseApplication.onCreate 按本应用的目录设置）
 */
public class Constant {
    /**
     * Both stay null until BaseApplication.onCreate runs.
     */
    public static String JNICACHEPATH;
    public static String DATABASEPATH;
}
