/*
 * Exercises track replay and the track list. gather() logs in one user, lets the app take a
 * terminal id, and feeds n fixes 3 s apart, each 0.001° further north along longitude 121.4, so
 * every test knows where point i lies. The search screen's replay is checked through reflection on
 * the map's polylines and markers. Its time-range validation and its link to TrackInfoActivity are
 * checked too. The info screen is checked for paging (12 rows, then 14), pull-to-refresh back to
 * the first page, reopening, and lookup failures.
 */
package com.lanlavex.location.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.*;
import com.lanlavex.location.*;
import com.lanlavex.location.utils.*;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

public class TrackTest extends MainScreenTestBase {
    /**
     * Sets the service id on the server before logging in. It returns, in order, the values fix()
     * gave for each point, which the list test compares with the date column.
     */
    private List<Long> gather(long serviceId, int n) throws Exception {
        server.setAmapServerId(serviceId);
        login("13700000000");
        List<Long> times = new ArrayList<>();
        try (var ac = main(true)) {
            // Fixes are only fed once the app holds a terminal id, so each one is gathered into
            // the track.
            await(() -> UserUtils.getTid() != 0);
            for (int i = 0; i < n; i++) {
                idle(3000);
                times.add(fix(31.2 + i * 0.001, 121.4));
            }
            // Drains the last fix's work before the activity is closed.
            idle(0);
        }
        return times;
    }

    private static boolean near(LatLng a, int i) {
        // Point i is expected at latitude 31.2 + i·0.001 and longitude 121.4, within 1e-4 degrees
        // on each axis.
        return Math.abs(a.latitude - 31.2 - i * 0.001) < 1e-4 && Math.abs(a.longitude - 121.4) < 1e-4;
    }

    private static String row(RecyclerView rv, int p, int id) {
        // A holder exists only for laid-out rows, so the row is scrolled in and laid out before it
        // is looked up.
        rv.scrollToPosition(p);
        idle(0);
        return "" + ((TextView) rv.findViewHolderForAdapterPosition(p).itemView.findViewById(id)).getText();
    }

    private static ActivityController<TrackSearchActivity> search(Intent i) {
        return Robolectric.buildActivity(TrackSearchActivity.class, i).setup();
    }

    @Test
    public void replaysTheOwnTrack() throws Exception {
        gather(4101, 5);
        try (var c = search(null)) {
            TrackSearchActivity act = c.get();
            TextureMapView mv = act.findViewById(R.id.activity_track_search_map);
            // The map's internal polyline list is read by reflection. It is the live list, so the
            // await sees the line when it arrives and later sees it replaced.
            List<?> lines = field(mv.getMap(), "polylines");
            await(() -> lines.size() == 1);
            List<LatLng> drawn = field(field(lines.get(0), "options"), "points");
            for (int i = 0; i < 5; i++) assertTrue(near(drawn.get(i), i));
            List<Marker> ms = field(mv.getMap(), "markers");
            Marker m = ms.get(0);
            TextView left = find(mv, text("距离终点还有"));
            // Five points 0.001° of latitude apart span about 0.004° ≈ 444 m at roughly 111 km per
            // degree. Non-digits are stripped and the count is allowed 2 m either way.
            assertEquals(444, Integer.parseInt(("" + left.getText()).replaceAll("\\D", "")), 2);
            idle(5000);
            // Five seconds into the replay about half the distance, 222 m, is left.
            assertEquals(222, Integer.parseInt(("" + left.getText()).replaceAll("\\D", "")), 2);
            idle(6000);
            // Eleven seconds in, the marker rests on the last point and the label reads zero.
            assertTrue(near(m.getPosition(), 4));
            assertEquals("距离终点还有： 0米", "" + left.getText());
            Object first = lines.get(0);
            act.findViewById(R.id.search_button).performClick(); // a second query replaces the line
            await(() -> lines.get(lines.size() - 1) != first);
            assertEquals(1, lines.size());

            act.findViewById(R.id.info_button).performClick();
            Intent info = next(act, TrackInfoActivity.class);
            assertEquals(4101, info.getLongExtra("service_id", 0));
            assertEquals(UserUtils.getTid(), info.getLongExtra("tid", 0));

            act.findViewById(R.id.start_time_tv).performClick();
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            DatePicker date = find(picker.getWindow().getDecorView(), v -> v instanceof DatePicker);
            // A start date at the start of next year lies after any end time, so both search and
            // info must refuse.
            int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
            date.updateDate(next, 0, 1);
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(0);
            assertTrue(("" + ((TextView) act.findViewById(R.id.start_time_tv)).getText()).matches(next + "-01-01 \\d\\d:\\d\\d:\\d\\d"));
            act.findViewById(R.id.search_button).performClick();
            assertEquals("结束时间必须设置在开始时间之后", toast());
            // Clears the toast so the check below reads the info button's own message.
            ShadowToast.reset();
            act.findViewById(R.id.info_button).performClick();
            assertEquals("结束时间必须设置在开始时间之后", toast());
            assertNull(shadowOf(act).getNextStartedActivity());
        }
    }

