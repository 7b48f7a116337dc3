/*
 * Covers SplashActivity's three paths. The first launch shows an agreement dialog whose two links
 * open WebActivity and whose agree button stores the "isFirst" preference and opens MainActivity.
 * The decline button finishes the activity, stores nothing and starts nothing. A later launch,
 * with the preference already true, skips the dialog and opens MainActivity after a delay.
 */
package com.lanlavex.location.activity;

import static com.lanlavex.location.AppTestBase.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.lanlavex.location.R;
import com.lanlavex.location.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstLaunchAgreeOpensLinksThenMain() {
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup()) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            int[] links = {R.id.user_info_tv, R.id.prav_info_tv};
            // Pairs laid out as path then title. Link i uses pages[2i] for the URL suffix and
            // pages[2i+1] for the expected title.
            String[] pages = {"user.html", "用户协议", "privacy.html", "隐私政策"};
            for (int i = 0; i < 2; i++) {
                // Each link click must start exactly one WebActivity; next() consumes it so the
                // following click is checked on its own.
                dialog.findViewById(links[i]).performClick();
                Intent web = next(c.get(), WebActivity.class);
                assertEquals("https://api.location.example/protocol/" + pages[2 * i], web.getStringExtra("url"));
                assertEquals(pages[2 * i + 1], web.getStringExtra("title"));
            }
            tap(dialog(), "同意");
            // Agreeing writes true under "isFirst"; the decline test checks that the same key
            // stays false.
            assertTrue(SPUtil.getBoolean("isFirst"));
            next(c.get(), MainActivity.class);
            assertTrue(c.get().isFinishing());
        }
    }

    @Test
    public void declineFinishesWithoutStoring() {
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup()) {
            tap(dialog(), "不同意");
            assertTrue(c.get().isFinishing());
            assertFalse(SPUtil.getBoolean("isFirst"));
            assertNull(shadowOf(c.get()).getNextStartedActivity());
        }
    }

    @Test
    public void laterLaunchOpensMainAfterDelay() {
        // Pre-setting the flag makes the splash behave as a later launch, so no dialog may appear.
        SPUtil.setBoolean("isFirst", true);
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup()) {
            assertNull(ShadowDialog.getLatestDialog());
            // Nothing starts at 1400 ms, but MainActivity has started by 1500 ms. This brackets
            // the splash delay between those two points.
            idle(1400);
            assertNull(shadowOf(c.get()).getNextStartedActivity());
            idle(100);
            next(c.get(), MainActivity.class);
            assertTrue(c.get().isFinishing());
        }
    }
}
