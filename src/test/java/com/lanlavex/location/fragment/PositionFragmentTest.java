/*
 * Covers the position tab's map card. Members who have uploaded a location get markers; members
 * without one get none. Clicking a head in the list fits all markers on screen, centres on one
 * member or shows no location. A tapped marker jumps and settles back. The look button opens a
 * track only when free config is on. A new fix reloads members and recentres the map. The
 * location-settings prompt sends the user to system settings, and locating starts on return,
 * logged in or not. A last test checks that a late or missing server reply after leaving the
 * screen leaves no location client running.
 */
package com.lanlavex.location.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.location.LocationManager;
import android.graphics.Point;
import android.provider.Settings;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.lanlavex.location.*;
import com.lanlavex.location.activity.*;
import com.lanlavex.location.api.MapServiceApi;
import com.lanlavex.location.bean.*;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.UserUtils;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.util.List;

public class PositionFragmentTest extends MainScreenTestBase {
    /**
     * Logs the user in and uploads a location at the given latitude on longitude 121.5. A latitude
     * of 0 skips the upload, so that member has no location at all.
     */
    private UserBean.DataDTO member(String phone, double lat) throws Exception {
        UserBean.DataDTO u = login(phone);
        UpdateLocationPostBean b = new UpdateLocationPostBean();
        b.setUserId("" + u.getUser().getUserId());
        b.setLatitude("" + lat);
        b.setLongitude("121.5");
        b.setAddress(at(lat, 121.5));
        if (lat != 0) RetrofitFactory.newCreate(MapServiceApi.class).updateLocation(b).execute();
        return u;
    }

    private static void head(RecyclerView rv, int p) {
        rv.scrollToPosition(p);
        idle(100);
        // Scrolls first because a holder exists only for laid-out rows, then clicks the whole row.
        rv.findViewHolderForAdapterPosition(p).itemView.performClick();
    }

