/*
 * Process-wide singleton that keeps the configuration parsed by InitJNI. LocalData reads it back
 * through getConfig to find its database and cache paths.
 */
package cn.braletor.ott.jni;

import com.alibaba.fastjson.JSON;

/**
 * 数据层入口：保存初始化配置（本地数据库、请求缓存目录、设备id）供 HttpRequest 使用
 */
public class JNIInterface {
    private static final JNIInterface instance = new JNIInterface();
    private JNIConfig2 config;
    private long handle;

    public static JNIInterface getInstance() {
        return instance;
    }

    /** 以 JSON 配置初始化，返回句柄；len 为 JSON 的字节长度 */
    public synchronized long InitJNI(long parent, String json, int len) {
        config = JSON.parseObject(json, JNIConfig2.class);
        // Each successful call returns the next counter value (1, 2, ...); a parse failure throws
        // before config or the counter changes.
        return ++handle;
    }

    /** 初始化时的配置，未初始化时为 null */
    public synchronized JNIConfig2 getConfig() {
        return config;
    }
}
