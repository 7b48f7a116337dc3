/*
 * Request body carrying one phone number, under the name mobile.
 */
package com.lanlavex.location.bean;

public class SendCodeBean {

    private String mobile;

    public SendCodeBean(String mobile) {
        this.mobile = mobile;
    }
}
