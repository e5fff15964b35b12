/*
 * Robolectric tests that check the about-us and feedback screens against a BackendServer started
 * once for the class. Each test first waits for the about-us config to reach the app cache, then
 * builds the activity and reads its TextViews by id. One test empties the ACache directory after
 * the config arrived, to show that the device values (version, publicTID) still appear without it.
 * Another saves a user and then logs out, and checks the feedback screen's user id field before
 * and after.
 */
package cn.braletor.ott.app.user;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.braletor.ott.bean.UserBean;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 关于我们 and 意见反馈: the about-us config fetched at start, the device values and the login state. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /** Waits until the start-up fetch of the about-us config has reached the cache. */
    private static void awaitConfig() throws InterruptedException {
        // An empty login makes hostState only poll for the config_about_us cache entry (up to 50 ×
        // 100 ms) and save no user; idling the main looper then runs the queued work before a
        // screen is built.
        Launch.hostState("");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast is unchecked, so the id must name a TextView in the activity's layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutUsShowsTheConfigAndTheDevice() throws Exception {
        awaitConfig();
        Activity about = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals("示例影视科技有限公司", text(about, R.id.companyname));
        assertEquals("400-000-0000", text(about, R.id.servicephone));
        assertEquals("service@example.com", text(about, R.id.company_email));
        assertEquals("1.0.2", text(about, R.id.version_content));
        assertEquals(BaseApplication.publicTID, text(about, R.id.abount_us_tid_content));
        // The equality above would also pass if both sides were empty; this check rules that out.
        assertTrue(text(about, R.id.abount_us_tid_content).length() > 0);
        // Two digits, a colon and two digits, e.g. "09:05".
        assertTrue(text(about, R.id.title_time).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void feedbackShowsTheConfigAndTheDevice() throws Exception {
        awaitConfig();
        Activity feedback = Robolectric.setupActivity(ProblemFeedbackActivity.class);
        assertEquals("QQ群:123456789", text(feedback, R.id.customerphone_content));
        assertEquals("1.0.2", text(feedback, R.id.local_pg_num));
        assertEquals(BaseApplication.publicTID, text(feedback, R.id.local_idname_content));
        assertTrue(text(feedback, R.id.ip_content).matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
    }

    @Test
    public void withoutConfigTheScreensStillShowTheDevice() throws Exception {
        awaitConfig();
        // Runs after the config was cached, so the screens built below find no config, while the
        // values not read from the cache stay.
        for (File f : new File(RuntimeEnvironment.getApplication().getCacheDir(), "ACache").listFiles()) {
            f.delete();
        }
        Activity about = Robolectric.setupActivity(AboutUsActivity.class);
        // The config-backed fields come out empty rather than holding text from an earlier test.
        assertEquals("", text(about, R.id.companyname));
        assertEquals("1.0.2", text(about, R.id.version_content));
        Activity feedback = Robolectric.setupActivity(ProblemFeedbackActivity.class);
        assertEquals("", text(feedback, R.id.customerphone_content));
        assertEquals(BaseApplication.publicTID, text(feedback, R.id.local_idname_content));
    }

    @Test
    public void feedbackShowsTheSignedInUserUntilLogout() {
        UserBean user = new UserBean();
        user.setUserId(1024);
        user.setNickName("观众");
        // This test skips awaitConfig because it reads only the user field, which comes from the
        // saved user record.
        BaseApplication.saveUserInfo(user);
        assertEquals("1024", text(Robolectric.setupActivity(ProblemFeedbackActivity.class), R.id.user_idname_content));
        // After logout the same field shows the logged-out text instead of an id.
        BaseApplication.logoutUser();
        assertEquals("用户未登录",
                text(Robolectric.setupActivity(ProblemFeedbackActivity.class), R.id.user_idname_content));
    }
}
