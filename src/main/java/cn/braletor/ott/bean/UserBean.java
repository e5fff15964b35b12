/*
 * Plain data holder for the logged-in user: a numeric id plus nickname, avatar link and mobile
 * number as Strings, with no logic.
 */
package cn.braletor.ott.bean;

/**
 * 登录用户
 */
public class UserBean {
    /**
     * userId is a long, the same type as DetailAutherBeanNew.userId.
     */
    private long userId;
    private String nickName;
    private String headImgUrl;
    private String mobile;

    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getHeadImgUrl() { return headImgUrl; }
    public void setHeadImgUrl(String headImgUrl) { this.headImgUrl = headImgUrl; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
}
