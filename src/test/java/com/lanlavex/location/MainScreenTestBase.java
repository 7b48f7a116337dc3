package com.lanlavex.location;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.lanlavex.location.activity.MainActivity;
import com.lanlavex.location.api.*;
import com.lanlavex.location.bean.*;
import com.lanlavex.location.retrofit.RetrofitFactory;

import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

public abstract class MainScreenTestBase extends AppTestBase {

    /** Starts the main screen with location on (GPS and network) and taps the tab. */
    protected static ActivityController<MainActivity> openTab(int tabId) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static List<TextView> shown(View v) {
        List<TextView> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) {
                out.add((TextView) v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    protected static List<String> texts(View v) {
        return shown(v).stream().map(t -> t.getText().toString()).toList();
    }

    protected static void click(View root, String text) {
        shown(root).stream().filter(t -> t.getText().toString().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("not shown: " + text)).performClick();
    }

    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    protected static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && texts(dialog()).contains(text);
    }

    protected static void request(UserBean.DataDTO from, UserBean.DataDTO to) throws Exception {
        RetrofitFactory.newCreate(AddFriendsServiceApi.class)
                .addFriend(new AddFriendsPostBean(to.getUser().getPhone(), "" + from.getUser().getUserId())).execute();
    }

    protected static List<MessageListBean.DataDTO> messages(UserBean.DataDTO u) throws Exception {
        return RetrofitFactory.newCreate(MessageServiceApi.class)
                .getMessageList(new MessagePostBean("1", "20", "" + u.getUser().getUserId())).execute().body().getData();
    }

    protected static void befriend(UserBean.DataDTO a, UserBean.DataDTO b) throws Exception {
        request(a, b);
        RetrofitFactory.newCreate(MessageServiceApi.class)
                .isAgreeFriends(new AgreeFriendsPostBean("1", "" + messages(b).get(0).getMessageId())).execute();
    }
}
