/*
 * Wraps the token reply: a String code, and a TokenBean whose access_token carries the token.
 */
package cn.braletor.ott.bean;

/**
 * 优酷 token 接口返回
 */
public class YoukuTokenBean {
    private String code;
    private TokenBean data;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public TokenBean getData() { return data; }
    public void setData(TokenBean data) { this.data = data; }
}
