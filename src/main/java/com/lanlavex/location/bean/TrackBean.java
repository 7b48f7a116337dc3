/*
 * Immutable pair of an address and a date string, set once in the constructor.
 */
package com.lanlavex.location.bean;

public class TrackBean {

    private String address;
    private String date;

    public TrackBean(String address, String date) {
        this.address = address;
        this.date = date;
    }

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }
}
