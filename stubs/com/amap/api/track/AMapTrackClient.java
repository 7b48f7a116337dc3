// Stand-in for AMap's track service (a server, not served here): keeps LocationManager fixes per (service id, terminal id) for the process and answers history queries from them.
package com.amap.api.track;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.OnTrackListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMapTrackClient {
    // One track service per process, as on a device: every client sees the same state and points.
    private static final Map<String, List<Point>> STORE = new HashMap<>();
    private static TrackParam tracking;
    private static LocationManager gatherManager;
    private static final LocationListener GATHERER = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            TrackParam param = tracking;
            if (param == null) {
                return;
            }
            long time = fix.getTime() != 0 ? fix.getTime() : System.currentTimeMillis();
            synchronized (STORE) {
                STORE.computeIfAbsent(key(param.serviceId, param.terminalId), k -> new ArrayList<>())
                        .add(new Point(fix.getLatitude(), fix.getLongitude(), time));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int gatherSeconds = 5;

    public AMapTrackClient(Context context) {
        this.context = context;
    }

    private static String key(long serviceId, long terminalId) {
        return serviceId + "/" + terminalId;
    }

    /**
     * Only the gather interval is kept and packSeconds is ignored in this stub, unlike AMap's
     * track client, which also uses the pack interval to group gathered points before they are
     * uploaded.
     */
    public void setInterval(int gatherSeconds, int packSeconds) {
        this.gatherSeconds = gatherSeconds;
    }

    /**
     * The body is empty, so the mode has no effect in this stub, unlike AMap's track client, which
     * uses it to choose how fixes are obtained.
     */
    public void setLocationMode(int mode) {
    }

    /**
     * The body is empty, so points are kept in memory without any size limit in this stub, unlike
     * AMap's track client, which limits its local cache of gathered points to this size.
     */
    public void setCacheSize(int megabytes) {
    }

    public void startTrack(TrackParam param, OnTrackLifecycleListener listener) {
        boolean already = tracking != null && tracking.serviceId == param.serviceId
                && tracking.terminalId == param.terminalId;
        tracking = param;
        main.post(() -> listener.onStartTrackCallback(already ? 2007 : 2005, already ? "already started" : "started"));
    }

    public void stopTrack(TrackParam param, OnTrackLifecycleListener listener) {
        stopGathering();
        tracking = null;
        main.post(() -> listener.onStopTrackCallback(2014, "stopped"));
    }

    public void startGather(OnTrackLifecycleListener listener) {
        if (tracking == null) {
            main.post(() -> listener.onStartGatherCallback(2011, "track service not started"));
            return;
        }
        if (gatherManager != null) {
            main.post(() -> listener.onStartGatherCallback(2009, "already gathering"));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, gatherSeconds * 1000L, 0f, GATHERER, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            manager.removeUpdates(GATHERER);
            main.post(() -> listener.onStartGatherCallback(2012, "no location permission"));
            return;
        }
        gatherManager = manager;
        main.post(() -> listener.onStartGatherCallback(2010, "gathering"));
    }

    public void stopGather(OnTrackLifecycleListener listener) {
        stopGathering();
        main.post(() -> listener.onStopGatherCallback(2013, "gather stopped"));
    }

    private static void stopGathering() {
        if (gatherManager != null) {
            gatherManager.removeUpdates(GATHERER);
            gatherManager = null;
        }
    }

    public void queryHistoryTrack(HistoryTrackRequest request, OnTrackListener listener) {
        HistoryTrackResponse response;
        if (request.serviceId == 0 || request.terminalId == 0) {
            response = new HistoryTrackResponse(null, "service id and terminal id must not be 0");
        } else {
            List<Point> matches = new ArrayList<>();
            synchronized (STORE) {
                for (Point p : STORE.getOrDefault(key(request.serviceId, request.terminalId), new ArrayList<>())) {
                    if (p.getTime() >= request.startTime && p.getTime() <= request.endTime) {
                        matches.add(p);
                    }
                }
            }
            matches.sort(Comparator.comparingLong(Point::getTime));
            int size = Math.max(1, request.pageSize);
            int from = Math.min(matches.size(), (Math.max(1, request.page) - 1) * size);
            ArrayList<Point> page = new ArrayList<>(matches.subList(from, Math.min(matches.size(), from + size)));
            response = new HistoryTrackResponse(new HistoryTrack(matches.size(), page), null);
        }
        HistoryTrackResponse answer = response;
        main.post(() -> listener.onHistoryTrackCallback(answer));
    }
}
