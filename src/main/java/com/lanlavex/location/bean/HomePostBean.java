/*
 * Paging request for the home list: page, limit and user id, all sent as strings.
 */
package com.lanlavex.location.bean;

public class HomePostBean {

    private String page;
    private String limit;
    private String userId;

    public HomePostBean(String page, String limit, String userId) {
        this.page = page;
        this.limit = limit;
        this.userId = userId;
    }
}
