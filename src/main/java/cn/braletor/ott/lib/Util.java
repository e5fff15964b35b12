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

    /** 卡片获焦时的放大倍数：各边约放大 18 像素（HD 设计稿），宽卡片倍数较小 */
    public static float getScaleFactor(int widthPx) {
        return widthPx <= 0 ? 1f : 1f + DisplayUtils.getPxOnHDpi(36) / (float) widthPx;
    }
}
