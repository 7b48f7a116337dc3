/*
 * Base for main-screen tests. It installs a Geocoder shadow whose addresses are derived from the
 * coordinates, stops any track service before and after each test, and provides helpers. The
 * helpers switch location providers, push fixes, make friends and read home lists through the
 * app's APIs, read private fields and check that the map is centred. Call providers(), main() or
 * openTab() before fix(), because each of them sets lm.
 */
package com.lanlavex.location;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Point;
import android.location.*;
import android.os.SystemClock;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.track.AMapTrackClient;
import com.lanlavex.location.activity.MainActivity;
import com.lanlavex.location.api.*;
import com.lanlavex.location.bean.*;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.SimpleOnTrackLifecycleListener;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;

import java.util.*;

/** The main screen: location on or off, fixes, Geocoder addresses, friends made through the app's APIs. */
@Config(shadows = MainScreenTestBase.Addresses.class)
public abstract class MainScreenTestBase extends AppTestBase {
    /**
     * Set by providers(), and fix() dereferences it.
     */
    protected LocationManager lm;

    /** ShadowGeocoder answers per instance; the stand-ins make a Geocoder per lookup. Offline, it throws. */
    @Implements(Geocoder.class)
    public static class Addresses {
        /**
         * Static, so it persists across tests in the same JVM, and online() resets it before each
         * test.
         */
        public static boolean offline;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) throws java.io.IOException {
            if (offline) throw new java.io.IOException("offline");
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, at(lat, lng));
            return List.of(a);
        }
    }

    // A track service started just before the main screen closes can outlive it (its callback comes later); no test may inherit it.
    @Before
    @After
    public void stopTrackService() {
        // Stopping with no track and a no-op listener needs no logged-in ids.
        new AMapTrackClient(RuntimeEnvironment.getApplication()).stopTrack(null, new SimpleOnTrackLifecycleListener());
    }

    @Before
    public void online() {
        // Puts the flag back to false before each test, whatever the previous test left.
        Addresses.offline = false;
    }

    protected static String at(double lat, double lng) {
        // Locale.ROOT keeps a dot as the decimal separator. For example, at(39.9, 116.4) gives
        // "路39.9000,116.4000".
        return String.format(Locale.ROOT, "路%.4f,%.4f", lat, lng);
    }

    /** Starts the main screen with location on (GPS and network) and taps the tab. */
    protected ActivityController<MainActivity> openTab(int tabId) {
        // Providers are set before setup(), so the activity sees location on from creation.
        providers(true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(tabId).performClick();
        idle(0);
        return c;
    }

    /** Starts the main screen with the location permission granted and location on or off. */
    protected ActivityController<MainActivity> main(boolean locationOn) {
        // The permission is granted before the activity is built, so its first check already finds
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        providers(locationOn);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    protected void providers(boolean on) {
        lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Both providers are always given the same state.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    protected long fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The wall and elapsed-realtime stamps are both set to now so that the fix is current. The
        // wall time is returned for callers to compare against.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        return l.getTime();
    }

    protected static void request(UserBean.DataDTO from, UserBean.DataDTO to) throws Exception {
        // Sends the target's phone and the requester's id as a string, exactly as the bean takes
        // them.
        RetrofitFactory.newCreate(AddFriendsServiceApi.class)
                .addFriend(new AddFriendsPostBean(to.getUser().getPhone(), "" + from.getUser().getUserId())).execute();
    }

    protected static List<MessageListBean.DataDTO> messages(UserBean.DataDTO u) throws Exception {
        // body().getData() throws if the call fails or returns no body.
        return RetrofitFactory.newCreate(MessageServiceApi.class)
                .getMessageList(new MessagePostBean("1", "20", "" + u.getUser().getUserId())).execute().body().getData();
    }

    /** a asks b, b agrees. */
    protected static void befriend(UserBean.DataDTO a, UserBean.DataDTO b) throws Exception {
        request(a, b);
        // Takes b's first listed message as a's request, so this works only when that request is
        // listed first for b.
        RetrofitFactory.newCreate(MessageServiceApi.class)
                .isAgreeFriends(new AgreeFriendsPostBean("1", "" + messages(b).get(0).getMessageId())).execute();
    }

    protected static List<HomeListBean.DataDTO> homeList(UserBean.DataDTO u) throws Exception {
        return RetrofitFactory.newCreate(HomeServiceApi.class)
                .getHomeList(new HomePostBean("1", "20", "" + u.getUser().getUserId())).execute().body().getData();
    }

    /**
     * The result type is inferred from the caller's assignment, and a mismatch throws
     * ClassCastException there.
     */
    protected static <T> T field(Object o, String name) {
        return org.robolectric.util.ReflectionHelpers.getField(o, name);
    }

    protected static Point px(TextureMapView mv, LatLng at) {
        // Uses the map's current projection, so it reflects the camera at the moment of the call.
        return mv.getMap().getProjection().toScreenLocation(at);
    }

    protected static boolean centered(TextureMapView mv, double lat, double lng) {
        Point p = px(mv, new LatLng(lat, lng));
        // Allows up to 1 px of rounding on each axis. For example, with a width of 1080 the centre
        // x is 540, so 539 to 541 passes.
        return Math.abs(p.x - mv.getWidth() / 2) <= 1 && Math.abs(p.y - mv.getHeight() / 2) <= 1;
    }
}