    private static TextureMapView mapTab(MainActivity act) {
        act.findViewById(R.id.tab_position).performClick();
        idle(0);
        // The position tab's fragment carries the tag "tab1"; the map view is read from its view.
        return act.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.map_location);
    }

    @Test
    public void mapShowsMembersAndFollowsTheHeads() throws Exception {
        server.setAmapServerId(409);
        // Only a and b upload locations, so the map must end up with two markers, not three.
        UserBean.DataDTO a = member("13900000001", 31.23), b = member("13900000002", 31.3), c = member("13900000003", 0);
        UserBean.DataDTO me = login("13900000000");
        for (var f : List.of(a, b, c)) befriend(me, f);
        try (var ac = main(true)) {
            MainActivity act = ac.get();
            TextureMapView mv = mapTab(act);
            View card = (View) mv.getParent();
            List<Marker> markers = field(mv.getMap(), "markers");
            await(() -> markers.size() == 2);
            RecyclerView rv = card.findViewById(R.id.recyclerview_position);
            // Head 0 must bring every marker inside the map's bounds.
            head(rv, 0);
            for (Marker m : markers) {
                Point s = px(mv, m.getPosition());
                assertTrue(s.x >= 0 && s.x <= mv.getWidth() && s.y >= 0 && s.y <= mv.getHeight());
            }
            // Head 2 is a's entry: the map centres on a's location and the card shows a's address.
            head(rv, 2);
            assertTrue(centered(mv, 31.23, 121.5));
            assertEquals("当前位置：" + at(31.23, 121.5), "" + ((TextView) card.findViewById(R.id.location_tv)).getText());

            Marker mb = markers.get(1);
            Point pb = px(mv, mb.getPosition());
            // Lifting a finger on b's marker makes it jump more than 50 px up. After 1600 ms it is
            // back within 1 px of where it started.
            mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pb.x, pb.y, 0));
            idle(0);
            assertTrue(px(mv, mb.getPosition()).y < pb.y - 50);
            idle(1600);
            assertEquals(pb.y, px(mv, mb.getPosition()).y, 1);

            // Without free config the look button starts nothing. Once free config is saved, it
            // opens a's track with the server's service id 409.
            card.findViewById(R.id.look_button).performClick();
            assertNull(shadowOf(act).getNextStartedActivity());
            UserUtils.saveFreeConfig(true);
            card.findViewById(R.id.look_button).performClick();
            Intent track = next(act, TrackSearchActivity.class);
            assertEquals(409, track.getLongExtra("service_id", 0));
            assertEquals(homeList(a).get(0).getLocationInfo().getAmapTerminalId(), track.getLongExtra("tid", 0));
            assertEquals(a.getUser().getUserName(), track.getStringExtra("title"));
            // Head 5 is the add-friends entry.
            head(rv, 4); // a member without a location has no marker
            assertEquals("当前位置：暂无位置信息", "" + ((TextView) card.findViewById(R.id.location_tv)).getText());
            head(rv, 5);
            next(act, AddFriendsActivity.class);

            Marker shown = markers.get(0);
            fix(31.1, 121.3); // the home tab uploads it, and the map reloads its members
            await(() -> centered(mv, 31.1, 121.3) && markers.get(0) != shown);
            idle(3000);
            head(rv, 2); // relocating with a friend selected shows the own entry
            card.findViewById(R.id.position_reset_iv).performClick();
            fix(31.4, 121.6);
            await(() -> centered(mv, 31.4, 121.6));
            assertEquals(me.getUser().getUserName(), "" + ((TextView) card.findViewById(R.id.item_title)).getText());
            assertEquals("当前位置：" + at(31.4, 121.6), "" + ((TextView) card.findViewById(R.id.location_tv)).getText());
        }
    }

    /**
     * Takes the last dialog still showing as the location prompt and follows it to the location
     * settings. It enables GPS, returns with a cancelled result, and then delivers a fix at the
     * given latitude.
     */
    private void settingsAndBack(Activity act, double lat) {
        Dialog d = null;
        for (Dialog s : ShadowDialog.getShownDialogs()) if (s.isShowing()) d = s;
        find(d.getWindow().getDecorView(), text("前往开启")).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true); // device-only mode is enough
        // Settings return RESULT_CANCELED, so locating must start from the provider state, not
        // from the result code.
        shadowOf(act).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        fix(lat, 121.5);
    }

    @Test
    public void locationPromptLeadsToSettingsAndLocatingStartsOnReturn() throws Exception {
        String name = login("13600000000").getUser().getUserName();
        try (var ac = main(false)) {
            await(() -> UserUtils.getTid() != 0);
            TextureMapView mv = mapTab(ac.get());
            TextView title = ((View) mv.getParent()).findViewById(R.id.item_title);
            await(() -> name.equals("" + title.getText())); // a fix before the members is not shown
            settingsAndBack(ac.get(), 31.3);
            await(() -> centered(mv, 31.3, 121.5));
            // Once the fix is delivered on this path, no location update listener stays
            // registered.
            assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
            ac.get().findViewById(R.id.tab_home).performClick();
            // The same prompt-and-return from the home tab must start locating again and show the
            // new address there.
            settingsAndBack(ac.get(), 31.1);
            await(() -> find(ac.get().getWindow().getDecorView(), text("位置：" + at(31.1, 121.5))) != null);
            assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count()); // no second prompt
        }
    }

    @Test
    public void membersThatComeLateOrNever() throws Exception {
        UserBean.DataDTO friend = member("13900000011", 31.23);
        befriend(login("13900000010"), friend);
        synchronized (server) { // the server answers after the user has left
            var ac = main(true);
            mapTab(ac.get());
            ac.pause().stop().destroy();
        }
        // Gives the held-back reply time to arrive after destroy; the idle then runs whatever it
        // posted.
        Thread.sleep(500);
        idle(0);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty()); // no location client or track gathering is left
        server.stop(); // a fix comes, the members never do
        try (var ac = main(true)) {
            mapTab(ac.get());
            // With the server stopped, the member load fails with a network toast.
            await(() -> "网络异常".equals(toast()));
            // A fix arriving after the failed load must be handled without throwing; the test
            // passes if the idles run through.
            fix(31.2, 121.5);
            idle(0);
            Thread.sleep(500);
            idle(0);
        }
    }

    @Test
    public void loggedOutLocatingStartsOnReturnFromSettings() {
        // Even with nobody logged in, returning from settings starts locating and the home tab
        // shows the address.
        try (var ac = main(false)) {
            settingsAndBack(ac.get(), 31.2);
            await(() -> find(ac.get().getWindow().getDecorView(), text("位置：" + at(31.2, 121.5))) != null);
        }
    }
}
