/*
 * Callback of UserReserveHelper.queryDateGQ; it is invoked on that helper's worker thread.
 */
package cn.braletor.ott.livedb;

import java.util.List;

import cn.braletor.ott.livebean.ReserveBean;

/**
 * 某天预约列表的查询结果，无数据时为 null
 */
public interface DbQueryListener {
    void query(List<ReserveBean> list);
}
