// Stand-in for AMap's map SDK (a renderer, not served here): the markers, lines, camera and listeners of one TextureMapView.
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, lines and the camera in memory and has the TextureMapView draw them; adding,
 * removing, moving or opening an info window each ends in refresh(), which places the info window
 * and redraws.
 */
public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    final TextureMapView view;
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    LatLng target = new LatLng(0, 0);
    float zoom = 10;
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private Marker infoMarker;
    private View infoView;

    AMap(TextureMapView view) {
        this.view = view;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /**
     * Only stored: no own-position dot is drawn, unlike AMap, which shows one while this is on.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        refresh();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        refresh();
        return polyline;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void moveCamera(CameraUpdate update) {
        update.apply(this);
        refresh();
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps straight to the new camera, where AMap moves it over time.
        moveCamera(update);
    }

    // Called by Marker.
    public void remove(Marker marker) {
        markers.remove(marker);
        if (marker == infoMarker) {
            showInfoWindow(null);
        }
        refresh();
    }

    // Called by Polyline.
    public void remove(Polyline polyline) {
        polylines.remove(polyline);
        refresh();
    }

    // The adapter's view (getInfoWindow, else getInfoContents) is shown in the map view above the marker.
    public void showInfoWindow(Marker marker) {
        if (infoView != null && infoView.getParent() == view) {
            view.removeView(infoView);
        }
        infoMarker = marker;
        infoView = null;
        // With no adapter nothing is shown, where AMap falls back to a default window with the
        // marker's title.
        if (marker != null && infoWindowAdapter != null) {
            View v = infoWindowAdapter.getInfoWindow(marker);
            infoView = v != null ? v : infoWindowAdapter.getInfoContents(marker);
        }
        if (infoView != null) {
            if (infoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) infoView.getParent()).removeView(infoView);
            }
            view.addView(infoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        refresh();
    }

    public void refresh() {
        placeInfoWindow();
        view.invalidate();
    }

    void placeInfoWindow() {
        if (infoView == null || infoMarker.getPosition() == null) {
            return;
        }
        Point p = getProjection().toScreenLocation(infoMarker.getPosition());
        infoView.setTranslationX(p.x - infoView.getWidth() / 2f);
        infoView.setTranslationY(p.y - infoMarker.heightAbove() - infoView.getHeight());
    }

    // A tap within 24 dp of a marker's position clicks the topmost such marker.
    boolean tap(float x, float y) {
        float radius = 24 * view.getResources().getDisplayMetrics().density;
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= radius) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return true;
            }
        }
        return false;
    }
}
