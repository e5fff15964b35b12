/*
 * Holds the list reply for purchased memberships and trade records; dataList has one DataListBean
 * per record, and it is null when the reply has none.
 */
package cn.braletor.ott.app.user.entity;

import java.util.List;

/**
 * 已购会员 / 交易记录；金额单位为分
 */
public class PurchaseRecordList {
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() { return dataList; }
    public void setDataList(List<DataListBean> dataList) { this.dataList = dataList; }

    /**
     * One record; every field is a String, including times and amounts, so nothing here parses,
     * formats or checks them.
     */
    public static class DataListBean {
        private String productId;
        private String imageUrl;
        private String productName;
        /**
         * payTime and expTime keep the server's text as is; no date format is assumed or parsed
         * here.
         */
        private String payTime;
        private String expTime;
        private String tradeNo;
        /**
         * The three amounts are separate cent values in text; to show one, parse it and divide by
         * 100, so "1990" becomes 19.90. Nothing here relates deductibleAmount, paymentAmount and
         * productPrice to one another.
         */
        private String deductibleAmount;
        private String paymentAmount;
        private String productPrice;
        private String payMethod;

        public String getProductId() { return productId; }
        public void setProductId(String productId) { this.productId = productId; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getProductName() { return productName; }
        public void setProductName(String productName) { this.productName = productName; }
        public String getPayTime() { return payTime; }
        public void setPayTime(String payTime) { this.payTime = payTime; }
        public String getExpTime() { return expTime; }
        public void setExpTime(String expTime) { this.expTime = expTime; }
        public String getTradeNo() { return tradeNo; }
        public void setTradeNo(String tradeNo) { this.tradeNo = tradeNo; }
        public String getDeductibleAmount() { return deductibleAmount; }
        public void setDeductibleAmount(String deductibleAmount) { this.deductibleAmount = deductibleAmount; }
        public String getPaymentAmount() { return paymentAmount; }
        public void setPaymentAmount(String paymentAmount) { this.paymentAmount = paymentAmount; }
        public String getProductPrice() { return productPrice; }
        public void setProductPrice(String productPrice) { this.productPrice = productPrice; }
        public String getPayMethod() { return payMethod; }
        public void setPayMethod(String payMethod) { this.payMethod = payMethod; }
    }
}
