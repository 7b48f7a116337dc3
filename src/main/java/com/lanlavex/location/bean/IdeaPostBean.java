/*
 * Feedback request body, sent by UserServiceApi.ideaPost, that pairs the sender's user id with the
 * feedback text.
 */
package com.lanlavex.location.bean;

public class IdeaPostBean {

    /**
     * ideaDesc : 111111
     * userId : 123456
     */
    private String userId;
    private String ideaDesc;

    /**
     * The constructor takes the user id first, then the text; QuitMoneyPost takes them in the
     * reverse order.
     */
    public IdeaPostBean(String userId, String ideaDesc) {
        this.userId = userId;
        this.ideaDesc = ideaDesc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIdeaDesc() {
        return ideaDesc;
    }

    public void setIdeaDesc(String ideaDesc) {
        this.ideaDesc = ideaDesc;
    }
}
