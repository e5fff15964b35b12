/*
 * Holds the voucher list reply; the vouchers sit two levels down at data.vouchers, and either
 * level is null when absent.
 */
package cn.braletor.ott.app.user.entity;

import java.util.List;

/**
 * 代金券列表
 */
public class VoucherList {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private List<VouchersBean> vouchers;

        public List<VouchersBean> getVouchers() { return vouchers; }
        public void setVouchers(List<VouchersBean> vouchers) { this.vouchers = vouchers; }
    }
}
