/*
 * Reply holding a code and a message, read through getters only.
 */
package com.lanlavex.location.bean;

public class QuitMoneyResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
