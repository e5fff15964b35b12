/*
 * Converts pixel sizes from a 1920-wide design, or from a 1.5x density baseline, to the current
 * screen, using the display metrics of Small's context.
 */
package cn.braletor.ott.lib;

import android.util.DisplayMetrics;

import net.wequick.small.Small;

/**
 * 尺寸换算：界面按 1920x1080（HD）设计
 */
public class DisplayUtils {

    /** HD 设计稿上的像素值换算为当前屏幕像素（按屏幕宽度比例） */
    public static int getPxOnHDpi(int px) {
        DisplayMetrics dm = Small.getContext().getResources().getDisplayMetrics();
        // e.g. 24 on a 1280-wide screen gives round(24 * 1280 / 1920) = 16.
        return Math.round(px * dm.widthPixels / 1920f);
    }

    /** 以 hdpi（1.5 倍密度）为基准的像素值换算为当前密度的像素 */
    public static int getPxAdaptValueBaseOnHDpi(int px) {
        return Math.round(px * Small.getContext().getResources().getDisplayMetrics().density / 1.5f);
    }
}
