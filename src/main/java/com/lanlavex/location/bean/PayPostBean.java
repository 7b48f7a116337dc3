/*
 * Order request: price, VIP plan id and user id, all passed as strings.
 */
package com.lanlavex.location.bean;

public class PayPostBean {

    private String price;
    private String vipId;
    private String userId;

    public PayPostBean(String price, String vipId, String userId) {
        this.price = price;
        this.vipId = vipId;
        this.userId = userId;
    }
}
