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

    /** 当前页面的模糊截图（缩小到 1/8，放大显示即为模糊背景）；页面尚未布局时为 null */
    public static Bitmap blur(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() < 8 || decor.getHeight() < 8) {
            return null;
        }
        Bitmap small = Bitmap.createBitmap(decor.getWidth() / 8, decor.getHeight() / 8, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1 / 8f, 1 / 8f);
        decor.draw(canvas);
        return small;
    }
}
