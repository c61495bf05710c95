// Stand-in for the Google Maps class TileOverlay, which is not served here.
package com.google.android.gms.maps.model;

/**
 * A tile layer on a GoogleMap, made by GoogleMap.addTileOverlay.
 */
public class TileOverlay {
    private final TileProvider tileProvider;

    public TileOverlay(TileOverlayOptions options) {
        tileProvider = options.getTileProvider();
    }

    /**
     * Not in the real TileOverlay: the provider given in the options.
     */
    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
