// Stand-in for AMap's map SDK (a renderer, not served here): Web Mercator (256 px tiles, 2^zoom) around the camera target at the view centre.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

/**
 * Maps coordinates to view pixels by plain Web Mercator around the camera target.
 */
public class Projection {
    private final double centerX;
    private final double centerY;
    private final double worldPx;
    private final double halfW;
    private final double halfH;

    /**
     * Tilt and bearing play no part, so points land as on a flat, north-up map.
     */
    Projection(AMap map) {
        centerX = x(map.target.longitude);
        centerY = y(map.target.latitude);
        worldPx = 256 * Math.pow(2, map.zoom);
        halfW = map.view.getWidth() / 2.0;
        halfH = map.view.getHeight() / 2.0;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round((x(latLng.longitude) - centerX) * worldPx + halfW),
                (int) Math.round((y(latLng.latitude) - centerY) * worldPx + halfH));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(lat(centerY + (point.y - halfH) / worldPx), lng(centerX + (point.x - halfW) / worldPx));
    }

    // World coordinates in [0, 1].
    static double x(double lng) {
        return (lng + 180) / 360;
    }

    static double y(double lat) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double lng(double x) {
        return x * 360 - 180;
    }

    static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
