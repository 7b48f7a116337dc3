package com.lanlavex.location.bean;

public class PayZfbBean {

    private int code;
    // The Alipay order string handed to PayTask.payV2.
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
