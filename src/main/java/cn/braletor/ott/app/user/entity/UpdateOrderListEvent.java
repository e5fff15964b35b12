/*
 * Immutable event carrying one flag that is set at construction; there is no setter, so each
 * change needs a new instance.
 */
package cn.braletor.ott.app.user.entity;

/**
 * 订单有更新，会员 / 代金券 / 交易记录重新加载
 */
public class UpdateOrderListEvent {
    private boolean update;

    public UpdateOrderListEvent(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() { return update; }
}
