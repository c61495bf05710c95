// Stand-in for the Google Maps class UiSettings, which is not served here.
package com.google.android.gms.maps;

/**
 * The stand-in map has no controls or gestures, so these change nothing.
 */
public final class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
