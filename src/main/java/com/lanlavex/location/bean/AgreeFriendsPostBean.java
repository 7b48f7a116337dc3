/*
 * Request body for answering a friend request: isAgree holds the answer as text and messageId
 * names the message being answered.
 */
package com.lanlavex.location.bean;

public class AgreeFriendsPostBean {

    /**
     * isAgree : Y
     * messageId : 08e74ba061f5a0f6ac037cfe07752bbd
     */

    private String isAgree;
    private String messageId;

    public AgreeFriendsPostBean(String isAgree, String messageId) {
        this.isAgree = isAgree;
        this.messageId = messageId;
    }

    /**
     * Returns isAgree as a String rather than a boolean, so callers must compare text.
     */
    public String isIsAgree() {
        return isAgree;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
