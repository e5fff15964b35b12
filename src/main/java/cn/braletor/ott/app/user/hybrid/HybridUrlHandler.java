/*
 * Claims page links that start with umeng: and only logs their payload; every other link, and
 * null, returns false.
 */
package cn.braletor.ott.app.user.hybrid;

import android.content.Context;
import android.webkit.WebView;

import cn.braletor.ott.lib.utils.Lg;

/**
 * 支付页链接中交给应用处理的请求：umeng:{"functionName":..,"arguments":[..]} 为页面统计事件
 */
public class HybridUrlHandler {
    private static final HybridUrlHandler instance = new HybridUrlHandler();

    /**
     * The context argument is ignored; every call returns the same single instance.
     */
    public static HybridUrlHandler getInstance(Context context) {
        return instance;
    }

    /** 处理了返回 true；其余链接由 WebView 照常加载 */
    public boolean handleUrl(String url, WebView view) {
        if (url == null || !url.startsWith("umeng:")) {
            return false;
        }
        // Example: umeng:{"functionName":"x"} logs {"functionName":"x"}; the payload is not parsed
        // or run.
        Lg.d("UMHybrid", "page event " + url.substring("umeng:".length()));
        return true;
    }
}
