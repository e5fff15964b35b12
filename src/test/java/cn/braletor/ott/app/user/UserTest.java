/*
 * Drives the user records screen in Robolectric and checks what the user would see. Each test
 * loads the record tables from a SQL seed script and opens UserActivity on one tab through a
 * "user/User#<tab>" URI. It then sends remote-control keys and checks the shown texts, the confirm
 * dialog, the next started intent, the adapter size and the backend server's JSON data. One
 * BackendServer serves the whole class and is reset before every test, so deletions in one test do
 * not carry into the next. Each helper key press is followed by one settle step, and the
 * assertions rely on that to see the laid-out result.
 */
package cn.braletor.ott.app.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;

import cn.braletor.ott.app.user.adapter.PlayRecordAdapter;
import cn.braletor.ott.eventBean.UpdateCollectEvent;
import cn.braletor.ott.server.BackendServer;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的 records screen (UserActivity): its six tabs on local rows and the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    private static BackendServer server;
    private Activity screen;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    @Before
    public void seed() throws Exception {
        // Reset comes before seeding so each test starts from the server's default data plus the
        // same local rows; the script is read as UTF-8 so the Chinese titles arrive intact.
        server.reset();
        Launch.seed(new String(Files.readAllBytes(Paths.get("stubs/seed/records.sql")), "UTF-8"));
    }

    private void open(String tab) throws Exception {
        // The fragment after '#' picks the tab; screen is replaced each time, so later helpers act
        // on the newest activity.
        screen = Launch.start("User", Uri.parse("user/User#" + tab));
        Launch.settle(1);
    }

    private void press(String... keys) throws Exception {
        for (String key : keys) {
            // Names get the KEYCODE_ prefix, so "DPAD_UP" becomes KEYCODE_DPAD_UP; settling after
            // every key lets the next key see the moved focus.
            Launch.press(screen, KeyEvent.keyCodeFromString("KEYCODE_" + key));
            Launch.settle(1);
        }
    }

    private String shown() {
        // Flattens every text in the window into the bracketed, comma-separated form the
        // assertions match, such as "[a, b]".
        return Launch.texts(screen.getWindow().getDecorView()).toString();
    }

    private String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is dismissed, so assertEquals(null,
        // dialog()) proves the dialog closed.
        return d != null && d.isShowing() ? Launch.texts(d.getWindow().getDecorView()).toString() : null;
    }

    private String opened() {
        // getNextStartedActivity consumes the intent, so each call sees only what was started
        // since the last call; null means nothing was opened.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : String.valueOf(intent.getData());
    }

    private int items() {
        // Counts adapter items rather than laid-out views, so rows scrolled off screen are
        // included.
        return ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    private void assertShows(String part) {
        // The whole shown text is the failure message, so a mismatch prints what was actually on
        // screen.
        assertTrue(shown(), shown().contains(part));
    }

    /** In edit mode: the clear button above the list, its dialog and 确定. */
    private void clearAll(String tab) throws Exception {
        // UP leaves the list for the clear button and ENTER opens the confirm dialog, whose prompt
        // contains the tab name.
        press("DPAD_UP", "ENTER");
        assertEquals("[确认将" + tab + "全部清空？, 确定, 取消]", dialog());
        press("ENTER");
        assertEquals(null, dialog());
    }

    @Test
    public void history() throws Exception {
        open("history");
        assertShows("我的 - 观看记录, 访客, 按菜单键删除, 观看至5集, 山海情, 观看至25%, 流浪地球, 至20240315期, 向往的生活");
        // RIGHT moves focus into the list onto the first card; outside edit mode ENTER opens its
        // detail page.
        press("DPAD_RIGHT", "ENTER");
        assertEquals("app/OPEN_DETAIL_PAGE?epgId=1000&contentId=101&action=OPEN_DETAIL_PAGE", opened());
        // MENU switches to edit mode (the hint becomes 清空), where ENTER deletes the focused card
        // instead of opening it.
        press("MENU", "ENTER");
        assertShows("清空, 观看至25%, 流浪地球, 至20240315期, 向往的生活]");
        // Reopening the tab proves the delete reached the table and not just the adapter.
        open("history");
        assertShows("观看至25%, 流浪地球, 至20240315期, 向往的生活]");
        press("DPAD_RIGHT", "MENU");
        clearAll("观看记录");
        assertShows("您还没有观看记录]");
        // rows written later come back with the list out of edit mode: ENTER opens, not deletes
        Launch.seed("INSERT INTO playRecord VALUES (104, '人世间', '', 1000, 'OPEN_DETAIL_PAGE', 100, 99, 0, 0, '', '', 1);");
        // Posting UpdateCollectEvent makes the open screen reload its rows.
        EventBus.getDefault().post(new UpdateCollectEvent(1));
        Launch.settle(1);
        press("DPAD_RIGHT", "ENTER");
        assertEquals("app/OPEN_DETAIL_PAGE?epgId=1000&contentId=104&action=OPEN_DETAIL_PAGE", opened());
        assertShows("按菜单键删除, 已看完, 人世间]");
    }

    @Test
    public void videoCollectAndBack() throws Exception {
        open("video_collect");
        assertShows("我的 - 收藏追剧, 访客, 按菜单键删除, 流浪地球]");
        press("MENU");
        assertShows("我的 - 收藏追剧, 访客, 清空, 流浪地球]");
        press("BACK");
        assertShows("按菜单键删除, 流浪地球]");
        // The first BACK only leaves edit mode; the second one finishes the activity.
        assertFalse(screen.isFinishing());
        press("BACK");
        assertTrue(screen.isFinishing());
        open("video_collect");
        // In edit mode ENTER deletes the only card, leaving the empty tip, and reopening shows the
        // delete persisted.
        press("DPAD_RIGHT", "MENU", "ENTER");
        assertShows("您还没有收藏追剧]");
        open("video_collect");
        assertShows("您还没有收藏追剧]");
    }

    @Test
    public void topicCollect() throws Exception {
        open("topic_collect");
        assertShows("我的 - 专题收藏");
        // The three topic rows come from the server's topicCollect array, checked by count.
        assertEquals(3, items());
        press("DPAD_RIGHT", "ENTER");
        assertEquals("app/OPEN_SPECIAL_DETAIL_PAGE?epgId=3001&contentId=501", opened());
        press("MENU", "ENTER");
        assertEquals(2, items());
        // A delete removes the entry from the server data as well as from the list.
        assertEquals(2, server.data.getJSONArray("topicCollect").size());
        clearAll("专题收藏");
        assertShows("您还没有收藏专题]");
        assertEquals(0, server.data.getJSONArray("topicCollect").size());
    }

    @Test
    public void carouselCollect() throws Exception {
        open("carousel_record");
        assertShows("我的 - 联播收藏, 访客, 按菜单键删除, 201, 经典电影轮播]");
        press("DPAD_RIGHT", "ENTER");
        assertEquals("app/OPEN_CAROUSEL_PAGE?epgId=1000&contentId=201&action=OPEN_CAROUSEL_PAGE", opened());
        press("MENU", "ENTER");
        assertShows("您还没有收藏联播]");
        open("carousel_record");
        assertShows("您还没有收藏联播]");
    }

    /** Opens the tab and, in edit mode, presses ENTER on the first card twice before the list lays out again. */
    private void enterTwiceInEditMode(String tab) throws Exception {
        open(tab);
        press("DPAD_RIGHT", "MENU");
        // Both ENTERs are sent without settling, so the second arrives before the list lays out
        // again.
        Launch.press(screen, KeyEvent.KEYCODE_ENTER);
        Launch.press(screen, KeyEvent.KEYCODE_ENTER);
        Launch.settle(1);
    }

    @Test
    public void aSecondEnterOnACardBeingDeletedIsIgnored() throws Exception {
        // A second carousel row is added so one accepted ENTER leaves exactly 1 item; two accepted
        // ENTERs would leave 0.
        Launch.seed("INSERT INTO carouselCollect VALUES (202, '纪录片轮播', '', 1000, 'OPEN_CAROUSEL_PAGE', 0, 0, 0, 0, '', '', 1700000002000);");
        enterTwiceInEditMode("carousel_record");
        assertEquals(1, items());
        enterTwiceInEditMode("topic_collect");
        // The topic tab starts with 3, so 2 on screen and on the server means only one delete went
        // through.
        assertEquals(2, items());
        assertEquals(2, server.data.getJSONArray("topicCollect").size());
    }

    @Test
    public void personFollow() throws Exception {
        open("person_follow");
        assertShows("我的 - 人物关注, 访客, 按菜单键删除, 张艺谋, 周迅, 黄渤]");
        press("DPAD_RIGHT", "ENTER");
        // The person name is URI-encoded into actionParam_p1.
        assertEquals("app/OPEN_PERSON_DETAIL_PAGE?epgId=3002&actionParam_p1=" + Uri.encode("张艺谋"), opened());
        press("MENU", "ENTER");
        // In edit mode each name gets "  ×" appended.
        assertShows("清空, 周迅  ×, 黄渤  ×]");
        open("person_follow");
        assertShows("按菜单键删除, 周迅, 黄渤]");
        press("DPAD_RIGHT", "MENU");
        clearAll("人物关注");
        assertShows("您还没有关注人物]");
        assertEquals(0, server.data.getJSONArray("personFollow").size());
    }

    @Test
    public void labelFollowFullPageAndEmpty() throws Exception {
        open("label_follow");
        assertShows("我的 - 标签订阅, 访客, 按菜单键删除, 科幻, 悬疑, 亲子]");
        // The first RIGHT enters the list on 科幻, the second moves to 悬疑.
        press("DPAD_RIGHT", "DPAD_RIGHT", "ENTER");
        assertEquals("app/OPEN_TAG_DETAIL_PAGE?epgId=3003&actionParam_p1=" + Uri.encode("悬疑"), opened());
        // a full page of 50 tags is shown, not a blank screen
        JSONArray tags = server.data.getJSONArray("tagSubscribe");
        // Adds 47 tags to the 3 seeded ones, making exactly 50.
        for (int i = 3; i < 50; i++) {
            tags.add(new JSONObject().fluentPut("videoType", "标签" + i).fluentPut("action", "OPEN_TAG_DETAIL_PAGE"));
        }
        open("label_follow");
        assertShows("亲子, 标签3, ");
        assertShows("标签49]");
        // an empty list shows the tip, and clearing it (the clear button right of the menu) is harmless
        tags.clear();
        open("label_follow");
        assertShows("我的 - 标签订阅, 访客, 您还没有订阅标签]");
        // MENU, RIGHT, then two ENTERs on an empty list leave the screen showing the same empty
        // tip.
        press("MENU", "DPAD_RIGHT", "ENTER", "ENTER");
        assertShows("我的 - 标签订阅, 访客, 您还没有订阅标签]");
    }

    @Test
    public void historyPagesOf50AsFocusMovesDown() throws Exception {
        // The DELETE leaves only the 120 generated rows; each row's last column is i, so 片120 is
        // the newest.
        StringBuilder rows = new StringBuilder("DELETE FROM playRecord;\n");
        for (int i = 1; i <= 120; i++) {
            rows.append("INSERT INTO playRecord VALUES (").append(i).append(", '片").append(i)
                    .append("', '', 1000, 'OPEN_DETAIL_PAGE', 100, 10, 0, 0, '', '', ").append(i).append(");\n");
        }
        Launch.seed(rows.toString());
        open("history");
        // The first page holds 50 of the 120 rows.
        assertEquals(50, items());
        press("DPAD_RIGHT");
        // Nine DOWNs after entering the list load the second page (50 to 100); ten more load the
        // last 20.
        for (int i = 0; i < 9; i++) {
            press("DPAD_DOWN");
        }
        assertEquals(100, items());
        for (int i = 0; i < 10; i++) {
            press("DPAD_DOWN");
        }
        assertEquals(120, items());
        PlayRecordAdapter adapter = (PlayRecordAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter();
        // Newest first: row 120 leads and row 1 is last at index 119.
        assertEquals("片120", adapter.getItems().get(0).getVname());
        assertEquals("片1", adapter.getItems().get(119).getVname());
    }

    @Test
    public void theTabShowsAgainAfterRecreation() throws Exception {
        // Built through a controller so it can be recreated; setup() runs it through create, start
        // and resume.
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class,
                new Intent().setData(Uri.parse("user/User#video_collect"))).setup();
        Launch.settle(1);
        // recreate() yields a new activity instance, so screen must point to it before checking
        // the texts.
        screen = controller.recreate().get();
        Launch.settle(1);
        assertShows("我的 - 收藏追剧, 访客, 按菜单键删除, 流浪地球]");
    }
}
