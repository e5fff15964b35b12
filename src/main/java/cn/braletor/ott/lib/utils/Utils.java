package cn.braletor.ott.lib.utils;

import android.net.Uri;

/**
 * 通用工具
 */
public class Utils {

    /** 页面跳转参数 key=value（value 已编码） */
    public static String getUrlParameter(String key, String value) {
        return key + "=" + Uri.encode(value == null ? "" : value);
    }
}
