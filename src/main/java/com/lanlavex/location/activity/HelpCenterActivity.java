package com.lanlavex.location.activity;

import com.lanlavex.location.config.AppConfig;

/**
 * The help centre: the web page screen with a fixed page and title.
 */
public class HelpCenterActivity extends WebActivity {

    @Override
    protected String pageUrl() {
        return AppConfig.HELP_ACTIVITY_URL;
    }

    @Override
    protected String pageTitle() {
        return "帮助中心";
    }
}
