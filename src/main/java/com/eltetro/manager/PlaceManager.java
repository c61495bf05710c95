/*
 * Keeps the in-memory list of places and turns it into what screens need: the list itself, map
 * markers, osmdroid overlays, preview bitmaps, the total sound size and lookups by uid. The list
 * comes from the local database in loadPlaces or from PlacesRequest in reloadPlacesNet, and the
 * four callback getters reload from the network first when the list is empty. downloadPlaces runs
 * LoadPlacesTask over the same list and fans progress and completion out to the registered
 * DownloadHandlers, with Values.loadingNow marking the download. OperationResult callbacks that
 * follow a network reload or preview fetch run in onPostExecute on the main thread.
 */
package com.eltetro.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.eltetro.ElteTroApplication;
import com.eltetro.R;
import com.eltetro.api.PlacesRequest;
import com.eltetro.async_task.LoadPlacesTask;
import com.eltetro.comparator.ShowplacesComparator;
import com.eltetro.db.DBAdapter;
import com.eltetro.fragments.MapFragment;
import com.eltetro.handlers.DownloadHandler;
import com.eltetro.map_controls.PlaceItemizedOverlay;
import com.eltetro.model.Showplace;
import com.eltetro.results.DownloadResult;
import com.eltetro.utils.GPSTracker;
import com.eltetro.utils.OperationResult;
import com.eltetro.values.Values;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.GeoPoint;

/**
 * Singleton holding the place list and the download handlers. context must be set before a network
 * reload or getOverlayNetNotPrem, and mapFragment is passed to the overlays.
 */
public class PlaceManager {
    private static volatile PlaceManager instance;
    /**
     * Replaced by assignment on every load and reload, so a reference taken earlier can end up
     * pointing at an older list.
     */
    public ArrayList<Showplace> placeList;
    public MapFragment mapFragment;
    private LoadPlacesTask loadPlacesTask;
    /**
     * Notified on each progress step and on completion of downloadPlaces, and emptied only when a
     * download completes.
     */
    public ArrayList<DownloadHandler> handlers;
    public Context context;

    private PlaceManager() {
        placeList = new ArrayList<>();
        handlers = new ArrayList<>();
    }

