/*
 * Stand-in for the Small plug-in framework (net.wequick.small), which loads this module's bundle inside the
 * TV host app. It does only what the module calls: it adds the lib and host bundles' resources to the app,
 * keeps the launch URI of each activity and opens "user/..." URIs as this module's activities. Any other
 * bundle's URI is sent as an ACTION_VIEW intent that nothing here handles.
 */
package net.wequick.small;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public final class Small {
    private static Context context;
    private static final Map<String, Integer> bundleVersions = new HashMap<String, Integer>();

    private Small() {
    }

    /** Copies the bundles out of the app's assets and adds their resources to the app's AssetManager. */
    public static void setUp(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        try {
            bundleVersions.put(context.getPackageName(),
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            bundleVersions.put(context.getPackageName(), 0);
        }
        File dir = new File(context.getFilesDir(), "bundles");
        dir.mkdirs();
        try {
            AssetManager assets = context.getAssets();
            for (String name : assets.list("bundles")) {
                File out = new File(dir, name);
                InputStream in = assets.open("bundles/" + name);
                OutputStream os = new FileOutputStream(out);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                }
                os.close();
                in.close();
                AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, out.getPath());
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot load bundles", e);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Map<String, Integer> getBundleVersions() {
        return bundleVersions;
    }

    /** The URI the activity was opened with. */
    public static Uri getUri(Activity activity) {
        return activity.getIntent() == null ? null : activity.getIntent().getData();
    }

    /** Opens "user/Xxx?query#fragment" as XxxActivity of this module; any other bundle as ACTION_VIEW. */
    public static boolean openUri(String uri, Context ctx) {
        Intent intent;
        if (uri.startsWith("user/")) {
            String page = uri.substring(5).split("[?#/]")[0];
            intent = new Intent().setClassName(ctx, "cn.braletor.ott.app.user." + page + "Activity");
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
        }
        intent.setData(Uri.parse(uri));
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
