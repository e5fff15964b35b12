/*
 * Holds a payment status reply; resultCode is a String, so the paid check compares text, and data
 * stays untyped.
 */
package cn.braletor.ott.app.user.entity;

/**
 * 订单支付状态：resultCode "23000" 为已支付
 */
public class PayStatus {
    private String resultCode;
    private Object data;

    public String getResultCode() { return resultCode; }
    public void setResultCode(String resultCode) { this.resultCode = resultCode; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
}
