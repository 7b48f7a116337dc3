/*
 * Refund request body, sent by UserServiceApi.quitMoney, holding the refund reason and the user
 * id.
 */
package com.lanlavex.location.bean;

public class QuitMoneyPost {
    /**
     * refundDesc : 申请退款原因
     */
    private String refundDesc;
    private String userId;

    /**
     * The constructor takes the reason first and the user id second, the reverse of IdeaPostBean's
     * constructor.
     */
    public QuitMoneyPost(String refundDesc, String userId) {
        this.refundDesc = refundDesc;
        this.userId = userId;
    }

    public String getRefundDesc() {
        return refundDesc;
    }

    public void setRefundDesc(String refundDesc) {
        this.refundDesc = refundDesc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
