/*
 * Serves the local methods named in METHODS: call dispatches by name to list, delete or
 * cleanCache, and each of these returns a JSON string. list and delete open the SQLite file at the
 * configured sldbpath on every call, create the table if it is absent, and close it in finally.
 * Both are synchronized on the class, so they run one at a time. Table names come only from the
 * RECORD/COLLECT constants or from NAMED keys checked before use; keys, counts and offsets are
 * bound as parameters. cleanCache empties the configured cachepath and reports how many bytes are
 * left.
 */
package cn.braletor.ott.jni;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.braletor.ott.lib.GlideDiskCache;

/**
 * HttpRequest 的本地方法：本地数据库 ott.db（其他模块写入的观看历史、收藏等）与请求缓存目录。
 * 表名、键列只取自固定表；值一律作为 SQL 参数。
 */
public class LocalData {
    /** 记录表的列（即 RecordBean 的字段），另有 time 列（写入时间，毫秒）用于排序 */
    private static final String COLUMNS = "vid,vname,posterFid,epgId,action,duration,currentPos,childType,sid,period,videoType";
    /**
     * Column definitions appended after a table name in CREATE TABLE IF NOT EXISTS; vid is the
     * primary key, so a table holds at most one row per video id.
     */
    private static final String CREATE = " (vid INTEGER PRIMARY KEY, vname TEXT, posterFid TEXT, epgId INTEGER,"
            + " action TEXT, duration INTEGER, currentPos INTEGER, childType INTEGER, sid INTEGER, period TEXT,"
            + " videoType TEXT, time INTEGER)";
    /** 由 getLocalDataList/deleteLocalData 按名称访问的本地表 -> 键列 */
    private static final Map<String, String> NAMED = new HashMap<String, String>();
    private static final String RECORD = "playRecord", COLLECT = "videoCollect";

    static {
        // carouselCollect is the only table reachable by name, and its key column must be passed
        // as exactly "vid".
        NAMED.put("carouselCollect", "vid");
    }

    /** 本地方法名 */
    static final List<String> METHODS = Arrays.asList("getLocalRecordList", "getLocalCollectList", "deleteLocalRecord",
            "deleteLocalCollect", "getLocalDataList", "deleteLocalData", "getRequestComcaCleanCache");

    /** 执行本地方法（METHODS 之一），返回结果 JSON；args 与调用者传给 excute 的相同（含监听） */
    static String call(String name, Object[] args) {
        // Ignores args, so it can be called with an empty array.
        if (name.equals("getRequestComcaCleanCache")) {
            return cleanCache();
        }
        if (name.equals("getLocalRecordList") || name.equals("getLocalCollectList")) {
            // args[0] is the offset and args[1] the count; both must be Numbers, otherwise the
            // cast throws ClassCastException.
            return list(name.equals("getLocalRecordList") ? RECORD : COLLECT, (Number) args[0], (Number) args[1]);
        }
        if (name.equals("deleteLocalRecord") || name.equals("deleteLocalCollect")) {
            // args[0] is the delete-all flag and args[1] the vid; String.valueOf accepts a numeric
            // vid, e.g. 42 becomes "42".
            return delete(name.equals("deleteLocalRecord") ? RECORD : COLLECT, "vid", (Boolean) args[0],
                    String.valueOf(args[1]));
        }
        // The remaining methods pass the table in args[0] and its key column in args[1].
        String table = (String) args[0];
        // Table and column must both match NAMED exactly, e.g. ("carouselCollect", "vid") passes
        // but ("carouselCollect", "id") throws, so no caller string reaches the SQL text
        // unchecked.
        if (!NAMED.containsKey(table) || !NAMED.get(table).equals(args[1])) {
            throw new IllegalArgumentException("unknown table " + table + "." + args[1]);
        }
        if (name.equals("getLocalDataList")) {
            // For named tables the offset and count move to args[2] and args[3].
            return list(table, (Number) args[2], (Number) args[3]);
        }
        // args[2] is the delete-all flag and args[3] the key, which is cast directly to String.
        return delete(table, NAMED.get(table), (Boolean) args[2], (String) args[3]);
    }

    /** 打开（必要时创建）本地数据库：JNI 配置的 sldbpath */
    public static SQLiteDatabase open() {
        // Requires InitJNI to have run: before that, getConfig returns null and this line throws
        // NullPointerException.
        File file = new File(JNIInterface.getInstance().getConfig().sldbpath);
        file.getParentFile().mkdirs();
        // Each call opens a new connection, and the caller must close it.
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    /** 按时间从新到旧，第 offset 条起取 count 条：{"videoCollectList":[...]} */
    private static synchronized String list(String table, Number offset, Number count) {
        SQLiteDatabase db = open();
        try {
            // On a fresh database the table may not exist yet, so it is created before reading; an
            // empty table yields an empty list.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + CREATE);
            // SQL puts LIMIT before OFFSET, so the count is bound first; e.g. offset 20 with count
            // 10 returns the 21st to 30th newest rows. intValue truncates, so 2.9 becomes 2.
            Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM " + table + " ORDER BY time DESC LIMIT ? OFFSET ?",
                    new String[]{String.valueOf(count.intValue()), String.valueOf(offset.intValue())});
            JSONArray rows = new JSONArray();
            while (c.moveToNext()) {
                rows.add(row(c));
            }
            c.close();
            // Record lists and collect lists are both wrapped under the key videoCollectList.
            return new JSONObject().fluentPut("videoCollectList", rows).toJSONString();
        } finally {
            // Closes the connection whether or not the query throws.
            db.close();
        }
    }

    /** 游标当前行：列名 -> 整数列为 Long，其余为文本（NULL 为 null） */
    public static JSONObject row(Cursor c) {
        JSONObject row = new JSONObject();
        for (int i = 0; i < c.getColumnCount(); i++) {
            // Only INTEGER storage becomes a Long; any other stored type, including REAL, is read
            // with getString.
            row.put(c.getColumnName(i), c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i));
        }
        return row;
    }

    /** all 为 true 时清空表，否则删除键列等于 key 的记录：{"count":删除条数} */
    private static synchronized String delete(String table, String keyColumn, Boolean all, String key) {
        SQLiteDatabase db = open();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + CREATE);
            // With all true, no where clause is given and every row is removed; otherwise only
            // rows whose key column equals key are removed, at most one when the key is the vid
            // primary key.
            int count = all ? db.delete(table, null, null) : db.delete(table, keyColumn + "=?", new String[]{key});
            return new JSONObject().fluentPut("count", count).toJSONString();
        } finally {
            db.close();
        }
    }

    /** 清空请求缓存目录（JNI 配置的 cachepath）：{"cachesize":"剩余字节数"} */
    private static String cleanCache() {
        File dir = new File(JNIInterface.getInstance().getConfig().cachepath);
        // listFiles returns null when the directory does not exist or cannot be read; in that case
        // nothing is deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Only the contents are removed; the cache directory itself stays.
                deleteAll(child);
            }
        }
        // Reports the bytes still present afterwards as a string, e.g. "0" after a complete clear,
        // or more if some files remained.
        return new JSONObject().fluentPut("cachesize", String.valueOf(GlideDiskCache.sizeOf(dir))).toJSONString();
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete does not
     * remove a non-empty directory.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
