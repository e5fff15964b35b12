/*
 * Plain data holder for one voucher; all four fields are Strings, with no logic.
 */
package cn.braletor.ott.app.user.entity;

/**
 * 代金券；金额单位为分
 */
public class VouchersBean {
    private String voucherName;
    /**
     * The amount is text in cents: parse it and divide by 100, so "500" reads as 5.00.
     */
    private String voucherMoney;
    /**
     * Expiry is kept as the server's text; nothing here parses or compares it.
     */
    private String expTime;
    private String voucherDesc;

    public String getVoucherName() { return voucherName; }
    public void setVoucherName(String voucherName) { this.voucherName = voucherName; }
    public String getVoucherMoney() { return voucherMoney; }
    public void setVoucherMoney(String voucherMoney) { this.voucherMoney = voucherMoney; }
    public String getExpTime() { return expTime; }
    public void setExpTime(String expTime) { this.expTime = expTime; }
    public String getVoucherDesc() { return voucherDesc; }
    public void setVoucherDesc(String voucherDesc) { this.voucherDesc = voucherDesc; }
}
