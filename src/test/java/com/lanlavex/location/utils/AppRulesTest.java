package com.lanlavex.location.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanlavex.location.bean.PayResult;
import com.lanlavex.location.config.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    @Test
    public void allDateHelpersGiveOneFormat() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2024, Calendar.MARCH, 5, 17, 8, 9);
        long t = cal.getTimeInMillis();
        String want = "2024-03-05 17:08:09";
        assertEquals(want, AppUtils.formatUTC(t, "yyyy-MM-dd HH:mm:ss"));
        assertEquals(want, AppUtils.stampToDate(t));
        assertEquals(want, AppUtils.stampToDate(String.valueOf(t)));
        assertEquals(want, AppUtils.getStringDate(cal.getTime()));
    }

    @Test
    public void switchExtrasAndBackgroundState() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isBackground());
        try (ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup()) {
            Activity a = c.get();
            assertFalse(app.isBackground());
            ActivitySwitchUtil.skipAnotherActivity(a, Activity.class);
            assertNull(shadowOf(a).getNextStartedActivity().getExtras());
            ActivitySwitchUtil.skipLongActivity(a, Activity.class, "service_id", 5_000_000_001L, "tid", 7L, "title", "我");
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(5_000_000_001L, i.getLongExtra("service_id", 0));
            assertEquals(7L, i.getLongExtra("tid", 0));
            assertEquals("我", i.getStringExtra("title"));
            ActivitySwitchUtil.skipLong4Activity(a, Activity.class, "startTime", 1L << 40, "endTime", 2L << 40, "service_id", 3, "tid", 4);
            i = shadowOf(a).getNextStartedActivity();
            assertEquals(2L << 40, i.getLongExtra("endTime", 0));
            assertEquals(4L, i.getLongExtra("tid", 0));
            c.pause().stop();
            assertTrue(app.isBackground());
        }
    }

    @Test
    public void threadPoolWorksAgainAfterDestroyAndPayResultReadsMap() throws Exception {
        CountDownLatch ran = new CountDownLatch(2);
        ThreadUtil.getInstance().execute(ran::countDown);
        ThreadUtil.destroy();
        ThreadUtil.getInstance().execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        ThreadUtil.destroy();
        PayResult paid = new PayResult(Map.of("resultStatus", "9000", "result", "r", "memo", "m"));
        assertEquals("9000", paid.getResultStatus());
        assertEquals("r", paid.getResult());
    }
}
