/*
 * Plain data holder for one card, with three constructors for common partial setups and a clone
 * for copying; all fields are Strings or primitives.
 */
package cn.braletor.ott.bean;

/**
 * 导航中的一张卡片（viewtype 决定卡片样式）
 */
public class NavigationInfoItemBean implements Cloneable {
    /**
     * viewtype stays 0 when the card is built with the no-argument or the three-argument
     * constructor.
     */
    private int viewtype;
    private String name, displayName, slogan, img, imgh;
    private String action, actionUrl, actionParams, contentId, contentType;
    /**
     * epgId is an int here, unlike the String epgId in DetailAutherBeanNew.
     */
    private int epgId;
    /**
     * sid is a long here but an int in RecordBean, so copying it there needs a narrowing cast.
     */
    private long sid;
    /** 在横向列表中的插入位置，从 1 开始，0 为末尾 */
    private int position;
    /**
     * Four corner strings, one per corner; each is independent and null when unset.
     */
    private String topLeftCorner, topRightCorner, bottomLeftCorner, bottomRightCorner;
    private String navName;
    private int navPos;

    /**
     * Leaves every field at its default, to be filled through the setters.
     */
    public NavigationInfoItemBean() {
    }

    /**
     * Sets only viewtype; every text field stays null.
     */
    public NavigationInfoItemBean(int viewtype) {
        this.viewtype = viewtype;
    }

    /**
     * Sets the three fields a simple entry needs; viewtype stays 0, and action is the raw name
     * that Action.createAction turns into an enum value.
     */
    public NavigationInfoItemBean(String displayName, String img, String action) {
        this.displayName = displayName;
        this.img = img;
        this.action = action;
    }

    /**
     * Shallow copy through Object.clone: primitives are copied and String references are shared,
     * which cannot leak changes because Strings are immutable. A clone can therefore take a new
     * position or navPos without altering the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getViewtype() { return viewtype; }
    public void setViewtype(int viewtype) { this.viewtype = viewtype; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getSlogan() { return slogan; }
    public void setSlogan(String slogan) { this.slogan = slogan; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getImgh() { return imgh; }
    public void setImgh(String imgh) { this.imgh = imgh; }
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
    public long getSid() { return sid; }
    public void setSid(long sid) { this.sid = sid; }
    public int getEpgId() { return epgId; }
    public void setEpgId(int epgId) { this.epgId = epgId; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public String getTopLeftCorner() { return topLeftCorner; }
    public void setTopLeftCorner(String topLeftCorner) { this.topLeftCorner = topLeftCorner; }
    public String getTopRightCorner() { return topRightCorner; }
    public void setTopRightCorner(String topRightCorner) { this.topRightCorner = topRightCorner; }
    public String getBottomLeftCorner() { return bottomLeftCorner; }
    public void setBottomLeftCorner(String bottomLeftCorner) { this.bottomLeftCorner = bottomLeftCorner; }
    public String getBottomRightCorner() { return bottomRightCorner; }
    public void setBottomRightCorner(String bottomRightCorner) { this.bottomRightCorner = bottomRightCorner; }
    public String getNavName() { return navName; }
    public void setNavName(String navName) { this.navName = navName; }
    public int getNavPos() { return navPos; }
    public void setNavPos(int navPos) { this.navPos = navPos; }
}
