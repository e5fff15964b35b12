package cn.braletor.ott.app.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.braletor.ott.bean.UserBean;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;
import cn.braletor.ott.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** What the account and pay tests share: the stand-in, screens started and closed, keys and waits. */
abstract class AccountTestBase {
    static BackendServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    @Before
    public void setUp() {
        // Data a test changed on the server is restored, so tests do not depend on each other's
        // order.
        server.reset();
    }

    /** Closes what a test left open, so no dialog's or page's timer polls into the next test. */
    @After
    public void tearDown() {
        // Only the latest dialog is closed; an earlier one a test opened stays.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        for (ActivityController<?> c : started) {
            // Closes every screen in lifecycle order: setup() left each one resumed.
            c.pause().stop().destroy();
        }
    }

    /** The phone signs in at the stand-in; the app holds that user as the host saved it. */
    static void signIn() throws Exception {
        // The inner fetch returns the login URL; requesting it is the phone's scan.
        // getUserLoginStatus then returns the user the server signed in.
        Launch.fetch(Launch.fetch(BaseApplication.wxBindUrl + "/getLoginUrl"));
        BaseApplication.saveUserInfo(JSON.parseObject(Launch.fetch(BaseUrl.utermUrl + "/getUserLoginStatus"))
                .getObject("data", UserBean.class));
    }

    static String get(String url) {
        try {
            return Launch.fetch(url);
        } catch (Exception e) {
            // Unchecked, so callers, lambdas included, need not declare it.
            throw new IllegalStateException(e);
        }
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // Recorded so tearDown can destroy it even when the test fails.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    <T extends Activity> T start(Class<T> type, String uri) {
        return start(type, new Intent().setData(Uri.parse(uri)));
    }

    /** Main looper and background work run until done holds or ms (real time) have passed. */
    static void waitFor(long ms, BooleanSupplier done) throws InterruptedException {
        // Real time, checked every 50 ms so background threads can progress. On timeout it returns
        // quietly, so the caller must assert afterwards.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
    }

    static void keys(Activity a, int... codes) {
        for (int code : codes) {
            Launch.press(a, code);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String texts(View v) {
        // Visible texts joined in view order, e.g. "标题|确定".
        return String.join("|", Launch.texts(v));
    }

    static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static String focus(Activity a) {
        return a.getCurrentFocus() == null ? "none" : texts(a.getCurrentFocus());
    }

    /** The card (the list's child) that shows this text. */
    static View card(Activity a, String text) {
        // Only touchables whose direct parent is the list count, so the row itself is returned,
        // not a view inside it. A card matches on its first texts.
        for (View v : a.getWindow().getDecorView().findViewById(R.id.recyclerview).getTouchables()) {
            ViewParent p = v.getParent();
            if (p instanceof CTVRecyclerView && texts(v).startsWith(text)) {
                return v;
            }
        }
        throw new AssertionError("no card " + text + " in " + texts(a));
    }
}
