package cn.braletor.ott.app.user.entity;

/**
 * 显示退出登录dialog使用的event
 */
public class ShowLogoutDialogEvent {
}
