// Stand-in for AMap's track service SDK (a server, not served here): one page of points and the total match count.
package com.amap.api.track.query.entity;

import java.util.ArrayList;

public class HistoryTrack {
    private final int count;
    private final ArrayList<Point> points;

    public HistoryTrack(int count, ArrayList<Point> points) {
        this.count = count;
        this.points = points;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<Point> getPoints() {
        return points;
    }
}
