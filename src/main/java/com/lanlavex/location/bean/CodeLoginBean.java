package com.lanlavex.location.bean;

public class CodeLoginBean {

    private String code;
    private String phone;

    // The SMS code comes first, then the phone number.
    public CodeLoginBean(String code, String phone) {
        this.code = code;
        this.phone = phone;
    }
}
