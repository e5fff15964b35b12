/*
 * Formats and parses dates for the server and the live schedule. The live helpers take the
 * caller's SimpleDateFormat, and parse failures return the input or an empty string instead of
 * throwing.
 */
package cn.braletor.ott.lib.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {
    /** 服务端时间格式 */
    public static final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since that field runs from 1 for Sunday to 7 for
     * Saturday.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** "yyyy-MM-dd HH:mm:ss" 转为日期 "yyyy-MM-dd"；不能解析时原样返回 */
    public static String formatTime(String time) {
        try {
            // Input without the time part fails to parse against the shared full pattern and is
            // returned unchanged.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(DEFAULT_DATE_FORMAT.parse(time));
        } catch (Exception e) {
            return time;
        }
    }

    /** 按 format 格式化毫秒时间 */
    public static String getLiveCurTime2(SimpleDateFormat format, long millis) {
        return format.format(new Date(millis));
    }

    /** 日期（按 format 解析，如 yyyyMMdd）是星期几；不能解析时为 "" */
    public static String getLiveWeek(String date, SimpleDateFormat format) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(date));
            return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLiveWeek(long date, SimpleDateFormat format) {
        // The number becomes its decimal digits, so it should have exactly what the format
        // expects, e.g. eight digits for yyyyMMdd.
        return getLiveWeek(String.valueOf(date), format);
    }
}
