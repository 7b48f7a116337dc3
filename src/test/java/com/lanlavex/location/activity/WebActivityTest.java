/*
 * Checks that WebActivity shows the title and loads the URL it is given in its intent extras. It
 * also checks that HelpCenterActivity, which takes no extras, shows its own title and loads
 * AppConfig.HELP_ACTIVITY_URL. Both are checked through the same title view and the WebView's last
 * loaded URL.
 */
package com.lanlavex.location.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanlavex.location.R;
import com.lanlavex.location.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Accepts any WebActivity subclass, reading the title view and the URL the WebView was last
     * asked to load.
     */
    private static void assertPage(ActivityController<? extends WebActivity> c, String title, String url) {
        assertEquals(title, ((TextView) c.get().findViewById(R.id.web_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) c.get().findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void webAndHelpPagesShowTitleAndLoadUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://example.org/p.html").putExtra("title", "隐私政策");
        try (ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, intent).setup()) {
            assertPage(c, "隐私政策", "https://example.org/p.html");
        }
        // Built with no intent, so the title and URL can only come from HelpCenterActivity itself.
        try (ActivityController<HelpCenterActivity> c = Robolectric.buildActivity(HelpCenterActivity.class).setup()) {
            assertPage(c, "帮助中心", AppConfig.HELP_ACTIVITY_URL);
        }
    }
}
