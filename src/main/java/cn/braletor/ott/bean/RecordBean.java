/*
 * Plain data holder for one local history or favourite row, with one getter and setter per column
 * and no logic.
 */
package cn.braletor.ott.bean;

/**
 * 本地记录（观看历史、收藏），字段即本地表的列
 */
public class RecordBean {
    private long vid; // 内容id
    private String vname; // 名称
    private String posterFid; // 海报地址
    private int epgId;
    private String action; // 打开方式
    /**
     * Example: duration 3600000 and currentPos 900000 mean one hour of video watched up to 15
     * minutes.
     */
    private long duration; // 时长（毫秒）
    private long currentPos; // 观看位置（毫秒）
    /**
     * For a childType other than 1 or 2, progress is a percent; with the numbers above, 900000 /
     * 3600000 gives 25%.
     */
    private int childType; // 1 剧集 2 期数 其他 百分比
    /**
     * sid is an int here, while NavigationInfoItemBean holds sid as a long.
     */
    private int sid; // 集数
    private String period; // 期数
    private String videoType; // 类型（标签/人物名）

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getPosterFid() {
        return posterFid;
    }

    public void setPosterFid(String posterFid) {
        this.posterFid = posterFid;
    }

    public int getEpgId() {
        return epgId;
    }

    public void setEpgId(int epgId) {
        this.epgId = epgId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(long currentPos) {
        this.currentPos = currentPos;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
