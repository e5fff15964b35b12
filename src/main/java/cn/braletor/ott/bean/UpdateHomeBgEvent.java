/*
 * Immutable event carrying one resource id in a public final field.
 */
package cn.braletor.ott.bean;

/**
 * 首页背景已更换事件：新背景图的资源id
 */
public class UpdateHomeBgEvent {
    public final int resId;

    public UpdateHomeBgEvent(int resId) {
        this.resId = resId;
    }
}
