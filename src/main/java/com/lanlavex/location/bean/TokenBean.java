/*
 * Login request body for UserServiceApi.oneKeyLogin, holding a single token string.
 */
package com.lanlavex.location.bean;

public class TokenBean {

    /**
     * loginToken : a123456
     */

    private String loginToken;

    public TokenBean(String loginToken) {
        this.loginToken = loginToken;
    }

    /**
     * getToken and setToken read and write the loginToken field.
     */
    public String getToken() {
        return loginToken;
    }

    public void setToken(String loginToken) {
        this.loginToken = loginToken;
    }

}
