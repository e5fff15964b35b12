/*
 * Holds the fields of one pushed message as a plain bean. Each field has a setter and a getter
 * that store and return it unchanged, with no checks, so a field never set stays null or 0.
 * Nothing ties the fields together, and callers fill in whichever apply.
 */
package cn.braletor.ott.app.user.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets the whole object go through Java serialization; with no
 * serialVersionUID declared, the JVM computes one from the class shape.
 */
public class MessageContent implements Serializable {
    /**
     * action and epgid have no private modifier, so code in this package can read and write them
     * directly without the setters.
     */
    String action;
    private String id;//消息id
    private long starttime;//推送消息的时间
    private String displayName;
    private String name;
    private String slogan;
    private String actionParams;
    int epgid;
    private String actionUrl;//h5超链接
    private String contentType;
    private String contentId;
    private long sid;

    public void setId(String id) {
        this.id = id;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEpgid(int epgid) {
        this.epgid = epgid;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }

        public String getId() {
        return id;
    }

    public long getStarttime() {
        return starttime;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getAction() {
        return action;
    }

    public int getEpgid() {
        return epgid;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public long getSid() {
        return sid;
    }

    public String getActionParams() {
        return actionParams;
    }
}
