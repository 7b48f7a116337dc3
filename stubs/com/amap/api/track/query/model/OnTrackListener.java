// Stand-in for AMap's track service SDK (a server, not served here): the query callback.
package com.amap.api.track.query.model;

public interface OnTrackListener {
    void onHistoryTrackCallback(HistoryTrackResponse response);
}
