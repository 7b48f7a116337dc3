/*
 * Reply with a code and a message, exposed through getters only.
 */
package com.lanlavex.location.bean;

public class SendSosResultBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
