// Stand-in for the Google Maps class Tile, which is not served here.
package com.google.android.gms.maps.model;

/**
 * A tile image: width and height in pixels and the encoded image bytes (PNG or JPEG).
 */
public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
