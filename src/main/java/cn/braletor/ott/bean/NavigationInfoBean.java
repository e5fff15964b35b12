/*
 * Holds two parallel lists: block i's layout pairs with content i, so both need the same order and
 * length, or later blocks have no partner.
 */
package cn.braletor.ott.bean;

import java.util.List;

/**
 * 导航内容：块的布局与块的内容，按下标一一对应
 */
public class NavigationInfoBean {
    private List<NavigationBlock> blocks;
    private List<NavigationInfoBlockBean> content;

    public List<NavigationBlock> getBlocks() { return blocks; }
    public void setBlocks(List<NavigationBlock> blocks) { this.blocks = blocks; }
    public List<NavigationInfoBlockBean> getContent() { return content; }
    public void setContent(List<NavigationInfoBlockBean> content) { this.content = content; }
}
