/*
 * Request body pairing the friend's id with the own user id, both as strings.
 */
package com.lanlavex.location.bean;

public class DeleteFriendsPostBean {

    private String friendId;
    private String userId;

    public DeleteFriendsPostBean(String friendId, String userId) {
        this.friendId = friendId;
        this.userId = userId;
    }
}