    @Test
    public void queryWithoutPointsOrServiceIdToasts() throws Exception {
        login("13700000000");
        // Service and terminal 4102 have no points on the server, so both screens report that no
        // track points were found.
        Intent i = new Intent().putExtra("service_id", 4102L).putExtra("tid", 4102L);
        try (var c = search(i)) {
            await(() -> "未获取到轨迹点".equals(toast()));
        }
        ShadowToast.reset();
        try (var c = Robolectric.buildActivity(TrackInfoActivity.class, i).setup()) { // the list's wait dialog closes too
            await(() -> "未获取到轨迹点".equals(toast()));
            idle(1000);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // A service id of zero turns the query into a failure, whose toast message begins with a
        // fixed prefix.
        try (var c = search(i.putExtra("service_id", 0L))) {
            await(() -> String.valueOf(toast()).startsWith("查询历史轨迹点失败"));
        }
    }

    private static void more(RefreshLayout refresh) {
        // Waits a second on each side of the load-more trigger so the layout settles and the next
        // page's reply is handled.
        idle(1000);
        refresh.autoLoadMore();
        idle(1000);
    }

    @Test
    public void listsTheTrackPageByPage() throws Exception {
        // Fourteen points make a first page of 12 rows and a second page of 2.
        List<Long> times = gather(4103, 14);
        Intent info;
        try (var c = search(null)) {
            c.get().findViewById(R.id.info_button).performClick();
            info = next(c.get(), TrackInfoActivity.class);
        }
        try (var c = Robolectric.buildActivity(TrackInfoActivity.class, info).setup()) {
            RecyclerView rv = c.get().findViewById(R.id.track_recyclerview);
            RefreshLayout refresh = c.get().findViewById(R.id.refreshLayout_track);
            // Row 0 is the first point gathered; its address and date match gather()'s first fix.
            await(() -> rv.getAdapter().getItemCount() == 12);
            assertEquals(at(31.2, 121.4), row(rv, 0, R.id.address_track_item));
            assertEquals(AppUtils.stampToDate(times.get(0)), row(rv, 0, R.id.date_track_item));
            more(refresh);
            await(() -> rv.getAdapter().getItemCount() > 12);
            assertEquals(14, rv.getAdapter().getItemCount());
            // Row 13, the last, is the fourteenth point: latitude 31.2 + 13·0.001.
            assertEquals(at(31.2 + 13 * 0.001, 121.4), row(rv, 13, R.id.address_track_item));
            assertEquals(AppUtils.stampToDate(times.get(13)), row(rv, 13, R.id.date_track_item));
            row(rv, 0, R.id.date_track_item); // a pull-down starts at the top
            idle(11000);
            refresh.autoRefresh();
            idle(1000);
            // A pull-down reloads from the first page, so the 14 rows drop back to 12.
            await(() -> rv.getAdapter().getItemCount() == 12);
            assertEquals(at(31.2, 121.4), row(rv, 0, R.id.address_track_item));
        }
        try (var c = Robolectric.buildActivity(TrackInfoActivity.class, info).setup()) { // the list opens again
            RecyclerView rv = c.get().findViewById(R.id.track_recyclerview);
            await(() -> rv.getAdapter().getItemCount() == 12);
        }
        MainScreenTestBase.Addresses.offline = true; // a failed lookup closes the wait dialog
        // With address lookups offline, the screen shows the failure toast and its wait dialog
        // still closes.
        try (var c = Robolectric.buildActivity(TrackInfoActivity.class, info).setup()) {
            await(() -> "获取失败".equals(toast()));
            idle(1000);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
