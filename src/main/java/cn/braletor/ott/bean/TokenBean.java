/*
 * Holds one access token; the accessors keep the underscore, so the property name stays
 * access_token.
 */
package cn.braletor.ott.bean;

/**
 * 优酷 token
 */
public class TokenBean {
    private String access_token;

    public String getAccess_token() { return access_token; }
    public void setAccess_token(String access_token) { this.access_token = access_token; }
}
