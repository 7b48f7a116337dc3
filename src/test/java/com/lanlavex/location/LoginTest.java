/*
 * Tests three login paths: SMS-code login on its own screen, one-key login through the
 * verification SDK's auth page, and the toasts each path shows when every request gets HTTP 500.
 * The test is registered on EventBus around each test and counts MessageEvent posts, so a
 * successful login is checked to post exactly one. number() sets the phone's line-1 number. In
 * these tests, a set number makes the avatar open the auth page, and a null number makes it open
 * the SMS screen instead.
 */
package com.lanlavex.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.*;

import com.lanlavex.location.activity.*;
import com.lanlavex.location.bean.MessageEvent;
import com.lanlavex.location.utils.*;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jiguang.verifysdk.api.LoginAuthActivity;

public class LoginTest extends AppTestBase {
    /**
     * JUnit makes a new instance for each test, so the count starts at 0 every time.
     */
    private int events;

    @Subscribe
    public void on(MessageEvent e) {
        events++;
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void smsLogin() {
        try (ActivityController<RegisterUserActivity> c = Robolectric.buildActivity(RegisterUserActivity.class).setup()) {
            RegisterUserActivity a = c.get();
            EditText phone = a.findViewById(R.id.phone_input_register), code = a.findViewById(R.id.code_input_register);
            TextView send = a.findViewById(R.id.code_send_register), login = a.findViewById(R.id.register_button);
            // With both fields empty, login is refused locally with the phone-number toast.
            login.performClick();
            assertEquals("请输入正确的手机号", toast());
            phone.setText("13800138000");
            login.performClick();
            assertEquals("请输入验证码", toast());
            // Ten digits fail the local check, so the toast appears at once with no server call.
            phone.setText("1380013800");
            send.performClick();
            assertEquals("请输入正确的手机号", toast());
            // Eleven digits starting with 2 pass the local check but the server rejects them. The
            // test therefore waits for the server's toast, and the button stays clickable because
            // no countdown started.
            phone.setText("23800138000");
            send.performClick();
            await(() -> "手机号格式不正确".equals(toast()));
            assertTrue(send.isClickable());
            phone.setText("13800138000");
            send.performClick();
            // A valid send disables the button and shows a seconds countdown. It is still disabled
            // after 58 s and has reset by 61 s.
            await(() -> !send.isClickable() && send.getText().toString().matches("\\d+秒"));
            idle(58000);
            assertFalse(send.isClickable());
            idle(3000);
            assertTrue(send.isClickable());
            assertEquals("发送验证码", send.getText().toString());
            String sms = server.lastSmsCode("13800138000");
            // Picks a code that is sure to differ from the one the server sent.
            code.setText(sms.equals("000000") ? "111111" : "000000");
            login.performClick();
            await(() -> "验证码错误,请检查手机号再试".equals(toast()));
            assertFalse(UserUtils.getLoginStatus());
            code.setText(sms);
            // The real code logs in, saves the phone, finishes the screen and posts one event.
            login.performClick();
            await(UserUtils::getLoginStatus);
            assertEquals("13800138000", SPUtil.getString("phone", ""));
            assertTrue(a.isFinishing());
            assertEquals(1, events);
        }
    }

    @Test
    public void oneKeyLogin() {
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
             ActivityController<AboutAppActivity> about = Robolectric.buildActivity(AboutAppActivity.class).setup()) {
            MainActivity m = c.get();
            // The location permission request is consumed here so that next() later sees the auth
            // page.
            assertNotNull(shadowOf(m).getNextStartedActivity()); // the location permission request
            number(m, "13900139000");
            m.findViewById(R.id.tab_mine).performClick();
            idle(0);
            TextView name = m.findViewById(R.id.name_mine_tv);
            // The mine tab shows the logged-out label before any login.
            assertEquals("请点击头像登录", name.getText().toString());
            // logged out feedback opens the dialog auth page; its close view cancels (6002)
            about.get().findViewById(R.id.question_commit).performClick();
            tap(dialog(), "确定");
            // auth() asserts that the about screen started the auth page, then builds that page
            // from the same intent.
            try (ActivityController<LoginAuthActivity> p = auth(about.get())) {
                ViewGroup root = (ViewGroup) ((ViewGroup) p.get().findViewById(android.R.id.content)).getChildAt(0);
                // The last child of the content root is the close view. Tapping it finishes the
                // page without starting another screen.
                root.getChildAt(root.getChildCount() - 1).performClick();
                assertTrue(p.get().isFinishing());
                assertNull(shadowOf(about.get()).getNextStartedActivity());
            }
            // With a number set, the avatar opens the auth page rather than the SMS screen.
            m.findViewById(R.id.head_mine_iv).performClick();
            try (ActivityController<LoginAuthActivity> p = auth(m)) {
                tap(p.get().getWindow().getDecorView(), "验证码登录");
                Intent sms = next(m, RegisterUserActivity.class);
                // Opened from the auth page, the SMS screen gets isFinish true.
                assertTrue(sms.getBooleanExtra("isFinish", false));
                try (ActivityController<RegisterUserActivity> r = Robolectric.buildActivity(RegisterUserActivity.class, sms).setup()) {
                    // In that mode, the one-key button only finishes the SMS screen, leaving the
                    // auth page open underneath.
                    r.get().findViewById(R.id.jiguang_login_register).performClick();
                    assertTrue(r.get().isFinishing());
                    assertNull(shadowOf(r.get()).getNextStartedActivity());
                }
                assertFalse(p.get().isFinishing());
                tap(p.get().getWindow().getDecorView(), "一键登录");
                await(UserUtils::getLoginStatus);
                assertTrue(p.get().isFinishing());
                // The name is the prefix plus the phone's last four digits: 13900139000 gives
                // "用户9000".
                assertEquals("用户9000", name.getText().toString());
                assertEquals(1, events);
            }
            // Once the number is cleared, the avatar opens the SMS screen with isFinish false.
            number(m, null);
            m.findViewById(R.id.head_mine_iv).performClick();
            assertFalse(next(m, RegisterUserActivity.class).getBooleanExtra("isFinish", false));
        }
    }

