/*
 * Immutable event with a public final record field; readers must allow for null.
 */
package cn.braletor.ott.eventBean;

import cn.braletor.ott.bean.RecordBean;

/**
 * 观看历史已变化事件：最新一条记录（无记录时为 null）
 */
public class UpdateRecordEvent {
    public final RecordBean record;

    public UpdateRecordEvent(RecordBean record) {
        this.record = record;
    }
}
