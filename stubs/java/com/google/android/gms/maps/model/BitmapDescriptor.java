// Stand-in for the Google Maps class BitmapDescriptor, which is not served here.
package com.google.android.gms.maps.model;

/**
 * An icon given by a drawable resource id.
 */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
