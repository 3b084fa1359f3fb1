/*
 * Bean for one Alipay order: ids, partner and seller account, a signing key, payment state and
 * method, amount, timestamps, notify URL and product. AliPayUtil reads the partner, account, order
 * id, product name, total money and notify URL to build the order string, and the key to sign it.
 * Every field has a plain getter and setter with no checks.
 */
package com.peldevia.paypkg.ali;

public class AliOrderInfo {

    private String ID;
    private String SeqNo;
    private String AccountID;
    private String orderid;
    private String PartnerID;
    /**
     * This is the key AliPayUtil passes to SignUtils.sign. toString leaves it out, along with
     * AccountID, PartnerID and NotifyUrl.
     */
    private String AppPrivateSecert;
    private String PayState;
    private int PayWayID;
    /**
     * Stored as a float and written into the order string through Float's toString, so 98 becomes
     * "98.0" and values of 10^7 or more print in exponent form, such as "1.0E7".
     */
    private float TotalMoney;
    private String AppToken;
    private String NoticeApp;
    private String FailedMessage;
    /**
     * The dates are kept as strings exactly as given; nothing here parses them.
     */
    private String CreateDate;
    private String CompleteDate;
    private String NotifyUrl;
    private String ProductName;
    private int ProductCount;


    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getSeqNo() {
        return SeqNo;
    }

    public void setSeqNo(String seqNo) {
        SeqNo = seqNo;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPayState() {
        return PayState;
    }

    public void setPayState(String payState) {
        PayState = payState;
    }

    public int getPayWayID() {
        return PayWayID;
    }

    public void setPayWayID(int payWayID) {
        PayWayID = payWayID;
    }


    public String getAccountID() {
        return AccountID;
    }

    public void setAccountID(String accountID) {
        AccountID = accountID;
    }

    public String getPartnerID() {
        return PartnerID;
    }

    public void setPartnerID(String partnerID) {
        PartnerID = partnerID;
    }

    public String getAppPrivateSecert() {
        return AppPrivateSecert;
    }

    public void setAppPrivateSecert(String appPrivateSecert) {
        AppPrivateSecert = appPrivateSecert;
    }

    public String getNotifyUrl() {
        return NotifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        NotifyUrl = notifyUrl;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getCompleteDate() {
        return CompleteDate;
    }

    public void setCompleteDate(String completeDate) {
        CompleteDate = completeDate;
    }

    public float getTotalMoney() {
        return TotalMoney;
    }

    public void setTotalMoney(float totalMoney) {
        TotalMoney = totalMoney;
    }

    public String getAppToken() {
        return AppToken;
    }

    public void setAppToken(String appToken) {
        AppToken = appToken;
    }

    public String getNoticeApp() {
        return NoticeApp;
    }

    public void setNoticeApp(String noticeApp) {
        NoticeApp = noticeApp;
    }

    public String getFailedMessage() {
        return FailedMessage;
    }

    public void setFailedMessage(String failedMessage) {
        FailedMessage = failedMessage;
    }


    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public int getProductCount() {
        return ProductCount;
    }

    public void setProductCount(int productCount) {
        ProductCount = productCount;
    }

    @Override
    public String toString() {
        // Prints the orderid field under the label "OrderID".
        return "AliOrderInfo [ID=" + ID + ", SeqNo=" + SeqNo + ", OrderID="
                + orderid + ", CreateDate=" + CreateDate + ", CompleteDate="
                + CompleteDate + ", PayState=" + PayState + ", PayWayID=" + PayWayID
                + ", TotalMoney=" + TotalMoney + ", AppToken="
                + AppToken + ", NoticeApp=" + NoticeApp + ", FailedMessage="
                + FailedMessage + ", ProductName=" + ProductName
                + ", ProductCount=" + ProductCount + "]";
    }
}
