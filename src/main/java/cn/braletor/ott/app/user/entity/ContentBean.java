/*
 * Plain data holder for one product card, with no logic; every String field starts as null and
 * packageType starts at 0.
 */
package cn.braletor.ott.app.user.entity;

/**
 * 会员产品卡片：packageType 0 可购买，1 标题，2 无已购占位，3 已购（playTime 为到期时间）
 */
public class ContentBean {
    private String contentId;
    private String img;
    private String displayName;
    /**
     * Read this against the four codes in the class comment; the class itself does not check the
     * value, so any other number passes through unchanged.
     */
    private int packageType;
    private String playTime;

    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public int getPackageType() { return packageType; }
    public void setPackageType(int packageType) { this.packageType = packageType; }
    public String getPlayTime() { return playTime; }
    public void setPlayTime(String playTime) { this.playTime = playTime; }
}
