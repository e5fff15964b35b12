package cn.braletor.ott.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

/**
 * 页面工具
 */
public class Util {

    /** 启动 URI 中 # 之后的片段名（打开哪个 tab），没有时为 null */
    public static String getFrag(Uri uri) {
        return uri == null ? null : uri.getFragment();
    }

    /** 截取当前页面的一块区域并模糊（缩小 8 倍再放大）；页面尚无尺寸或区域越界时为 null */
    public static Bitmap blur(Activity activity, int left, int top, int width, int height) {
        View decor = activity.getWindow().getDecorView();
        if (width <= 0 || height <= 0 || left < 0 || top < 0
                || left + width > decor.getWidth() || top + height > decor.getHeight()) {
            return null;
        }
        Bitmap small = Bitmap.createBitmap(Math.max(1, width / 8), Math.max(1, height / 8), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1 / 8f, 1 / 8f);
        canvas.translate(-left, -top);
        decor.draw(canvas);
        Bitmap out = Bitmap.createScaledBitmap(small, width, height, true);
        small.recycle();
        return out;
    }

    /** 宽 widthPx 的卡片获得焦点时的放大倍数：四周各放大 HD 12 像素 */
    public static float getScaleFactor(int widthPx) {
        return widthPx <= 0 ? 1f : 1f + DisplayUtils.getPxOnHDpi(24) / (float) widthPx;
    }
}
