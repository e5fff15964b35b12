/*
 * Robolectric tests of MyLiveActivity, the screen of live-show reservations stored in the local
 * userReserve table. The screen reads that table through UserReserveHelper on a background
 * executor. open seeds the table from a SQL file, builds the activity and runs the main looper
 * until the list or the empty text appears. Rows are placed relative to now with SQLite time
 * modifiers, so the checks build date labels with date(days) and match countdown texts by pattern.
 * Tests drive the screen with D-pad keys and read texts, focus, colours, the database and the
 * activity's handler.
 */
package cn.braletor.ott.app.user;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cn.braletor.ott.jni.LocalData;
import cn.braletor.ott.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的预约：本地数据库里的预约（stubs/seed/*.sql）经 UserReserveHelper 到日期菜单与预约列表。 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land")
public class MyLiveTest {
    /**
     * Inserts one userReserve row from six parameters: lid, the lid again (the sid becomes 's'
     * plus lid), the name, then the same offset three times. The offsets give the start in epoch
     * milliseconds, an end one hour (3600000 ms) later, and the local start date as yyyymmdd. For
     * example, '+30 minutes' starts 30 minutes from now and ends 90 minutes from now; epgId
     * '1000', action OPEN_LIVE_PLAY_PAGE and status 0 are fixed.
     */
    private static final String ROW = "INSERT INTO userReserve SELECT ?, 's' || ?, '1000', ?, NULL, '', 'OPEN_LIVE_PLAY_PAGE',"
            + " strftime('%s', 'now', ?) * 1000, strftime('%s', 'now', ?) * 1000 + 3600000,"
            + " strftime('%Y%m%d', 'now', ?, 'localtime'), 0";
    /**
     * Holds the activity opened last, so a test can take it through destroy before opening the
     * next.
     */
    private ActivityController<MyLiveActivity> controller;

    @BeforeClass
    public static void server() {
        // Started once before any test in the class.
        BackendServer.start();
    }

    private MyLiveActivity open(String seed) throws Exception {
        // With a null seed the table keeps whatever the test or an earlier seed put there.
        if (seed != null) {
            Launch.seed(new String(Files.readAllBytes(Paths.get("stubs/seed/" + seed)), "UTF-8"));
        }
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MyLiveActivity.class).setup();
        Launch.settle(1);
        // the queries run on a background thread: under load they take longer
        for (int i = 0; i < 20 && controller.get().findViewById(R.id.my_live_notext).getVisibility() != View.VISIBLE
                && ((RecyclerView) controller.get().findViewById(R.id.live_list_rv)).getChildCount() == 0; i++) {
            Launch.settle(1);
        }
        // a countdown's first text is written before its row is bound: the row shows it from the next tick
        Launch.settle(1);
        return controller.get();
    }

    private static SQLiteDatabase db() {
        // Each caller closes the database it gets here.
        return LocalData.open();
    }

    /** A reservation starting at now + offset (an SQLite modifier such as '+30 minutes'). */
    private static void reserve(String lid, String offset) {
        SQLiteDatabase db = db();
        // The table is created when missing, so reserve works even before any seed file has been
        // run.
        db.execSQL("CREATE TABLE IF NOT EXISTS userReserve (lid TEXT, sid TEXT, epgId TEXT, name TEXT, posterFid TEXT,"
                + " storyPlot TEXT, action TEXT, liveStartTimeStamp INTEGER, liveEndTimeStamp INTEGER,"
                + " liveStartDate INTEGER, livestatus INTEGER)");
        // Every call leaves exactly one row: the one inserted next.
        db.execSQL("DELETE FROM userReserve");
        // The offset goes in three times, once each for start time, end time and start date.
        db.execSQL(ROW, new Object[]{lid, lid, "节目" + lid, offset, offset, offset});
        db.close();
    }

    private static List<String> texts(Activity a, int id) {
        return Launch.texts(a.findViewById(id));
    }

    private static String focused(Activity a) {
        return Launch.texts(a.getWindow().getCurrentFocus()).toString();
    }

    private static String status(Activity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.live_list_rv);
        return ((TextView) list.getChildAt(0).findViewById(R.id.text3)).getText().toString();
    }

    /** Menu label of the date days from today, as the menu writes it (month padded, day not). */
    private static String date(int days) {
        // Example: with today the 28th of March, date(4) gives "04/1", the month padded and the
        // day not.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        int month = c.get(Calendar.MONTH) + 1;
        return (month < 10 ? "0" : "") + month + "/" + c.get(Calendar.DATE);
    }

    @Test
    public void clockMenuOfDatesAndTheFocusedDatesReservations() throws Exception {
        MyLiveActivity a = open("mylive.sql");
        // The first text of the clock area is the time as HH:mm.
        assertTrue(texts(a, R.id.live_list_time_tv).get(0).matches("\\d\\d:\\d\\d"));
        // three past dates first, the two older ones paged in under the header, then today and later
        List<String> menu = new ArrayList<>();
        // The nine menu dates in the seed, relative to today, with each date's reservation count;
        // the menu shows each count before its date.
        int[] days = {-9, -7, -5, -3, -1, 0, 1, 2, 4};
        String[] counts = {"1", "1", "1", "1", "2", "2", "1", "2", "1"};
        for (int i = 0; i < days.length; i++) {
            menu.add(counts[i]);
            menu.add(date(days[i]));
        }
        assertEquals(menu, texts(a, R.id.live_list_rv_menu));
        // past dates dim, today focused (white), later dates blue
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.live_list_rv_menu);
        List<Integer> colours = new ArrayList<>();
        // Child 0 is skipped; the date rows are read from child 1 through child 9.
        for (int i = 1; i <= days.length; i++) {
            colours.add(((TextView) rv.getChildAt(i).findViewById(R.id.my_live_date)).getCurrentTextColor());
        }
        // The five past dates use white at alpha 0x66, today opaque white, and the three later
        // dates 0xFF2E9BFF.
        assertEquals(Arrays.asList(0x66FFFFFF, 0x66FFFFFF, 0x66FFFFFF, 0x66FFFFFF, 0x66FFFFFF, 0xFFFFFFFF,
                0xFF2E9BFF, 0xFF2E9BFF, 0xFF2E9BFF), colours);
        // Focus is on today's entry: its count 2, then its label.
        assertEquals("[2, " + date(0) + "]", focused(a));
        // today's list: its first reservation counts down to its start
        List<String> list = texts(a, R.id.live_list_rv);
        // The list opens with the full date and its weekday.
        assertTrue(list.get(0), list.get(0).matches("\\d{4}年\\d\\d月\\d\\d日  星期.+"));
        assertEquals(Arrays.asList("晚间新闻", "距开始 "), list.subList(2, 4));
        // The countdown text, in one of the forms ss, m:ss or h:mm:ss.
        assertTrue(list.get(4), list.get(4).matches("\\d+(:\\d\\d){0,2}"));
        assertEquals(Arrays.asList("当日要闻直播", "[删除]"), list.subList(5, 7));
        assertEquals("星光夜话", list.get(8));
        // status reads the text3 view of the list's first row; three more ticks must change it, so
        // the countdown is live.
        String before = status(a);
        Launch.settle(3);
        assertNotEquals(before, status(a));
        // another date lists its own reservations, without status
        Launch.keys(a, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("[2, " + date(-1) + "]", focused(a));
        list = texts(a, R.id.live_list_rv);
        assertEquals(Arrays.asList("纪录片：长江", "影片简介", "纪录片：黄河"), Arrays.asList(list.get(2), list.get(3), list.get(6)));
        // A past date's rows carry no "距开始" countdown.
        assertFalse(list.contains("距开始 "));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-port")
    public void todayIsFocusedThoughTheMenuScrolledFirst() throws Exception {
        // On a small portrait screen the menu has to scroll, and today still ends up focused.
        assertEquals("[2, " + date(0) + "]", focused(open("mylive.sql")));
    }

    @Test
    public void enterOpensTheLiveRightDeletesAndTheLastDeletedShowsTheEmptyText() throws Exception {
        MyLiveActivity a = open("mylive.sql");
        // RIGHT moves focus from the date menu to today's first reservation.
        Launch.keys(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(focused(a), focused(a).contains("晚间新闻"));
        Launch.keys(a, KeyEvent.KEYCODE_ENTER);
        Intent live = shadowOf(a).getNextStartedActivity();
        // The live page's route is built from the row's action, its epgId and its lid as
        // contentId.
        assertEquals("app/OPEN_LIVE_PLAY_PAGE?epgId=1000&contentId=L201&action=OPEN_LIVE_PLAY_PAGE", live.getDataString());
        // delete mode: the row's delete button stays, the focus frame goes
        Launch.keys(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        View row = a.getWindow().getCurrentFocus();
        assertEquals(View.VISIBLE, row.findViewById(R.id.detile).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.focus).getVisibility());
        // ENTER in delete mode deletes the row and moves focus to the next one.
        Launch.keys(a, KeyEvent.KEYCODE_ENTER);
        assertTrue(focused(a), focused(a).contains("星光夜话"));
        assertFalse(texts(a, R.id.live_list_rv).contains("晚间新闻"));
        // Deleting today's last reservation leaves "暂无预约" in the list area.
        Launch.keys(a, KeyEvent.KEYCODE_ENTER);
        assertEquals(Arrays.asList("暂无预约"), texts(a, R.id.live_list_list));
        // One tick lets the background delete finish before the database is read.
        Launch.settle(1);
        SQLiteDatabase db = db();
        assertEquals(0, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM userReserve WHERE lid IN ('L201', 'L202')", null));
        // The seed has 12 rows (the menu counts 1+1+1+1+2+2+1+2+1); after today's 2 are deleted,
        // 10 remain.
        assertEquals(10, DatabaseUtils.queryNumEntries(db, "userReserve"));
        db.close();
    }

    /** Focus passes a date before its reservations are read: that late answer leaves the next date's list alone. */
    @Test
    public void aLateAnswerForADatePassedByIsDropped() throws Exception {
        MyLiveActivity a = open("mylive.sql");
        // UserReserveHelper's static executor gets a task that blocks on the latch, holding back
        // the queries asked for by the two key presses until countDown.
        Field f = cn.braletor.ott.livedb.UserReserveHelper.class.getDeclaredField("executor");
        f.setAccessible(true);
        java.util.concurrent.CountDownLatch queries = new java.util.concurrent.CountDownLatch(1);
        ((java.util.concurrent.ExecutorService) f.get(null)).execute(() -> {
            try {
                queries.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Two UP presses pass yesterday and stop three days back, so the answer for yesterday
        // arrives only after focus has left it.
        Launch.keys(a, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);
        queries.countDown();
        Launch.settle(1);
        assertEquals("[1, " + date(-3) + "]", focused(a));
        List<String> list = texts(a, R.id.live_list_list);
        // The list shows the focused date's own reservation and not the empty text from
        // yesterday's late answer.
        assertEquals("足球之夜", list.get(2));
        assertFalse(list.toString(), list.contains("暂无预约"));
    }

    @Test
    public void deletingTheEndedFirstShowsTheNextAsUpcoming() throws Exception {
        MyLiveActivity a = open("mylive_ended.sql");
        // RIGHT into today's ended first row, RIGHT into delete mode, ENTER deletes it.
        Launch.keys(a, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
        // the row that showed 已结束 now holds the reservation three hours ahead, counting down to its start
        assertEquals(Arrays.asList("体育快讯", "距开始 "), texts(a, R.id.live_list_rv).subList(2, 4));
        // The next row starts three hours ahead; a few seconds have passed while loading, so it
        // reads 2:59 and some seconds.
        assertTrue(status(a), status(a).matches("2:59:\\d\\d"));
    }

    @Test
    public void noReservationsShowTheEmptyScreen() throws Exception {
        MyLiveActivity a = open(null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.my_live_notext).getVisibility());
        // With no rows the date menu is hidden entirely.
        assertEquals(View.GONE, a.findViewById(R.id.live_list_menu).getVisibility());
        assertEquals(Arrays.asList("您还没有预约直播节目"), texts(a, R.id.my_live_notext));
    }

    @Test
    public void onlyPastDatesAndADateEmptiedMeanwhile() throws Exception {
        // no date from today on: the query for them answers an empty list, the past dates still show
        reserve("P1", "-2 days");
        SQLiteDatabase db = db();
        db.execSQL(ROW, new Object[]{"P2", "P2", "节目P2", "-3 days", "-3 days", "-3 days"});
        db.close();
        MyLiveActivity a = open(null);
        // The menu lists the two past dates oldest first, and focus starts on the older one, whose
        // list shows 节目P2.
        assertEquals(Arrays.asList("1", date(-3), "1", date(-2)), texts(a, R.id.live_list_rv_menu));
        assertEquals("节目P2", texts(a, R.id.live_list_rv).get(2));
        db = db();
        // The row is removed behind the screen's back; moving to its date then reads an empty
        // answer.
        db.execSQL("DELETE FROM userReserve WHERE lid = 'P1'");
        db.close();
        Launch.keys(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("[1, " + date(-2) + "]", focused(a));
        assertEquals(Arrays.asList("暂无预约"), texts(a, R.id.live_list_list));
    }

    @Test
    public void statusOfTodaysFirstReservation() throws Exception {
        // Each seed file paired with the status text its first row of today must show.
        String[][] cases = {{"mylive_started.sql", "已开始"}, {"mylive_ended.sql", "已结束"}};
        for (String[] c : cases) {
            MyLiveActivity a = open(c[0]);
            assertEquals(c[1], status(a));
            // The activity is destroyed and the table emptied before the next case, so the next
            // open sees only the next rows.
            controller.pause().stop().destroy();
            SQLiteDatabase db = db();
            db.execSQL("DELETE FROM userReserve");
            db.close();
        }
        // countdown texts: seconds, m:ss, h:mm:ss, d天  h:mm:ss (the seconds tick while the screen loads, slower
        // under load); a full hour or day rolls over
        String[][] countdowns = {{"+45 seconds", "[1-4]?\\d"}, {"+30 minutes", "29:\\d\\d"},
                {"+3655 seconds", "1:00:\\d\\d"}, {"+86455 seconds", "1天  0:00:\\d\\d"},
                {"+2 days", "1天  23:59:\\d\\d"}};
        for (String[] c : countdowns) {
            reserve("C1", c[0]);
            MyLiveActivity a = open(null);
            assertTrue(status(a), status(a).matches(c[1]));
            controller.pause().stop().destroy();
        }
        // counted down to the start: 已开始; closing the screen stops the ticks
        reserve("C2", "+3 seconds");
        MyLiveActivity a = open(null);
        // A reservation 3 seconds away has started once four ticks have run.
        Launch.settle(4);
        assertEquals("已开始", status(a));
        reserve("C3", "+1 hours");
        a = open(null);
        // handler is private to MyLiveActivity and is read by reflection; it must have message
        // 5000 pending while a countdown runs and none after destroy.
        Field f = MyLiveActivity.class.getDeclaredField("handler");
        f.setAccessible(true);
        Handler handler = (Handler) f.get(a);
        assertTrue(handler.hasMessages(5000));
        controller.pause().stop().destroy();
        assertFalse(handler.hasMessages(5000));
    }
}
