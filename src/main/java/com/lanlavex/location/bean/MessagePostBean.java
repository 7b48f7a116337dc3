/*
 * Paging request for the message list: page, limit and user id as strings.
 */
package com.lanlavex.location.bean;

public class MessagePostBean {

    private String page;
    private String limit;
    private String userId;

    public MessagePostBean(String page, String limit, String userId) {
        this.page = page;
        this.limit = limit;
        this.userId = userId;
    }
}
