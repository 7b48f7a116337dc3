/*
 * Empty history-track callback, so a caller can override just onHistoryTrackCallback.
 */
package com.lanlavex.location.utils;

import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.OnTrackListener;

public class SimpleOnTrackListener implements OnTrackListener {

    @Override
    public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {
    }
}
