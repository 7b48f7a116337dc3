// Stand-in for AMap's track service SDK (a server, not served here): the service and terminal a track belongs to.
package com.amap.api.track;

import android.app.Notification;

public class TrackParam {
    final long serviceId;
    final long terminalId;
    private Notification notification;

    public TrackParam(long serviceId, long terminalId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
