// Stand-in for AMap's map SDK (a renderer, not served here): a camera move, to a position or to fit bounds in the view.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private static final float DEFAULT_ZOOM = 15;
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 20;
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    void apply(AMap map) {
        if (position != null) {
            map.target = position.target;
            map.zoom = position.zoom;
            return;
        }
        double west = Projection.x(bounds.southwest.longitude), east = Projection.x(bounds.northeast.longitude);
        double north = Projection.y(bounds.northeast.latitude), south = Projection.y(bounds.southwest.latitude);
        map.target = new LatLng(Projection.lat((north + south) / 2), Projection.lng((west + east) / 2));
        int w = map.view.getWidth() - 2 * padding;
        int h = map.view.getHeight() - 2 * padding;
        if (w <= 0 || h <= 0) {
            map.zoom = DEFAULT_ZOOM;
            return;
        }
        // The zoom at which the box spans w x h pixels (a single point gives the closest zoom).
        double fit = Math.min(w / (256 * (east - west)), h / (256 * (south - north)));
        map.zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(fit) / Math.log(2)));
    }
}
