package cn.braletor.ott.lib;

/**
 * 用户中心（uterm）服务地址，由 BaseApplication 按配置设置
 */
public class BaseUrl {
    /**
     * Null until BaseApplication.onCreate sets it to the server base plus /uterm.
     */
    public static String utermUrl;
}
