/*
 * Robolectric tests of the settings screens against the local test server. They cover the home
 * tiles and the screens they start, and the value rows stepped with LEFT and RIGHT, whose choices
 * are saved to SharePrefUtils and read back by the lists. They also cover the background picker,
 * which posts UpdateHomeBgEvent, clearing Glide's disk cache, the multi-screen entry and the
 * upgrade mark on the version row. SettingsActivity shows the default list with no extra, or the
 * fragment named by "activity_load_fragment_extra". Glide's static instances are cleared before
 * each test so its cache folder belongs to that test's application.
 */
package cn.braletor.ott.app.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import cn.braletor.ott.bean.UpdateHomeBgEvent;
import cn.braletor.ott.lib.SharePrefUtils;
import cn.braletor.ott.server.BackendServer;
import de.greenrobot.event.EventBus;

import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设置: the settings home, the three lists SettingsActivity hosts by the extra, and the background picker. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /** Glide keeps its first app's disk cache for the JVM; each test has a new app (and cache folder). */
    @Before
    public void forgetGlide() throws Exception {
        // Both static singletons are set to null, so the next use of Glide builds a fresh instance
        // on this test's application.
        for (Field f : new Field[]{Glide.class.getDeclaredField("glide"),
                DiskLruCacheWrapper.class.getDeclaredField("wrapper")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static Activity settings(String extra) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        // A null extra opens the default list; otherwise the extra names the fragment to show.
        Activity a = Launch.open(extra == null ? intent : intent.putExtra("activity_load_fragment_extra", extra));
        Launch.settle(1);
        return a;
    }

    /** The activity the last key started (asserting its class), opened. */
    private static Activity next(Activity a, Class<?> expected) throws Exception {
        // Takes the next intent the activity started, asserts its target class and opens it
        // through Launch.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        Activity opened = Launch.open(started);
        Launch.settle(1);
        return opened;
    }

    private static List<String> rows(Activity a) {
        // The focused view is taken to be the settings ListView; rows alternate label and value.
        ListView list = (ListView) a.getWindow().getCurrentFocus();
        return Launch.texts(list);
    }

    private static File glideCache(int mb) throws Exception {
        File dir = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        File f = new File(dir, "seed.0");
        // Writes mb megabytes of zeros into Glide's photo cache folder; glideCache(3) writes
        // 3145728 bytes, which the list shows as "3.0M".
        Files.write(f.toPath(), new byte[mb * 1024 * 1024]);
        return f;
    }

    @Test
    public void homeTilesOpenTheirScreens() throws Exception {
        Activity home = Launch.start("SettingMain", null);
        Launch.settle(1);
        assertEquals(Arrays.asList("通用设置", "播放设置", "系统版本", "当前版本 V1.0.2", "意见反馈", "关于我们"),
                Launch.texts(home.getWindow().getDecorView()));
        // ENTER on the first tile opens the general list; the keys keep going to the home
        // activity.
        Launch.keys(home, KEYCODE_ENTER);
        Activity general = next(home, SettingsActivity.class);
        assertEquals(Arrays.asList("设备名称", "客厅电视", "背景图片", "默认背景", "清理缓存", "0M"), rows(general));
        Launch.keys(home, KEYCODE_DPAD_RIGHT, KEYCODE_ENTER);
        Activity play = next(home, SettingsActivity.class);
        // The play-settings tile reuses SettingsActivity with the play list and its own title.
        assertEquals(Arrays.asList("画面比例", "全屏", "解码方式", "默认"), rows(play));
        assertEquals("播放设置", Launch.texts(play.findViewById(R.id.title_text)).get(0));
        Launch.keys(home, KEYCODE_DPAD_DOWN, KEYCODE_ENTER);
        next(home, AboutUsActivity.class);
        Launch.keys(home, KEYCODE_DPAD_LEFT, KEYCODE_ENTER);
        next(home, ProblemFeedbackActivity.class);
    }

    /** LEFT/RIGHT step the value rows, stop at both ends, save, and the lists read the choice back. */
    @Test
    public void valueRowsStepClampAndAreKept() throws Exception {
        Activity main = settings(null);
        Launch.keys(main, KEYCODE_DPAD_LEFT);
        // LEFT on the first value changes nothing, and nothing is saved, so the read falls back to
        // -1.
        assertEquals("全屏", rows(main).get(1));
        assertEquals(-1, SharePrefUtils.getInt("SETTING_VIDEO_PROPORTION", -1));
        // Four RIGHT presses stop at 4:3, saved as 3: the index goes 0, 1, 2, 3 and then stays at
        // 3.
        Launch.keys(main, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT);
        assertEquals("4:3", rows(main).get(1));
        assertEquals(3, SharePrefUtils.getInt("SETTING_VIDEO_PROPORTION", -1));
        // DOWN moves to 解码方式, and one RIGHT step gives 硬解.
        Launch.keys(main, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        assertEquals("硬解", rows(main).get(3));
        // 背景图片 steps too, and is saved under the key the lists and the picker read
        Launch.keys(main, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        assertEquals("蓝调梦境", rows(main).get(5));
        assertEquals(1, SharePrefUtils.getInt("SETTING_IMG_BG", -1));

        Activity play = settings("play_setting_fragment");
        // The play list reads back the values chosen in the default list.
        assertEquals(Arrays.asList("画面比例", "4:3", "解码方式", "硬解"), rows(play));
        // Two RIGHT presses from 硬解 end at 软解, saved as 2.
        Launch.keys(play, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT);
        assertEquals("软解", rows(play).get(3));
        assertEquals(2, SharePrefUtils.getInt("SETTING_VIDEO_SWICH", -1));
        // New default and general lists both show the saved choices.
        List<String> again = rows(settings(null));
        assertEquals(Arrays.asList("4:3", "软解", "蓝调梦境"), Arrays.asList(again.get(1), again.get(3), again.get(5)));
        assertEquals("蓝调梦境", rows(settings("general_setting_fragment")).get(3));
    }

    /**
     * A greenrobot EventBus subscriber: the bus calls its public onEvent method for each posted
     * UpdateHomeBgEvent, and it keeps the last one.
     */
    public static class BgEvents {
        UpdateHomeBgEvent last;

        public void onEvent(UpdateHomeBgEvent event) {
            last = event;
        }
    }

    @Test
    public void backgroundPickerKeepsTheChoice() throws Exception {
        Activity main = settings(null);
        // Two DOWN presses reach the 背景图片 row; ENTER opens the picker.
        Launch.keys(main, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_ENTER);
        Activity picker = next(main, UpdateHomeBGNewActivity.class);
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyclerview_ll);
        // Six backgrounds in the adapter; each card on screen has its image loaded.
        assertEquals(6, list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.cardview_imageview)).getDrawable());
        }
        // Focus starts on the current choice, which carries the 当前背景 mark.
        assertEquals(Arrays.asList("[当前背景]", "默认背景"), Launch.texts(picker.getWindow().getCurrentFocus()));
        BgEvents events = new BgEvents();
        EventBus.getDefault().register(events);
        try {
            // Two RIGHT presses move to the third card.
            Launch.keys(picker, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT);
            assertEquals("浩瀚星海", Launch.texts(picker.getWindow().getCurrentFocus()).get(0));
            Launch.keys(picker, KEYCODE_ENTER);
        } finally {
            // Unregistered in finally, so a failing assertion leaves no subscriber on the shared
            // bus.
            EventBus.getDefault().unregister(events);
        }
        assertEquals(0x7f02005f, events.last.resId);
        // The third card, at adapter position 2, is saved as 2.
        assertEquals(2, SharePrefUtils.getInt("SETTING_IMG_BG", -1));
        // Only the chosen card shows the mark.
        for (int i = 0; i < list.getChildCount(); i++) {
            View mark = list.getChildAt(i).findViewById(R.id.setting_view_onfocus);
            assertEquals(list.getChildAdapterPosition(list.getChildAt(i)) == 2, mark.getVisibility() == View.VISIBLE);
        }
        picker.finish();
        // Pausing and resuming the default list makes it read the saved background again.
        Launch.controllers.get(main).pause().resume();
        Launch.settle(1);
        assertEquals("浩瀚星海", rows(main).get(5));
    }

    @Test
    public void clearCacheEmptiesGlidesCacheOnce() throws Exception {
        File seeded = glideCache(3);
        Activity main = settings(null);
        // Row 9 of the default list is the cache size, "3.0M" for the 3 MB file.
        assertEquals("3.0M", rows(main).get(9));
        // Four DOWN presses reach the clear-cache row.
        Launch.keys(main, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_ENTER);
        assertEquals("0M", rows(main).get(9));
        assertFalse(seeded.exists());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("已成功清除缓存", ShadowToast.getTextOfLatestToast());
        // the cache is empty now: ENTER does nothing
        Launch.keys(main, KEYCODE_ENTER);
        // With the cache empty, ENTER shows no second toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** The general list's clear shows the cleared row's spinner (not one looked up in the list's layout). */
    @Test
    public void generalListClearsWithItsRowSpinner() throws Exception {
        File seeded = glideCache(2);
        Activity general = settings("general_setting_fragment");
        // In the general list the cache value is row 5.
        assertEquals("2.0M", rows(general).get(5));
        ListView list = (ListView) general.getWindow().getCurrentFocus();
        Launch.keys(general, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_ENTER);
        assertFalse(seeded.exists());
        // Child 2 is the cleared row, whose value now reads 0M.
        assertEquals(Arrays.asList("清理缓存", "0M"), Launch.texts(list.getChildAt(2)));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void multiScreenOpensTheOtherBundle() throws Exception {
        Activity main = settings(null);
        // Three DOWN presses reach the multi-screen row, which starts a VIEW intent on an app
        // route instead of an activity class.
        Launch.keys(main, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_ENTER);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("app/OPEN_MULTI_MANAGE_PAGE", started.getDataString());
    }

    @Test
    public void versionRowMarksAnUpgrade() throws Exception {
        Activity main = settings(null);
        // The version row carries the upgrade mark while the server offers a different version;
        // five DOWN presses and ENTER reach it.
        assertEquals(Arrays.asList("系统版本", "V1.0.2", "[有新版本]"), rows(main).subList(10, 13));
        Launch.keys(main, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN,
                KEYCODE_ENTER);
        assertEquals("发现新版本，正在升级", ShadowToast.getTextOfLatestToast());
        // start returns the running server; once its upgrade version equals the app's, the mark is
        // gone.
        BackendServer server = BackendServer.start();
        server.data.getJSONObject("upgrade").put("versionName", "1.0.2");
        try {
            List<String> rows = rows(settings(null));
            assertEquals(Arrays.asList("系统版本", "V1.0.2"), rows.subList(10, rows.size()));
        } finally {
            // reset in finally restores the server's data for the tests that follow.
            server.reset();
        }
    }
}
