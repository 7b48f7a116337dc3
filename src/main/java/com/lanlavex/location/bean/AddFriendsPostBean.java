package com.lanlavex.location.bean;

public class AddFriendsPostBean {

    // The phone number of the user to invite.
    private String phone;
    private String userId;

    public AddFriendsPostBean(String phone, String userId) {
        this.phone = phone;
        this.userId = userId;
    }
}
