// Stand-in for AMap's track service SDK (a server, not served here): a history query by ids, time range and page.
package com.amap.api.track.query.model;

public class HistoryTrackRequest {
    public final long serviceId;
    public final long terminalId;
    public final long startTime;
    public final long endTime;
    public final int page;
    public final int pageSize;

    // The four ints after the time range (correction, drive mode, recoup distance, order) are not applied here.
    public HistoryTrackRequest(long serviceId, long terminalId, long startTime, long endTime, int recoup,
                               int driveMode, int recoupDistance, int order, int page, int pageSize, String trackId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.page = page;
        this.pageSize = pageSize;
    }
}
