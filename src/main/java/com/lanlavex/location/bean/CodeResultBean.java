/*
 * Code and message; code is an Integer, so getCode returns null if it is unset.
 */
package com.lanlavex.location.bean;

public class CodeResultBean {

    private Integer code;
    private String msg;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
