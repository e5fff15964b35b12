package cn.braletor.ott.app.user.entity;

/**
 * EPG提供的通用的item布局
 */
public class GeneralItem {
    public String name;
    public String value;
    /**
     * The value is kept as an int flag rather than a boolean; code reading it should treat any
     * value other than 1 as no.
     */
    public int hasMany; //当前是否有多个item ，正常只会有0或1 ，  0代表没有 ， 1代表有
}
