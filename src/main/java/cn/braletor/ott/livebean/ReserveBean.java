/*
 * One row of the userReserve table as read by UserReserveHelper.queryDateGQ; the getters and
 * setters do no checking.
 */
package cn.braletor.ott.livebean;

/**
 * 一条直播预约（时间为毫秒，liveStartDate 为 yyyyMMdd；livestatus 2 已结束，3 回看）
 */
public class ReserveBean {
    /**
     * lid and sid together pick a reservation, since UserReserveHelper.del matches on both.
     * liveStartDate is a String here while the table column is INTEGER.
     */
    private String lid, sid, epgId, name, posterFid, storyPlot, action, liveStartDate;
    /**
     * liveStartTimeStamp orders a day's reservations in queryDateGQ; both are 0 when never set.
     */
    private long liveStartTimeStamp, liveEndTimeStamp;
    /**
     * 0 when never set.
     */
    private int livestatus;

    public String getLid() { return lid; }
    public void setLid(String lid) { this.lid = lid; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public String getEpgId() { return epgId; }
    public void setEpgId(String epgId) { this.epgId = epgId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPosterFid() { return posterFid; }
    public void setPosterFid(String posterFid) { this.posterFid = posterFid; }
    public String getStoryPlot() { return storyPlot; }
    public void setStoryPlot(String storyPlot) { this.storyPlot = storyPlot; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public String getLiveStartDate() { return liveStartDate; }
    public void setLiveStartDate(String liveStartDate) { this.liveStartDate = liveStartDate; }
    public long getLiveStartTimeStamp() { return liveStartTimeStamp; }
    public void setLiveStartTimeStamp(long t) { this.liveStartTimeStamp = t; }
    public long getLiveEndTimeStamp() { return liveEndTimeStamp; }
    public void setLiveEndTimeStamp(long t) { this.liveEndTimeStamp = t; }
    public int getLivestatus() { return livestatus; }
    public void setLivestatus(int livestatus) { this.livestatus = livestatus; }
}
