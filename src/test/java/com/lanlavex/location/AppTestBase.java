package com.lanlavex.location;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanlavex.location.api.UserServiceApi;
import com.lanlavex.location.bean.CodeLoginBean;
import com.lanlavex.location.bean.SendCodeBean;
import com.lanlavex.location.bean.UserBean;
import com.lanlavex.location.retrofit.RetrofitFactory;
import com.lanlavex.location.utils.UserUtils;
import com.lanlavex.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Runs the app against the server stand-in on the port of the app's base_url setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppServer server;

    @Before
    public void startServer() {
        server = AppServer.start(8765);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run (Retrofit answers arrive on it) until the condition holds, 10 s at most. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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

    /** Makes (or finds) the user of this phone on the server by SMS login and saves it as the app does. */
    protected UserBean.DataDTO login(String phone) throws Exception {
        UserServiceApi api = RetrofitFactory.newCreate(UserServiceApi.class);
        api.sendCodeLogin(new SendCodeBean(phone)).execute();
        UserBean.DataDTO data = api.codeLogin(new CodeLoginBean(server.lastSmsCode(phone), phone)).execute().body().getData();
        UserUtils.saveUserInfo(data);
        return data;
    }
}
