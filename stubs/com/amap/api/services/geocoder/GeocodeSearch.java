// Stand-in for AMap's search SDK (a server, not served here): reverse geocoding through android.location.Geocoder.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.services.core.AMapException;

import java.io.IOException;
import java.util.List;

/**
 * Gets the address from the platform Geocoder rather than AMap's service, as its address lines
 * joined by spaces.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private final Context context;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    // Blocks; "" when Geocoder knows no address there.
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(query.point.getLatitude(), query.point.getLongitude(), 1);
            StringBuilder line = new StringBuilder();
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                    line.append(i > 0 ? " " : "").append(a.getAddressLine(i));
                }
            }
            return new RegeocodeAddress(line.toString());
        } catch (IOException e) {
            throw new AMapException(e.getMessage(), e);
        }
    }
}
