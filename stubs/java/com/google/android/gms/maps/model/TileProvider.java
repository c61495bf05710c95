// Stand-in for the Google Maps interface TileProvider, which is not served here.
package com.google.android.gms.maps.model;

public interface TileProvider {

    /**
     * Returns the tile at x, y (counted from the top-left, as in Google's tile scheme), or null.
     */
    Tile getTile(int x, int y, int zoom);
}
