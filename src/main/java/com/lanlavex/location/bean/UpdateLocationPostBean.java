/*
 * Location upload body: every value, the coordinates included, is a string set through a setter,
 * and any field that is not set stays null.
 */
package com.lanlavex.location.bean;

public class UpdateLocationPostBean {

    private String address;
    private String latitude;
    private String locateTime;
    private String longitude;
    private String userId;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocateTime(String locateTime) {
        this.locateTime = locateTime;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
