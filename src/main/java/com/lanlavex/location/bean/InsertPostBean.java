/*
 * Request body for a contact: phone, name and the own user id, each a string, in that constructor
 * order.
 */
package com.lanlavex.location.bean;

public class InsertPostBean {

    private String contactPhone;
    private String contactName;
    private String userId;

    public InsertPostBean(String contactPhone, String contactName, String userId) {
        this.contactPhone = contactPhone;
        this.contactName = contactName;
        this.userId = userId;
    }
}
