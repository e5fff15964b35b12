/*
 * Plain data holder for the about-us settings: company contact text, two QR code file ids and a
 * navigation id, all Strings with no logic.
 */
package cn.braletor.ott.bean;

/**
 * 关于我们配置
 */
public class AboutUsDataBean {
    private String companyName;
    private String companyEmail;
    private String companyQQ;
    private String serviceTel;
    /**
     * The accessors keep the underscore, as in getNew_qrCodeFid, so the property name derived from
     * them stays new_qrCodeFid; renaming the accessors changes that name.
     */
    private String new_qrCodeFid;
    /**
     * The feedback QR code id is a separate field from new_qrCodeFid; the two are never set from
     * each other.
     */
    private String new_feedbackQrCodeFid;
    private String userNavigationId;

    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public String getCompanyEmail() { return companyEmail; }
    public void setCompanyEmail(String companyEmail) { this.companyEmail = companyEmail; }
    public String getCompanyQQ() { return companyQQ; }
    public void setCompanyQQ(String companyQQ) { this.companyQQ = companyQQ; }
    public String getServiceTel() { return serviceTel; }
    public void setServiceTel(String serviceTel) { this.serviceTel = serviceTel; }
    public String getNew_qrCodeFid() { return new_qrCodeFid; }
    public void setNew_qrCodeFid(String new_qrCodeFid) { this.new_qrCodeFid = new_qrCodeFid; }
    public String getNew_feedbackQrCodeFid() { return new_feedbackQrCodeFid; }
    public void setNew_feedbackQrCodeFid(String new_feedbackQrCodeFid) { this.new_feedbackQrCodeFid = new_feedbackQrCodeFid; }
    public String getUserNavigationId() { return userNavigationId; }
    public void setUserNavigationId(String userNavigationId) { this.userNavigationId = userNavigationId; }
}
