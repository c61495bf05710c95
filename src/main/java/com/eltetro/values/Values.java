package com.eltetro.values;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Shared state and settings of the app.
 */
public class Values {
    public static boolean premium = false;
    public static boolean loaded = false;
    public static boolean loadingNow = false;
    public static boolean mapLoadingNow = false;
    public static boolean popupShow = false;
    public static boolean fromMap = false;
    public static boolean needUpdateMap = false;

    public static String premInApp = "premium";

    /**
     * Base URL of the content server: places, pictures, sounds and the big map. It points at this
     * machine; set the system property eltetro.server to use another one.
     */
    public static String serverUrl = System.getProperty("eltetro.server", "http://localhost:8765/");

    public static String mapFileFromNet = "minsk_full.mbtiles";
    /**
     * Where the downloaded big map is kept; ElteTroApplication puts it in the files dir.
     */
    public static String mapFileBigLocal = mapFileFromNet;
    /**
     * Size in bytes of the big map on the content server.
     */
    public static int mapSize = 188416;

    public static LatLngBounds minskFullBounds = new LatLngBounds(new LatLng(53.83, 27.40), new LatLng(53.98, 27.70));
    public static LatLngBounds minskZoneBounds = new LatLngBounds(new LatLng(53.88, 27.50), new LatLng(53.93, 27.62));
}
