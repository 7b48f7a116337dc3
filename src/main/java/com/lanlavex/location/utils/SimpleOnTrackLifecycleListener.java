/*
 * Gives empty bodies for every AMap track lifecycle callback. A caller can override only the ones
 * it needs, or pass it where the results are ignored, as MainScreenTestBase does when it stops the
 * track.
 */
package com.lanlavex.location.utils;

import com.amap.api.track.OnTrackLifecycleListener;

public class SimpleOnTrackLifecycleListener implements OnTrackLifecycleListener {

    @Override
    public void onBindServiceCallback(int status, String msg) {
    }

    @Override
    public void onStartGatherCallback(int status, String msg) {
    }

    @Override
    public void onStartTrackCallback(int status, String msg) {
    }

    @Override
    public void onStopGatherCallback(int status, String msg) {
    }

    @Override
    public void onStopTrackCallback(int status, String msg) {
    }
}
