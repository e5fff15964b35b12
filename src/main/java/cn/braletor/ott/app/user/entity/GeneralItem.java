package cn.braletor.ott.app.user.entity;

/**
 * EPG提供的通用的item布局
 */
public class GeneralItem {
    public String name;
    public String value;
    /**
     * An int code read by the settings adapters, not a yes/no flag: 0 marks a row whose value
     * cycles with left and right, drawn with both arrows; each adapter treats the other codes in
     * its own way (GeneralSettingAdapter shows the arrows for 3 too, PlaySettingAdapter for 1).
     */
    public int hasMany; //当前是否有多个item
}
