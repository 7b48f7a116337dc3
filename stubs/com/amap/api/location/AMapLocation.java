// Stand-in for AMap's location SDK (a device service, not served here): one fix, or an error code with its info.
package com.amap.api.location;

public class AMapLocation {
    double latitude;
    double longitude;
    long time = System.currentTimeMillis();
    String address = "";
    String city = "";
    int errorCode;
    String errorInfo = "success";

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public long getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
