/*
 * Shows a plain toast: show uses the short duration and show_common_style the long one.
 */
package cn.braletor.ott.lib;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** 通用样式提示 */
    public static void show_common_style(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
