/*
 * Immutable login-state event that carries only whether the user is now logged in.
 */
package cn.braletor.ott.livebean;

/**
 * 登录状态变化事件
 */
public class UserStateEvent {
    private final boolean logined;

    public UserStateEvent(boolean logined) {
        this.logined = logined;
    }

    public boolean isLogined() {
        return logined;
    }
}
