package com.lanlavex.location;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Point;
import android.location.*;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.track.AMapTrackClient;
import com.lanlavex.location.activity.MainActivity;
import com.lanlavex.location.utils.SimpleOnTrackLifecycleListener;

import org.junit.*;

import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;

import java.time.Duration;
import java.util.*;
import java.util.function.Predicate;

/** Location on or off, fixes, Geocoder addresses. */
@Config(shadows = LocationTestBase.Addresses.class)
public abstract class LocationTestBase extends AppTestBase {
    protected LocationManager lm;

    /** ShadowGeocoder answers per instance; the stand-ins make a Geocoder per lookup. */
    @Implements(Geocoder.class)
    public static class Addresses {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, at(lat, lng));
            return Collections.singletonList(a);
        }
    }

    // A HomeFragment answer after onDestroy restarts the track service; no test may inherit it.
    @Before
    @After
    public void stopTrackService() {
        new AMapTrackClient(RuntimeEnvironment.getApplication()).stopTrack(null, new SimpleOnTrackLifecycleListener());
    }

    protected static String at(double lat, double lng) {
        return String.format(Locale.ROOT, "路%.4f,%.4f", lat, lng);
    }

    protected ActivityController<MainActivity> main(boolean locationOn) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        providers(locationOn);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    protected void providers(boolean on) {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    protected long fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        return l.getTime();
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static Predicate<View> text(String start) {
        return v -> v instanceof TextView && ("" + ((TextView) v).getText()).startsWith(start);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View v, Predicate<View> p) {
        if (p.test(v)) return (T) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), p);
            if (t != null) return t;
        }
        return null;
    }

    protected static <T> T field(Object o, String name) {
        return org.robolectric.util.ReflectionHelpers.getField(o, name);
    }

    protected static Point px(TextureMapView mv, LatLng at) {
        return mv.getMap().getProjection().toScreenLocation(at);
    }

    protected static boolean centered(TextureMapView mv, double lat, double lng) {
        Point p = px(mv, new LatLng(lat, lng));
        return Math.abs(p.x - mv.getWidth() / 2) <= 1 && Math.abs(p.y - mv.getHeight() / 2) <= 1;
    }
}
