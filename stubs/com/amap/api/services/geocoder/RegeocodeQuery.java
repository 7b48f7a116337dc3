// Stand-in for AMap's search SDK (a server, not served here): a reverse-geocoding query.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    // Radius and coordinate type are not applied: android.location.Geocoder takes the point only.
    public RegeocodeQuery(LatLonPoint point, float radius, String coordinateType) {
        this.point = point;
    }
}
