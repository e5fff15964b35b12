package cn.braletor.ott.app.user.entity;

/**
 * 列表项（背景选择页的列表类型）
 */
public class Item {
}
