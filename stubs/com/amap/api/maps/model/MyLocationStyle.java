// Stand-in for AMap's map SDK (a renderer, not served here): the own-position style, kept as set.
package com.amap.api.maps.model;

/**
 * Only stored: nothing here reads the style, where AMap draws the own-position dot with it.
 */
public class MyLocationStyle {
    private long interval;
    private boolean showMyLocation;
    private BitmapDescriptor icon;
    private int strokeColor;
    private int type;
    private float strokeWidth;
    private int radiusFillColor;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }
}
