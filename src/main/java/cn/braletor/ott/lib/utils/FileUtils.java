/*
 * Reads whole text content, either from the app's assets or from any stream, and decodes it as
 * UTF-8; getJson wraps read and turns every failure into a logged null.
 */
package cn.braletor.ott.lib.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /** 读取 assets 中的文件内容（UTF-8），失败时为 null */
    public static String getJson(Context context, String fileName) {
        try {
            // read closes the asset stream that open returned, on success and on a read error
            // alike.
            return read(context.getAssets().open(fileName));
        } catch (Exception e) {
            Lg.e("FileUtils", "getJson " + fileName + ": " + e);
            return null;
        }
    }

    /** 读完并关闭流，内容按 UTF-8 转为文本 */
    public static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // The loop ends when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
