package com.lanlavex.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.lanlavex.location.api.PayServiceApi;
import com.lanlavex.location.api.UserServiceApi;
import com.lanlavex.location.bean.CodeLoginBean;
import com.lanlavex.location.bean.PayPostBean;
import com.lanlavex.location.bean.SendCodeBean;
import com.lanlavex.location.bean.UserBean;
import com.lanlavex.location.bean.UserIDPost;
import com.lanlavex.location.bean.UserInfoResult;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.UserUtils;
import com.lanlavex.server.AppServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
import java.util.function.*;

/** Runs the app against the server stand-in on the port of the app's base_url setting; finds and taps views. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppServer server;
    private HttpServer fixed;

    @Before
    public void startServer() {
        server = AppServer.start(8765);
    }

    @After
    public void stopServer() {
        server.stop();
        if (fixed != null) fixed.stop(0);
    }

    /** Puts a server in the stand-in's place that gives every request this HTTP status and body. */
    protected void answerAll(int status, String body) throws Exception {
        server.stop();
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        fixed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
        fixed.createContext("/", ex -> {
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        fixed.start();
    }

    /** Lets the main looper run (Retrofit answers arrive on it) until the condition holds, 10 s at most. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle(0);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Buys a VIP plan by Alipay through the app's API; the server marks the order paid (a test's own call). */
    protected void vip(String uid, String price, String plan) throws Exception {
        RetrofitFactory.newCreate(PayServiceApi.class).payZFB(new PayPostBean(price, plan, uid)).execute();
        server.payLatestOrder(uid);
    }

    protected static UserInfoResult info(String uid) throws Exception {
        return RetrofitFactory.newCreate(UserServiceApi.class).userInfo(new UserIDPost(uid)).execute().body();
    }

    /** Makes (or finds) the user of this phone on the server by SMS login and saves it as the app does. */
    protected UserBean.DataDTO login(String phone) throws Exception {
        UserServiceApi api = RetrofitFactory.newCreate(UserServiceApi.class);
        api.sendCodeLogin(new SendCodeBean(phone)).execute();
        UserBean.DataDTO data = api.codeLogin(new CodeLoginBean(server.lastSmsCode(phone), phone)).execute().body().getData();
        UserUtils.saveUserInfo(data);
        return data;
    }

    /** The visible views under v (v first), depth first. */
    private static List<View> shown(View v) {
        List<View> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE) {
            out.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(View v) {
        return shown(v).stream().filter(t -> t instanceof TextView).map(t -> "" + ((TextView) t).getText()).toList();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Predicate<View> p) {
        return (T) shown(v).stream().filter(p).findFirst().orElse(null);
    }

    /** The first visible view whose text or hint is this text. */
    public static <T extends View> T find(View v, String text) {
        return find(v, t -> t instanceof TextView tv && (text.equals("" + tv.getText()) || text.equals("" + tv.getHint())));
    }

    public static Predicate<View> text(String start) {
        return v -> v instanceof TextView && ("" + ((TextView) v).getText()).startsWith(start);
    }

    public static void tap(View root, String text) {
        View v = find(root, text);
        assertTrue("not shown: " + text, v != null && v.performClick());
    }

    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && texts(dialog()).contains(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity started next from this one, which must be of this class. */
    public static Intent next(Activity from, Class<?> to) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), i.getComponent().getClassName());
        return i;
    }
}
