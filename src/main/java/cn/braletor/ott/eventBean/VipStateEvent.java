package cn.braletor.ott.eventBean;

/**
 * 会员状态已更新事件
 */
public class VipStateEvent {
}
