/*
 * Analytics hooks for page, login and payment events. Each method only writes an info log line
 * under this class's tag and ignores the Context.
 */
package cn.braletor.ott.lib;

import android.content.Context;

import cn.braletor.ott.lib.utils.Lg;

/**
 * 统计埋点。Stand-in: the analytics service (Umeng) can't be had here, so every event is only logged.
 */
public class UmengHelper {
    private static final String TAG = "UmengHelper";

    public static void homePageClick(Context context, String navName, String navPos, String name, String contentId,
                                     String action) {
        // Arguments are concatenated as given, so a null argument prints as "null".
        Lg.i(TAG, "homePageClick " + navName + "/" + navPos + " " + name + " " + contentId + " " + action);
    }

    public static void onLoginClick(Context context) {
        Lg.i(TAG, "onLoginClick");
    }

    public static void onLoginSuccess(Context context) {
        Lg.i(TAG, "onLoginSuccess");
    }

    public static void onLogoutClick(Context context) {
        Lg.i(TAG, "onLogoutClick");
    }

    public static void onPayPage(Context context, String lastPageName) {
        // lastPageName records which page led to the payment page.
        Lg.i(TAG, "onPayPage from " + lastPageName);
    }

    public static void toNewsApp(Context context) {
        Lg.i(TAG, "toNewsApp");
    }
}
