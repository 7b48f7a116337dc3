/*
 * Request body naming one SOS entry by its sosId, sent by SosServiceApi.deleteUser.
 */
package com.lanlavex.location.bean;

public class SosIDPostBean {

    /**
     * sosId : 9f7b2bc99e8339cefe015aea3eaaa4af
     */

    private String sosId;

    public SosIDPostBean(String sosId) {
        this.sosId = sosId;
    }

    public String getSosId() {
        return sosId;
    }

    public void setSosId(String sosId) {
        this.sosId = sosId;
    }

}
