/*
 * Wraps the about-us reply; data is null when the reply leaves it out.
 */
package cn.braletor.ott.bean;

/**
 * 关于我们接口返回
 */
public class AboutUsResultBean {
    private AboutUsDataBean data;

    public AboutUsDataBean getData() { return data; }
    public void setData(AboutUsDataBean data) { this.data = data; }
}
