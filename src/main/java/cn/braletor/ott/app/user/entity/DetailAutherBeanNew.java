/*
 * Plain data holder for a content authorization request: project, app, channel, terminal, version,
 * user, epg and content identifiers, each filled through its setter, with no logic; Strings start
 * as null and userId starts at 0.
 */
package cn.braletor.ott.app.user.entity;

/**
 * 内容鉴权请求
 */
public class DetailAutherBeanNew {
    private String projectId;
    private String appId;
    private String channelId;
    private String termId;
    private String version;
    /**
     * userId is a long, the same type as UserBean.getUserId, so a logged-in user's id can be
     * copied in directly.
     */
    private long userId;
    /**
     * epgId is a String here, while NavigationInfoItemBean and RecordBean hold epgId as an int, so
     * copying from them needs a conversion.
     */
    private String epgId;
    private String contentId;
    private String contentType;

    public String getProjectId() { return projectId; }
    public void setProjectId(String projectId) { this.projectId = projectId; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getTermId() { return termId; }
    public void setTermId(String termId) { this.termId = termId; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public String getEpgId() { return epgId; }
    public void setEpgId(String epgId) { this.epgId = epgId; }
    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
}
