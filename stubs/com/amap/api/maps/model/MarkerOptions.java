// Stand-in for AMap's map SDK (a renderer, not served here): what a new marker looks like and where it is.
package com.amap.api.maps.model;

public class MarkerOptions {
    String title;
    float anchorU = 0.5f;
    float anchorV = 1f;
    LatLng position;
    BitmapDescriptor icon;
    boolean draggable;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
