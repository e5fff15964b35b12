/*
 * Immutable menu entry: the name is fixed at construction and has no setter.
 */
package cn.braletor.ott.bean;

/**
 * 左侧菜单的一项
 */
public class Menu {
    private final String name;

    public Menu(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
