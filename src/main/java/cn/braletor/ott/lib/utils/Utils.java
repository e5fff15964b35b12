/*
 * Small helpers for building encoded query parameters and for switching a TextView's marquee on
 * and off.
 */
package cn.braletor.ott.lib.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * 通用工具
 */
public class Utils {

    /** 页面跳转参数 key=value（value 已编码） */
    public static String getUrlParameter(String key, String value) {
        // A null value gives key=; Uri.encode escapes spaces and ampersands, so a b&c becomes
        // a%20b%26c.
        return key + "=" + Uri.encode(value == null ? "" : value);
    }

    /** 文本超长时开始跑马灯 */
    public static void startMarquee(TextView textView) {
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the scroll indefinitely.
        textView.setMarqueeRepeatLimit(-1);
        textView.setSingleLine(true);
        // TextView animates a marquee while selected, so this starts it without moving focus.
        textView.setSelected(true);
    }

    /** 停止跑马灯，超长部分显示省略号 */
    public static void stopMarquee(TextView textView) {
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSelected(false);
    }
}
