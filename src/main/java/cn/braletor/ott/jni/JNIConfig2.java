/*
 * Holds the data-layer settings that JNIInterface.InitJNI fills by parsing a JSON string into this
 * class. The public fields carry the values, and each setter simply assigns one of them. LocalData
 * later reads sldbpath for the database file and cachepath for the request cache directory.
 */
package cn.braletor.ott.jni;

/**
 * 数据层初始化配置，以 JSON 交给 JNIInterface.InitJNI
 */
public class JNIConfig2 {
    /**
     * Field names must match the JSON keys, because fastjson maps keys to these fields or setters
     * by name.
     */
    public String vercode, cachepath, sldbpath, devId, chnId, mac, mac2, appId, projId;
    public String callback_class_path, chatmsg_method_name;
    public long availsize;

    public void setVercode(String vercode) { this.vercode = vercode; }
    public void setCachepath(String cachepath) { this.cachepath = cachepath; }
    public void setSldbpath(String sldbpath) { this.sldbpath = sldbpath; }
    public void setAvailsize(long availsize) { this.availsize = availsize; }
    public void setDevId(String devId) { this.devId = devId; }
    public void setChnId(String chnId) { this.chnId = chnId; }
    public void setMac(String mac) { this.mac = mac; }
    public void setMac2(String mac2) { this.mac2 = mac2; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setProjId(String projId) { this.projId = projId; }
    public void setCallback_class_path(String path) { this.callback_class_path = path; }
    public void setChatmsg_method_name(String name) { this.chatmsg_method_name = name; }
}
