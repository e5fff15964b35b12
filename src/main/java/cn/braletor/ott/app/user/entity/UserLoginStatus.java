/*
 * Holds a scan-login poll reply; code is an int here, unlike the String codes of other replies,
 * and data is the user.
 */
package cn.braletor.ott.app.user.entity;

import cn.braletor.ott.bean.UserBean;

/**
 * 扫码登录状态：code 200 且 data 为登录用户
 */
public class UserLoginStatus {
    private int code;
    private UserBean data;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public UserBean getData() { return data; }
    public void setData(UserBean data) { this.data = data; }
}
