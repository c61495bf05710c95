/*
 * Reads the last known position from LocationManager, GPS first, and keeps it until the next
 * getLocation call, which the constructor makes once.
 */
package com.eltetro.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from GPS or else from the network.
 */
public class GPSTracker {
    public boolean canGetLocation = false;
    private Context context;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }

    /**
     * Null when there is no fix; canGetLocation tells the same.
     */
    public Location getLocation() {
        location = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // The network provider is asked only when GPS is off or had no fix.
                if (location == null && manager.isProviderEnabled(provider)) {
                    location = manager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // A missing location permission ends here with no fix.
            e.printStackTrace();
        }
        canGetLocation = location != null;
        return location;
    }

    public double getLatitude() {
        // 0 when there is no fix, so check canGetLocation first; the value is not refreshed until
        // getLocation runs again.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }
}
