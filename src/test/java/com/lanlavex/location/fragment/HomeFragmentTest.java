/*
 * Covers the home tab's member list. With nobody logged in, only one card shows. With a friend,
 * the user's own card comes first and the friend's after it. A fix is shown on the card, uploaded
 * to the server and gathered into the track. A card's look button opens that member's track.
 * Stopping and resuming the activity posts and then clears a warning notification. Destroying the
 * activity ends location updates and the track service.
 */
package com.lanlavex.location.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.lanlavex.location.*;
import com.lanlavex.location.activity.*;
import com.lanlavex.location.bean.*;
import com.lanlavex.location.utils.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomeFragmentTest extends MainScreenTestBase {
    @Test
    public void loggedOutShowsOnlyMyCard() {
        try (ActivityController<MainActivity> c = openTab(R.id.tab_home)) {
            RecyclerView rv = c.get().findViewById(R.id.recyclerview);
            // Logged out, the list holds only the user's own card, labelled "我", plus the
            // add-friends entry: four texts in all.
            await(() -> texts(rv).contains("+ 添加好友"));
            assertEquals("我", texts(rv).get(0));
            assertEquals(4, texts(rv).size());
        }
    }

    @Test
    public void listThenOwnFixIsShownUploadedAndTracked() throws Exception {
        UserBean.DataDTO other = login("13800000002");
        UserBean.DataDTO me = login("13800000001");
        befriend(me, other);
        String friend = other.getUser().getUserName();
        // With free config on, the server lets the look button open tracks. The await below also
        // waits for the app to pick up that setting.
        server.setFreeConfig(true);
        Context app = RuntimeEnvironment.getApplication();
        try (ActivityController<MainActivity> c = openTab(R.id.tab_home)) {
            RecyclerView rv = c.get().findViewById(R.id.recyclerview);
            await(() -> texts(rv).contains(friend));
            // The user's own card fills texts 0–2, so the friend's name is text 3 and the own
            // card's location line is text 2.
            assertEquals(me.getUser().getUserName(), texts(rv).get(0));
            assertEquals(friend, texts(rv).get(3));
            fix(39.9, 116.4);
            await(() -> texts(rv).get(2).equals("位置：" + at(39.9, 116.4)) && UserUtils.getFreeConfig());
            // Reads the stored location back from the server to check that the fix was uploaded
            // with the address shown.
            HomeListBean.DataDTO.LocationInfoDTO held = homeList(me).get(0).getLocationInfo();
            assertEquals(at(39.9, 116.4), held.getAddress());
            HistoryTrack[] track = new HistoryTrack[1];
            // Queries the track service directly with the server and terminal ids the app stored,
            // proving the single fix was gathered.
            new AMapTrackClient(app).queryHistoryTrack(new HistoryTrackRequest(held.getAmapServerId(), held.getAmapTerminalId(),
                    0, Long.MAX_VALUE, 0, 0, 0, 0, 1, 10, ""), r -> track[0] = r.getHistoryTrack());
            await(() -> track[0] != null);
            assertEquals(1, track[0].getCount());
            // Child 1 is taken as the friend's card, so its look button must open the friend's
            // track with the friend's terminal id.
            rv.getChildAt(1).findViewById(R.id.look_button).performClick(); // a card opens its member's track
            Intent look = next(c.get(), TrackSearchActivity.class);
            assertEquals(friend, look.getStringExtra("title"));
            assertEquals(homeList(other).get(0).getLocationInfo().getAmapTerminalId(), look.getLongExtra("tid", 0));
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Stopping the activity posts a warning notification; resuming below must remove it
            // again.
            c.pause().stop();
            assertEquals("关闭通知会导致您的位置丢失，请谨慎操作", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
            c.start().resume();
            assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
            c.pause().stop().destroy(); // locating, the track service and its gathering all stop
            // After destroy, no location listener is left on the shadow manager.
            assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
            // One-element array so the callback can hand its status back to the test.
            int[] start = new int[1];
            new AMapTrackClient(app).startTrack(new TrackParam(held.getAmapServerId(), held.getAmapTerminalId()),
                    new SimpleOnTrackLifecycleListener() {
                        @Override
                        public void onStartTrackCallback(int status, String msg) {
                            start[0] = status;
                        }
                    });
            idle(0);
            assertEquals(2005, start[0]); // 2007 if the service had been left running
        }
    }

    @Test
    public void anEmptyMemberListIsAFailedLoad() throws Exception {
        login("13800000031");
        // Every request gets a success code with an empty list. The position tab treats an empty
        // member list as a failed load and toasts, and the home list stays empty.
        answerAll(200, "{\"code\":1,\"msg\":\"\",\"data\":[]}");
        try (ActivityController<MainActivity> c = openTab(R.id.tab_position)) {
            await(() -> "服务器开小差了..".equals(toast()));
            c.get().findViewById(R.id.tab_home).performClick();
            idle(1000);
            assertEquals(0, ((RecyclerView) c.get().findViewById(R.id.recyclerview)).getChildCount());
        }
    }

    @Test
    public void deleteFriendFromItsCard() throws Exception {
        UserBean.DataDTO friend = login("13800000012");
        UserBean.DataDTO me = login("13800000011");
        befriend(me, friend);
        try (ActivityController<MainActivity> c = openTab(R.id.tab_home)) {
            RecyclerView rv = c.get().findViewById(R.id.recyclerview);
            String name = friend.getUser().getUserName();
            await(() -> texts(rv).contains(name));
            // The friend's card offers friend management, which asks for confirmation before
            // deleting on both sides.
            tap(rv, "好友管理");
            assertTrue(dialogShows("是否互相删除好友？"));
            tap(dialog(), "删除");
            await(() -> dialogShows("删除成功") && !texts(rv).contains(name));
        }
        // After deletion each side's home list holds only its own entry.
        assertEquals(1, homeList(me).size());
        assertEquals(1, homeList(friend).size());
    }
}
