/*
 * Wraps the navigation content reply; code is a String, so the success check compares text, as in
 * "1000".equals(code).
 */
package cn.braletor.ott.bean;

/**
 * 导航内容接口返回，code 为 "1000" 时成功
 */
public class NavigationInfoResultBean {
    private String code;
    private NavigationInfoBean data;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public NavigationInfoBean getData() { return data; }
    public void setData(NavigationInfoBean data) { this.data = data; }
}
