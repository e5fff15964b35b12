/*
 * Holds only authCode as a String, so the purchased check must compare text with equals.
 */
package cn.braletor.ott.app.user.entity;

/**
 * 内容鉴权结果：authCode "3" 为已购买
 */
public class DetailAutherResultBean {
    private String authCode;

    public String getAuthCode() { return authCode; }
    public void setAuthCode(String authCode) { this.authCode = authCode; }
}
