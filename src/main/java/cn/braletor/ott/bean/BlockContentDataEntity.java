/*
 * Holds a block's card list; an empty or null list has no first item to display.
 */
package cn.braletor.ott.bean;

import java.util.List;

/**
 * block 的数据：内容列表，第一项为消息的显示内容
 */
public class BlockContentDataEntity {
    private List<NavigationInfoItemBean> indexContents;

    public List<NavigationInfoItemBean> getIndexContents() { return indexContents; }
    public void setIndexContents(List<NavigationInfoItemBean> indexContents) { this.indexContents = indexContents; }
}
