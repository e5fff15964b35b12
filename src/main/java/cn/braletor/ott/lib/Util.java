package cn.braletor.ott.lib;

import android.net.Uri;

/**
 * 页面工具
 */
public class Util {

    /** 启动 URI 中 # 之后的片段名（打开哪个 tab），没有时为 null */
    public static String getFrag(Uri uri) {
        return uri == null ? null : uri.getFragment();
    }
}
