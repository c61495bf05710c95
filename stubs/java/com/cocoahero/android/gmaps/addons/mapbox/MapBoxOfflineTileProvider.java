// Stand-in for the MapBoxOfflineTileProvider of the cocoahero Google Maps add-ons, which Maven does not serve.
package com.cocoahero.android.gmaps.addons.mapbox;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.File;

/**
 * Serves the tiles of an MBTiles file, opened read-only. The constructor throws when the file
 * cannot be opened.
 */
public class MapBoxOfflineTileProvider implements TileProvider {
    private final SQLiteDatabase database;

    public MapBoxOfflineTileProvider(File file) {
        database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Returns the 256 px tile at x, y (counted from the top), or null. MBTiles rows count from the
     * bottom, so y is flipped.
     */
    @Override
    public Tile getTile(int x, int y, int zoom) {
        int row = (1 << zoom) - 1 - y;
        String[] args = {String.valueOf(zoom), String.valueOf(x), String.valueOf(row)};
        Cursor cursor = database.rawQuery("SELECT tile_data FROM tiles WHERE zoom_level = ? AND tile_column = ? AND tile_row = ?", args);
        try {
            if (cursor.moveToFirst()) {
                return new Tile(256, 256, cursor.getBlob(0));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public void close() {
        database.close();
    }
}
