// Stand-in for AMap's map view (a renderer, not served here): a FrameLayout drawing one AMap's lines and markers by Web Mercator; no tiles.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

/**
 * Hosts the drawn lines, markers and info window of its one AMap, but draws no tiles.
 */
public class TextureMapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    // Nothing to create, pause or release without tiles.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.placeInfoWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Projection projection = map.getProjection();
        for (Polyline polyline : map.polylines) {
            polyline.draw(canvas, projection);
        }
        for (Marker marker : map.markers) {
            if (marker.getPosition() != null) {
                marker.draw(canvas, projection.toScreenLocation(marker.getPosition()));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lift is handled: a tap reaches markers, but dragging or pinching never moves the
        // camera as in AMap's view.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !map.tap(event.getX(), event.getY())) {
            performClick();
        }
        return true;
    }
}
