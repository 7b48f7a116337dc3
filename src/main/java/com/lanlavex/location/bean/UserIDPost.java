/*
 * Request body carrying just the user id, as a string.
 */
package com.lanlavex.location.bean;

public class UserIDPost {

    private String userId;

    public UserIDPost(String userId) {
        this.userId = userId;
    }
}
