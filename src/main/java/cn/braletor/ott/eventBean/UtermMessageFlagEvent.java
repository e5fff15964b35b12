package cn.braletor.ott.eventBean;

/**
 * 收到新终端消息事件
 */
public class UtermMessageFlagEvent {
}
