package cn.braletor.ott.eventBean;

/**
 * 消息已读（MsgCount 变化）事件
 */
public class MessageEvent {
}
