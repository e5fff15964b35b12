/*
 * One row of the grouped query in UserReserveHelper.queryListGQ, whose column aliases id and
 * condition match these fields.
 */
package cn.braletor.ott.livebean;

/**
 * 某一天的预约：id 为当天各预约的直播id（逗号分隔），condition 为日期 yyyyMMdd
 */
public class LiveAppointment {
    private String id;
    private Integer condition;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public Integer getCondition() { return condition; }
    public void setCondition(Integer condition) { this.condition = condition; }

    @Override
    public String toString() {
        // Renders as condition:id, e.g. the date digits followed by the comma-joined ids.
        return condition + ":" + id;
    }
}
