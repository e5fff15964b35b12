/*
 * Plain holder for one terminal message's id, start time and layout data.
 */
package cn.braletor.ott.bean;

/**
 * 用户中心的一条消息（starttime 为秒）
 */
public class UtermMessageEntity {
    private String id;
    /**
     * Multiply by 1000 before building a millisecond time, so 1000 s becomes 1000000 ms.
     */
    private long starttime;
    private String layoutdata;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public long getStarttime() { return starttime; }
    public void setStarttime(long starttime) { this.starttime = starttime; }
    public void setLayoutdata(String layoutdata) { this.layoutdata = layoutdata; }
}
