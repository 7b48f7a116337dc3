// Stand-in for AMap's map SDK (a renderer, not served here): a marker's bitmap at a position on the map view.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private LatLng position;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        position = options.position;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.refresh();
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    // For the map view: the icon drawn at its anchor, and how far it reaches above the position.
    public void draw(Canvas canvas, Point at) {
        Bitmap b = options.icon != null ? options.icon.bitmap : null;
        if (b != null) {
            canvas.drawBitmap(b, at.x - options.anchorU * b.getWidth(), at.y - options.anchorV * b.getHeight(), null);
        }
    }

    public int heightAbove() {
        Bitmap b = options.icon != null ? options.icon.bitmap : null;
        return b == null ? 0 : Math.round(options.anchorV * b.getHeight());
    }
}