    @Test
    public void serverErrorsShowAToast() throws Exception {
        // Every request now gets a 500 with an empty body.
        answerAll(500, "");
        try (ActivityController<RegisterUserActivity> c = Robolectric.buildActivity(RegisterUserActivity.class).setup()) {
            RegisterUserActivity a = c.get();
            ((EditText) a.findViewById(R.id.phone_input_register)).setText("13800138000");
            ((EditText) a.findViewById(R.id.code_input_register)).setText("123456");
            number(a, "13900139000");
            for (int id : new int[]{R.id.code_send_register, R.id.register_button, R.id.jiguang_login_register}) {
                // Resetting first means the await sees a toast from this tap rather than the
                // previous one.
                ShadowToast.reset();
                a.findViewById(id).performClick();
                if (id == R.id.jiguang_login_register) {
                    // The one-key button opens the auth page first, and the request is made only
                    // when one-key login is tapped there.
                    tap(auth(a).get().getWindow().getDecorView(), "一键登录");
                }
                await(() -> "服务器开小差了..".equals(toast()));
            }
            // A failed send leaves no countdown, so the button stays clickable.
            assertTrue(a.findViewById(R.id.code_send_register).isClickable());
            assertFalse(UserUtils.getLoginStatus());
        }
    }

    /**
     * Sets the shadow TelephonyManager's line-1 number, and null clears it.
     */
    private static void number(Activity a, String line1) {
        shadowOf(a.getSystemService(TelephonyManager.class)).setLine1Number(line1);
    }

    /**
     * Fails unless the next activity started from this one is the auth page, then starts that page
     * with the same intent.
     */
    private static ActivityController<LoginAuthActivity> auth(Activity from) {
        return Robolectric.buildActivity(LoginAuthActivity.class, next(from, LoginAuthActivity.class)).setup();
    }
}
