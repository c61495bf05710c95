/*
 * Draws the user's position on an osmdroid MapView, adding nothing to osmdroid's own location
 * overlay.
 */
package com.eltetro.map_controls;

import android.content.Context;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

/**
 * The user's position on the osmdroid map.
 */
public class CurrentLocationOverlay extends MyLocationNewOverlay {
    public CurrentLocationOverlay(Context context, MapView mapView) {
        super(context, mapView);
    }
}
