// Stand-in for AMap's location SDK (a device service, not served here): fixes from Android's LocationManager, addresses from its Geocoder.
package com.amap.api.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AMapLocationClient {
    private static final ExecutorService GEOCODER = Executors.newSingleThreadExecutor();
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private int notificationId = -1;

    private final LocationListener fixes = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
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

    public AMapLocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        manager.removeUpdates(fixes);
        started = false;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, option.interval, 0f, fixes, Looper.getMainLooper());
                    started = true;
                }
            }
            if (!started) {
                fail(1, "no location provider is enabled (GPS and network are off)");
            }
        } catch (SecurityException e) {
            stopLocation();
            // Code 2 marks the missing permission here, whereas the AMap SDK reports it as 12.
            fail(2, "location permission not granted: " + e.getMessage());
        }
    }

    public void stopLocation() {
        manager.removeUpdates(fixes);
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * This only posts the notification, whereas the AMap SDK also runs its location service in the
     * foreground with it.
     */
    public void enableBackgroundLocation(int id, Notification notification) {
        notificationId = id;
        notifications().notify(id, notification);
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        if (removeNotification && notificationId != -1) {
            notifications().cancel(notificationId);
            notificationId = -1;
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void onFix(Location fix) {
        if (option.onceLocation) {
            stopLocation();
        }
        AMapLocation location = new AMapLocation();
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        if (fix.getTime() != 0) {
            location.time = fix.getTime();
        }
        if (!option.needAddress) {
            deliver(location);
            return;
        }
        // Geocoder blocks, so it runs off the main thread; the fix is delivered on the main thread.
        GEOCODER.execute(() -> {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    StringBuilder line = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        line.append(i > 0 ? " " : "").append(a.getAddressLine(i));
                    }
                    location.address = line.toString();
                    location.city = a.getLocality() != null ? a.getLocality() : "";
                }
            } catch (IOException | IllegalArgumentException e) {
                // the fix goes out without an address
            }
            main.post(() -> deliver(location));
        });
    }

    private void fail(int code, String info) {
        AMapLocation location = new AMapLocation();
        location.errorCode = code;
        location.errorInfo = info;
        main.post(() -> deliver(location));
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