    public static PlaceManager getInstance() {
        PlaceManager localInstance = instance;
        if (localInstance == null) {
            synchronized (PlaceManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new PlaceManager();
                }
            }
        }
        return localInstance;
    }

    public void addDownloadHandler(DownloadHandler handler) {
        handlers.add(handler);
    }

    private void clearHandlers() {
        handlers.clear();
    }

    public void downloadPlaces(final DownloadResult operationResult) {
        Values.loadingNow = true;
        // The task receives the current list object, so a later reload that assigns placeList does
        // not change the list this task holds.
        loadPlacesTask = new LoadPlacesTask(placeList);
        loadPlacesTask.downloadResult = new DownloadResult() {
            @Override
            public void publishDownloadProgress(int progress) {
                // The caller's callback is told first, then each handler. An exception from one
                // handler is logged and the rest are still told.
                operationResult.publishDownloadProgress(progress);
                for (DownloadHandler handler : handlers) {
                    try {
                        handler.downloadProgress(progress);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void publishResult(Object result) {
                operationResult.publishResult(result);
                // The flag is cleared before handlers are told, so a handler can start a new
                // download. The handlers told here are dropped first, so one that registers
                // while told stays for the next download.
                Values.loadingNow = false;
                ArrayList<DownloadHandler> told = new ArrayList<>(handlers);
                clearHandlers();
                for (DownloadHandler handler : told) {
                    try {
                        handler.downloadComplite();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        loadPlacesTask.execute();
    }

    /**
     * Reads the database first. A non-empty result replaces the list, gets distances and sorting,
     * and the callback runs before this method returns. An empty database falls through to a
     * network reload, and the callback runs later.
     */
    public void loadPlaces(OperationResult operationResult) {
        DBAdapter dbAdapter = new DBAdapter();
        ArrayList<Showplace> listFromDB = dbAdapter.getPlaces();

        if (listFromDB.size() == 0) {
            reloadPlacesNet(operationResult);
        }
        else {
            placeList = listFromDB;
            calculateDestinations();
            operationResult.completitionHandler(placeList);
        }
    }

    private void calculateDestinations() {
        GPSTracker mGPS = new GPSTracker(ElteTroApplication.getSharedContext());
        LatLng curPosition = new LatLng(0, 0);
        if (mGPS.canGetLocation) {
            curPosition = new LatLng(mGPS.getLatitude(),mGPS.getLongitude());
        }

        // Without a location the position stays at (0, 0) and this check skips the distances,
        // leaving earlier destin values in place; the list is sorted either way.
        if (curPosition.latitude != 0) {
            for (Showplace pl : placeList) {
                float[] results = new float[1];
                // distanceBetween writes the distance in metres into results[0], which
                // ObjectsListAdapter shows as kilometres.
                Location.distanceBetween(pl.lt, pl.lg, curPosition.latitude, curPosition.longitude, results);
                pl.destin = results[0];
            }
        }

        sortObjects();
    }

    private void sortObjects() {
        Collections.sort(placeList, new ShowplacesComparator());
    }

    /**
     * An empty list triggers a network reload with the callback invoked later. Otherwise the
     * callback runs synchronously with the current list. getMarkers and getOverlayNetNotPrem
     * follow the same pattern; getPreviewImages always calls back later, once the previews are
     * fetched in the background.
     */
    public void getPlaces (final OperationResult operationResult) {
        if (placeList.size() == 0) {
            reloadPlacesNet(new OperationResult() {
                @Override
                public void completitionHandler(Object result) {
                    placeList = (ArrayList<Showplace>)result;
                    operationResult.completitionHandler(placeList);
                }
            });
        }
        else {
            operationResult.completitionHandler(placeList);
        }
    }

    public void getPreviewImages(final OperationResult operationResult) {
        // Keyed by uid. A failed fetch stores null, and a repeated uid keeps the last image.
        final Map<String, Bitmap> previewMap = new HashMap<>();

        if (placeList.size() == 0) {
            reloadPlacesNet(new OperationResult() {
                @Override
                public void completitionHandler(Object result) {
                    placeList = (ArrayList<Showplace>)result;
                    fillPreviewInBackground(previewMap, operationResult);
                }
            });
        }
        else {
            fillPreviewInBackground(previewMap, operationResult);
        }
    }

    private void fillPreviewInBackground(final Map<String, Bitmap> previewMap, final OperationResult operationResult) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                fillPreview(previewMap);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                operationResult.completitionHandler(previewMap);
            }
        }.execute();
    }

    /**
     * Fetches every preview one after another over the network and blocks until done. The platform
     * rejects network use on the main thread, so it must be called from a background thread, as
     * fillPreviewInBackground does.
     */
    public void fillPreview(Map<String, Bitmap> previewMap) {
        for (Showplace pl : placeList) {
            previewMap.put(pl.uid, loadBitmap(pl.image));
        }
    }

    public void getMarkers (final OperationResult operationResult) {
        final Map<MarkerOptions, Bitmap> markers = new HashMap<>();

        if (placeList.size() == 0) {
            reloadPlacesNet(new OperationResult() {
                @Override
                public void completitionHandler(Object result) {
                    placeList = (ArrayList<Showplace>)result;
                    fillMarkers(markers);
                    operationResult.completitionHandler(markers);
                }
            });
        }
        else {
            fillMarkers(markers);
            operationResult.completitionHandler(markers);
        }
    }

    /**
     * Blocking HTTP fetch of a preview image, returning null on failure. It runs on a background
     * thread.
     */
    private Bitmap loadBitmap(String urlString) {
        Bitmap imageBitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString + "?size100x100&nocut");
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the data is not a decodable image, so callers get
            // null both for network errors and for bad data.
            imageBitmap = BitmapFactory.decodeStream(input);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The connection is released even after a failure.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return  imageBitmap;
    }

    public void getOverlayNetNotPrem(final OperationResult operationResult) {
        // Both overlays are built before the list is checked, so context must already be set even
        // when a reload follows.
        final PlaceItemizedOverlay itemOverlayFree = new PlaceItemizedOverlay(context.getResources().getDrawable(R.drawable.pin), new DefaultResourceProxyImpl(context), mapFragment);
        final PlaceItemizedOverlay itemOverlayPaid = new PlaceItemizedOverlay(context.getResources().getDrawable(R.drawable.pin_pay), new DefaultResourceProxyImpl(context), mapFragment);
        final ArrayList<PlaceItemizedOverlay> overlays = new ArrayList<>();

        if (placeList.size() == 0) {
            reloadPlacesNet(new OperationResult() {
                @Override
                public void completitionHandler(Object result) {
                    placeList = (ArrayList<Showplace>)result;
                    fillOverlays(itemOverlayFree, itemOverlayPaid, overlays);
                    operationResult.completitionHandler(overlays);
                }
            });
        }
        else {
            fillOverlays(itemOverlayFree, itemOverlayPaid, overlays);
            operationResult.completitionHandler(overlays);
        }
    }

    /**
     * Premium users get the plain pin for every place, while others see the paid pin for places
     * not marked free. The snippet carries the uid, which getPlaceByUID resolves back to the
     * place.
     */
    private void fillMarkers(Map<MarkerOptions, Bitmap> markers) {
        Bitmap icon = null;
        for (Showplace pl : placeList) {
            LatLng ll = new LatLng(pl.lt, pl.lg);

            if (Values.loaded) {
                icon = null;
            }
            else {
                icon = null;
            }
            if (Values.premium) {
                markers.put(new MarkerOptions().title(pl.name).snippet(pl.uid).position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)), icon);
            }
            else {
                if (pl.free) {
                    markers.put(new MarkerOptions().title(pl.name).snippet(pl.uid).position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)), icon);
                }
                else {
                    markers.put(new MarkerOptions().title(pl.name).snippet(pl.uid).position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_pay)), icon);
                }
            }
        }
    }

    /**
     * Unlike fillMarkers, this ignores the premium flag: places not marked free always go to the
     * paid overlay. The paid overlay is added to the list before the free one.
     */
    private void fillOverlays(final PlaceItemizedOverlay itemOverlayFree, final PlaceItemizedOverlay itemOverlayPaid, final ArrayList<PlaceItemizedOverlay> overlays) {
        for (Showplace pl : placeList) {
            GeoPoint geoPoint = new GeoPoint(pl.lt, pl.lg);
            if (!pl.free) {
                itemOverlayPaid.addItem(geoPoint, pl.name, pl.uid);
            }
            else {
                itemOverlayFree.addItem(geoPoint, pl.name, pl.uid);
            }
        }
        overlays.add(itemOverlayPaid);
        overlays.add(itemOverlayFree);
    }

    /**
     * Linear search that returns the first place with the uid, or null when none matches.
     */
    public Showplace getPlaceByUID(String uid) {
        for (Showplace pl : placeList) {
            if (pl.uid.equals(uid)) {
                return pl;
            }
        }
        return null;
    }

    /**
     * Sums the size of each place's sound, skipping places without one. An empty list or no sounds
     * gives 0, which SettingsFragment uses to leave the size off its label.
     */
    public int getFilesSize() {
        int size = 0;
        for (Showplace pl : placeList) {
            if (pl.sound != null) {
                size += pl.sound.size;
            }
        }

        return size;
    }

    private void reloadPlacesNet(final OperationResult operationResult) {
        // This local class hides the imported LoadPlacesTask inside this method; it is a different
        // task that fetches the list with PlacesRequest.
        class LoadPlacesTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                PlacesRequest placesRequest = new PlacesRequest(context);
                try {
                    placesRequest.execute();
                    // On IOException or JSONException this assignment is skipped and placeList
                    // keeps its previous content, which is then passed to the callback.
                    placeList = placesRequest.getList();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(final String result) {
                // Distances and sorting run only when a callback was given; with none, the fetched
                // list stays unsorted.
                if (operationResult != null) {
                    calculateDestinations();

                    operationResult.completitionHandler(placeList);
                }

                super.onPostExecute(result);
            }
        }

        LoadPlacesTask loadPlacesTask = new LoadPlacesTask();
        loadPlacesTask.execute();
    }

    /**
     * Answers from the database through DBAdapter rather than from Values.loaded.
     */
    public boolean isLoaded() {
        DBAdapter dbAdapter = new DBAdapter();
        return dbAdapter.isLoaded();
    }
}
