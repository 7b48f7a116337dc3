// Stand-in for AMap's map SDK (a renderer, not served here): what a new line looks like and where it runs.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width = 10;
    BitmapDescriptor texture;
    boolean gradient;

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        this.texture = texture;
        return this;
    }

    public PolylineOptions addAll(List<LatLng> points) {
        this.points.addAll(points);
        return this;
    }

    public PolylineOptions useGradient(boolean gradient) {
        this.gradient = gradient;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }
}
