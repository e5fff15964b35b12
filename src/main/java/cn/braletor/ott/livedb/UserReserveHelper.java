/*
 * Reads and deletes rows of the userReserve table through LocalData. Every operation runs as a
 * task on one shared single-thread executor, so database work is serialized and off the caller's
 * thread. Each task opens the database, ensures the table exists, runs its statement and closes it
 * again. Results reach the listener on the worker thread, and the generic query helper converts
 * rows to beans.
 */
package cn.braletor.ott.livedb;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.braletor.ott.jni.LocalData;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.livebean.LiveAppointment;
import cn.braletor.ott.livebean.ReserveBean;

/**
 * 直播预约（本地数据库 ott.db 的 userReserve 表，由直播模块写入）。查询在后台线程执行并回调，
 * 表中没有任何预约时结果为 null。
 */
public class UserReserveHelper {
    private static final String TABLE = "userReserve";
    /**
     * Run on every open, so queries and deletes on a fresh database find an empty table instead of
     * failing; liveStartDate holds yyyyMMdd as an integer.
     */
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (lid TEXT, sid TEXT, epgId TEXT,"
            + " name TEXT, posterFid TEXT, storyPlot TEXT, action TEXT, liveStartTimeStamp INTEGER,"
            + " liveEndTimeStamp INTEGER, liveStartDate INTEGER, livestatus INTEGER)";
    /**
     * One worker for all calls, so requests through this class run in submission order and never
     * use the database concurrently.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 按日期分组的预约，取第 start 到 end（不含）组：mode 0 今天及以后（由近到远），1 今天以前（由近到远）
     */
    public static void queryListGQ(final int start, final int end, final int mode, final DbQueryListenerGQ l) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Today comes from the clock shifted by BaseApplication.timeDvalue milliseconds,
                // formatted as yyyyMMdd with a fixed locale so the digits are always ASCII.
                String today = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
                        .format(new Date(System.currentTimeMillis() + BaseApplication.timeDvalue));
                List<LiveAppointment> list;
                try {
                    // Paging maps to LIMIT end - start OFFSET start, so start 10 and end 20 return
                    // groups 11 to 20. Mode 0 includes today; any other mode value takes the
                    // before-today branch.
                    list = query(LiveAppointment.class, "SELECT group_concat(lid) AS id, liveStartDate AS condition FROM "
                            + TABLE + (mode == 0 ? " WHERE liveStartDate >= ? GROUP BY liveStartDate ORDER BY liveStartDate"
                            : " WHERE liveStartDate < ? GROUP BY liveStartDate ORDER BY liveStartDate DESC")
                            + " LIMIT ? OFFSET ?", today, String.valueOf(end - start), String.valueOf(start));
                } catch (Exception e) {
                    // On failure only error is called; query is skipped.
                    l.error(e.toString());
                    return;
                }
                l.query(list);
            }
        });
    }

    /** 某天（condition，yyyyMMdd）的预约按开始时间排序，取第 start 到 end（不含）条 */
    public static void queryDateGQ(final int start, final int end, final Integer condition, final DbQueryListener l) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null when the query throws, so listeners see a failure as no data.
                List<ReserveBean> list = null;
                try {
                    list = query(ReserveBean.class, "SELECT * FROM " + TABLE
                                    + " WHERE liveStartDate = ? ORDER BY liveStartTimeStamp LIMIT ? OFFSET ?",
                            String.valueOf(condition), String.valueOf(end - start), String.valueOf(start));
                } catch (Exception e) {
                    // 查询失败按无数据处理
                }
                l.query(list);
            }
        });
    }

    /** 删除一条预约（type 0：直播预约） */
    public static void del(int type, final String lid, final String sid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = open();
                try {
                    // Deletion is keyed on lid and sid; zero matching rows is not an error.
                    db.delete(TABLE, "lid = ? AND sid = ?", new String[]{lid, sid});
                } finally {
                    db.close();
                }
            }
        });
    }

    /**
     * Every caller here closes the returned database when done.
     */
    private static SQLiteDatabase open() {
        SQLiteDatabase db = LocalData.open();
        db.execSQL(CREATE);
        return db;
    }

    /** 每行按列名转成 bean；表中没有任何预约时为 null */
    private static <T> List<T> query(Class<T> type, String sql, String... args) {
        SQLiteDatabase db = open();
        Cursor c = db.rawQuery(sql, args);
        List<T> list = new ArrayList<T>();
        try {
            while (c.moveToNext()) {
                list.add(LocalData.row(c).toJavaObject(type));
            }
            // Null only when nothing matched and the table itself is empty; a page past the last
            // row of a non-empty table gives an empty list.
            return list.isEmpty() && DatabaseUtils.queryNumEntries(db, TABLE) == 0 ? null : list;
        } finally {
            // The cursor is closed before the database that owns it.
            c.close();
            db.close();
        }
    }
}
