/*
 * Plain data holder for one block's content: its name, title type and card list, with no logic.
 */
package cn.braletor.ott.bean;

import java.util.List;

/**
 * 一个块的内容：块名称、标题类型与各位置的卡片
 */
public class NavigationInfoBlockBean {
    private String name;
    /**
     * NavigationBlock also has a nameType field; the two are separate, and nothing here keeps them
     * equal.
     */
    private int nameType;
    private List<NavigationInfoItemBean> indexContents;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getNameType() { return nameType; }
    public void setNameType(int nameType) { this.nameType = nameType; }
    public List<NavigationInfoItemBean> getIndexContents() { return indexContents; }
    public void setIndexContents(List<NavigationInfoItemBean> indexContents) { this.indexContents = indexContents; }
}
