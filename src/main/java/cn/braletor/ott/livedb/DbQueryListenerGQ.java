/*
 * Callback of UserReserveHelper.queryListGQ; each request calls exactly one method, on a worker
 * thread.
 */
package cn.braletor.ott.livedb;

import java.util.List;

import cn.braletor.ott.livebean.LiveAppointment;

/**
 * 按日期分组的预约查询结果，无数据时为 null
 */
public interface DbQueryListenerGQ {
    void query(List<LiveAppointment> list);

    void error(String msg);
}
