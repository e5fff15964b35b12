package cn.braletor.ott.app.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.braletor.ott.bean.UserBean;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.server.BackendServer;

import com.alibaba.fastjson.JSON;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
    static BackendServer server;
    final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    @Before
    public void setUp() {
        server.reset();
        Launch.trackFocus();
    }

    @After
    public void tearDown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    /** The phone signs in at the stand-in; the app holds that user as the host saved it. */
    static void signIn() throws Exception {
        Launch.fetch(Launch.fetch(BaseApplication.wxBindUrl + "/getLoginUrl"));
        BaseApplication.saveUserInfo(JSON.parseObject(Launch.fetch(BaseUrl() + "/getUserLoginStatus"))
                .getObject("data", UserBean.class));
    }

    static String BaseUrl() {
        return cn.braletor.ott.lib.BaseUrl.utermUrl;
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    static void waitFor(long ms, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void key(Activity a, int code) {
        Launch.key(a, code);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String texts(Activity a) {
        return String.join("|", Launch.texts(a.getWindow().getDecorView()));
    }

    static String focus(Activity a) {
        View f = a.getCurrentFocus();
        return f == null ? "none" : f.getClass().getSimpleName() + Launch.texts(f);
    }

    static void moreProducts() {
        com.alibaba.fastjson.JSONArray products = server.data.getJSONObject("account").getJSONArray("products");
        for (int i = 0; i < 16; i++) {
            products.add(new com.alibaba.fastjson.JSONObject().fluentPut("contentId", "X" + i).fluentPut("epgId", "1000")
                    .fluentPut("displayName", "加量包" + i).fluentPut("img", "").fluentPut("price", "100").fluentPut("days", 1).fluentPut("grade", "lbvip"));
        }
    }

    static String pos(Activity a) {
        cn.braletor.ott.lib.wigdets.CTVRecyclerView rv = a.findViewById(R.id.recyclerview);
        View f = a.getCurrentFocus();
        return focus(a) + " first " + rv.getFirstVisiblePosition() + " pos " + (f == null || f.getParent() != rv ? -9 : rv.getChildAdapterPosition(f));
    }

    @Test
    public void probe() throws Exception {
        moreProducts();
        signIn();
        MyAccountActivity a = start(MyAccountActivity.class, new Intent().setData(Uri.parse("user/MyAccount#user_info")));
        waitFor(3000, () -> texts(a).contains("全部会员产品"));
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        System.out.println("A " + pos(a));
        for (int i = 0; i < 8; i++) { key(a, KeyEvent.KEYCODE_DPAD_DOWN); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); }
        System.out.println("B " + pos(a));
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        System.out.println("C " + pos(a));
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println("D " + pos(a));
        OpenVIPActivity o = start(OpenVIPActivity.class, new Intent());
        waitFor(3000, () -> texts(o).contains("全部会员产品"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println("E " + pos(o));
        for (int i = 0; i < 8; i++) { key(o, KeyEvent.KEYCODE_DPAD_DOWN); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); }
        System.out.println("F " + pos(o));
        de.greenrobot.event.EventBus.getDefault().post(new cn.braletor.ott.app.user.entity.UpdateOrderListEvent(true));
        waitFor(2000, () -> false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println("G " + pos(o));
    }
}
