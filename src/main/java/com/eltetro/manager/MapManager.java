/*
 * Singleton front for the offline map. It tests whether the local tile file at
 * Values.mapFileBigLocal opens, gives the expected size from Values.mapSize and starts the
 * download with LoadMapTask. It keeps no state of its own beyond the instance.
 */
package com.eltetro.manager;

import com.cocoahero.android.gmaps.addons.mapbox.MapBoxOfflineTileProvider;
import com.eltetro.async_task.LoadMapTask;
import com.eltetro.results.DownloadResult;
import com.eltetro.values.Values;

import java.io.File;

public class MapManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile MapManager instance;

    private MapManager() {

    }

    public static MapManager getInstance() {
        MapManager localInstance = instance;
        if (localInstance == null) {
            synchronized (MapManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new MapManager();
                }
            }
        }
        return localInstance;
    }

    public int getMapSize() {
        return Values.mapSize;
    }

    /**
     * Any exception, such as a missing or unreadable file, counts as not loaded. The file is
     * opened and closed on every call.
     */
    public boolean isMapLoaded() {

        boolean inCache = false;
        try {
            // The map counts as loaded if the local tile file can be opened
            File in_file_name = new File(Values.mapFileBigLocal);
            MapBoxOfflineTileProvider provider = new MapBoxOfflineTileProvider(in_file_name);
            provider.close();
            inCache = true;
        } catch (Exception e) {
        }

        return inCache;
    }

    /**
     * Each call starts a new task without checking for one in progress; SettingsFragment guards
     * with Values.mapLoadingNow.
     */
    public void downloadMap(DownloadResult operationResult) {
        LoadMapTask loadMapTask = new LoadMapTask(operationResult);
        loadMapTask.execute();
    }
}
