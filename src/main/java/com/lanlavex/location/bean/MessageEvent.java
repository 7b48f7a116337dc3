package com.lanlavex.location.bean;

public class MessageEvent {

    // true after a login or a data change, false after logout or account deletion.
    private boolean login;

    public MessageEvent(boolean login) {
        this.login = login;
    }
}
