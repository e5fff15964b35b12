/*
 * Calls HttpRequest's local-data methods by name through excute and checks the SQLite record
 * tables, table-name checks, cache cleaning and the host upgrade check. call() appends a listener
 * as the last argument and blocks for one answer. It returns "ok:<body>", "error:<message>", or
 * null if nothing arrives within ten seconds. Tests make one call first to create a table, write
 * rows directly through LocalData.open(), and close the database before reading back through
 * excute.
 */
package cn.braletor.ott.jni;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.braletor.ott.bean.RecordBean;
import cn.braletor.ott.bean.RecordListBean;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HttpRequest's local methods (LocalData) and the host upgrade check, through HttpRequest.excute. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    @BeforeClass
    public static void startServer() {
        // The returned handle is not kept here; the upgrade test gets its own from another start()
        // call.
        BackendServer.start();
    }

    /** Calls a method and waits for its answer: "ok:<body>" or "error:<message>". */
    private static String call(String name, Object... args) throws Exception {
        // Capacity one: a second answer from the same call would make add throw.
        final BlockingQueue<String> answer = new ArrayBlockingQueue<>(1);
        // copyOf pads with one null slot that the listener fills, so call("x", 0, 1) passes [0, 1,
        // listener].
        Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
        all[args.length] = new HttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                answer.add("ok:" + result);
            }

            @Override
            public void onError(String error) {
                answer.add("error:" + error);
            }
        };
        HttpRequest.getInstance().excute(name, all);
        // Null after ten seconds with no answer.
        return answer.poll(10, TimeUnit.SECONDS);
    }

    private static List<Long> vids(String answer) {
        List<Long> vids = new ArrayList<>();
        // substring(3) strips "ok:"; an error answer would not parse as a RecordListBean.
        for (RecordBean r : JSON.parseObject(answer.substring(3), RecordListBean.class).getVideoCollectList()) {
            vids.add(r.getVid());
        }
        return vids;
    }

    @Test
    public void recordsPageNewestFirstAndDelete() throws Exception {
        call("getLocalRecordList", 0, 1); // creates the table
        SQLiteDatabase db = LocalData.open();
        for (int vid = 1; vid <= 3; vid++) {
            // time is vid * 1000, so vid 3 is the newest row.
            db.execSQL("INSERT INTO playRecord (vid, vname, epgId, duration, currentPos, childType, sid, time)"
                    + " VALUES (?, ?, 1000, 120000, 30000, 1, 2, ?)", new Object[]{vid, "片" + vid, vid * 1000});
        }
        db.close();
        // Here the two numbers act as offset and count: (0, 2) gives the two newest, [3, 2], and
        // (2, 2) the remaining [1].
        String first = call("getLocalRecordList", 0, 2);
        assertEquals("[3, 2]", vids(first).toString());
        RecordBean top = JSON.parseObject(first.substring(3), RecordListBean.class).getVideoCollectList().get(0);
        assertEquals("片3 30000 2", top.getVname() + " " + top.getCurrentPos() + " " + top.getSid());
        assertEquals("[1]", vids(call("getLocalRecordList", 2, 2)).toString());

        // false with vid 2 removes that one row; true with 0 then removes all rows.
        call("deleteLocalRecord", false, 2L);
        assertEquals("[3, 1]", vids(call("getLocalRecordList", 0, 50)).toString());
        call("deleteLocalRecord", true, 0L);
        assertEquals("[]", vids(call("getLocalRecordList", 0, 50)).toString());
        // the collect list is its own table
        assertEquals("[]", vids(call("getLocalCollectList", 0, 50)).toString());
    }

    @Test
    public void namedTablesOnlyFromTheFixedList() throws Exception {
        call("getLocalDataList", "carouselCollect", "vid", 0, 1);
        SQLiteDatabase db = LocalData.open();
        // Rows are inserted directly, with time 1 and 2, so vid 8 is newer.
        db.execSQL("INSERT INTO carouselCollect (vid, vname, time) VALUES (7, 'a', 1), (8, 'b', 2)");
        db.close();
        // The id to delete is passed as a string.
        call("deleteLocalData", "carouselCollect", "vid", false, "7");
        assertEquals("[8]", vids(call("getLocalDataList", "carouselCollect", "vid", 0, 35)).toString());
        // A table name outside the accepted list is answered with an error.
        assertTrue(call("getLocalDataList", "playRecord; DROP TABLE x", "vid", 0, 35).startsWith("error:"));
        // vname is rejected as the key column, even with delete-all set.
        assertTrue(call("deleteLocalData", "carouselCollect", "vname", true, "").startsWith("error:"));
    }

    @Test
    public void cleanCacheEmptiesTheRequestFolder() throws Exception {
        File dir = new File(JNIInterface.getInstance().getConfig().cachepath, "sub");
        // The configured cache path resolves to the app cache dir's request folder.
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "request/sub"), dir);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.json"))) {
            out.write(new byte[1000]);
        }
        // After cleaning, the answer reports a cache size of "0".
        assertEquals("ok:{\"cachesize\":\"0\"}", call("getRequestComcaCleanCache"));
        // The request folder itself stays, but everything under it, including sub, is gone.
        assertEquals(0, dir.getParentFile().list().length);
    }

    @Test
    public void upgradeCheckAgainstTheStandIn() throws Exception {
        // finally resets the server so later tests see its default upgrade data.
        BackendServer server = BackendServer.start();
        try {
            assertEquals("1.0.2", BaseApplication.versionName);
            assertEquals(Boolean.TRUE, checkUpgrade());
            server.data.getJSONObject("upgrade").put("versionName", "1.0.2");
            assertEquals(Boolean.FALSE, checkUpgrade());
            // With "1.0.10" against "1.0.9" an upgrade is found, so versions are compared part by
            // part as numbers; as plain strings "1.0.10" sorts before "1.0.9".
            server.data.getJSONObject("upgrade").put("versionName", "1.0.10");
            BaseApplication.versionName = "1.0.9";
            assertEquals(Boolean.TRUE, checkUpgrade());
        } finally {
            server.reset();
        }
    }

    private static Boolean checkUpgrade() throws Exception {
        final Boolean[] result = new Boolean[1];
        BaseApplication.getHostUpgradeMaganer().checkUprade(hasUpgrade -> {
            // The callback must run on the main thread.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            result[0] = hasUpgrade;
        });
        // Waits up to 100 rounds of 50 ms, about five seconds, idling the main looper each round
        // so a posted callback runs; null means no answer came.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
