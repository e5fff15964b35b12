/*
 * Immutable event carrying the payment result text; it is set once at construction and read
 * through getResult.
 */
package cn.braletor.ott.eventBean;

/**
 * 支付结果事件：订单结果数据（JSON），"3" 为已购买
 */
public class PayResultEventBean {
    private final String result;

    public PayResultEventBean(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
