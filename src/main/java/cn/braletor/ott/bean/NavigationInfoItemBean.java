package cn.braletor.ott.bean;

/**
 * 导航中的一张卡片（此处只有消息内容用到的字段）
 */
public class NavigationInfoItemBean {
    private String name, displayName, slogan, action, actionUrl, actionParams, contentId, contentType;
    private int epgId;
    private long sid;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getSlogan() { return slogan; }
    public void setSlogan(String slogan) { this.slogan = slogan; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public String getActionUrl() { return actionUrl; }
    public void setActionUrl(String actionUrl) { this.actionUrl = actionUrl; }
    public String getActionParams() { return actionParams; }
    public void setActionParams(String actionParams) { this.actionParams = actionParams; }
    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public int getEpgId() { return epgId; }
    public void setEpgId(int epgId) { this.epgId = epgId; }
    public long getSid() { return sid; }
    public void setSid(long sid) { this.sid = sid; }
}
