// Stand-in for AMap's moving-marker overlay (a renderer, not served here): moves a marker along a path over a duration on the main looper.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the marker at an even speed along the path's summed haversine length, one step every 40 ms
 * on the main looper, until the duration has passed.
 */
public class MovingPointOverlay {
    public interface MoveListener {
        void move(double distanceLeft);
    }

    private static final long FRAME_MS = 40;
    private final Marker marker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<LatLng> points = new ArrayList<>();
    private long durationMs = 10000;
    private MoveListener listener;
    private Runnable step;

    public MovingPointOverlay(AMap map, Marker marker) {
        this.marker = marker;
    }

    public void setPoints(List<LatLng> points) {
        stop();
        this.points = new ArrayList<>(points);
        if (!this.points.isEmpty()) {
            marker.setPosition(this.points.get(0));
        }
    }

    public void setTotalDuration(int seconds) {
        durationMs = seconds * 1000L;
    }

    public void setMoveListener(MoveListener listener) {
        this.listener = listener;
    }

    public void startSmoothMove() {
        stop();
        final List<LatLng> path = points;
        if (path.isEmpty()) {
            return;
        }
        final double[] along = new double[path.size()];
        for (int i = 1; i < path.size(); i++) {
            along[i] = along[i - 1] + metres(path.get(i - 1), path.get(i));
        }
        final double total = along[along.length - 1];
        final long start = SystemClock.uptimeMillis();
        step = new Runnable() {
            @Override
            public void run() {
                double f = durationMs <= 0 ? 1 : Math.min(1, (SystemClock.uptimeMillis() - start) / (double) durationMs);
                double d = f * total;
                int i = 0;
                while (i < along.length - 2 && along[i + 1] < d) {
                    i++;
                }
                LatLng a = path.get(i);
                LatLng b = path.get(Math.min(i + 1, path.size() - 1));
                double seg = along[Math.min(i + 1, along.length - 1)] - along[i];
                double t = seg > 0 ? Math.min(1, (d - along[i]) / seg) : 1;
                marker.setPosition(new LatLng(a.latitude + t * (b.latitude - a.latitude), a.longitude + t * (b.longitude - a.longitude)));
                if (listener != null) {
                    listener.move(total - d);
                }
                if (f < 1) {
                    handler.postDelayed(this, FRAME_MS);
                }
            }
        };
        handler.post(step);
    }

    public void destroy() {
        stop();
        listener = null;
    }

    private void stop() {
        if (step != null) {
            handler.removeCallbacks(step);
            step = null;
        }
    }

    // Haversine, metres.
    private static double metres(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
