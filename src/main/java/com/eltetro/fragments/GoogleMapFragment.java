/*
 * Shows showplace markers over offline MBTiles tiles in a Google map owned by the activity's
 * SupportMapFragment, with a custom info window, a center-on-me button and zoom clamping.
 * onCreateView inflates the layout and calls createMap. createMap clears the map, picks the large
 * or small tile file with its bounds, installs a new tile provider, requests markers from
 * PlaceManager and wires every listener. checkUpdateNeed reruns createMap when the shared
 * Values.needUpdateMap flag is set. The fields bounds, maxZoom and provider are written by each
 * build and read later by the listeners.
 */
package com.eltetro.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cocoahero.android.gmaps.addons.mapbox.MapBoxOfflineTileProvider;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.eltetro.ElteTroApplication;
import com.eltetro.MainActivity;
import com.eltetro.R;
import com.eltetro.TextActivity;
import com.eltetro.dialogs.AlertDialogShortMessage;
import com.eltetro.manager.MapManager;
import com.eltetro.manager.PlaceManager;
import com.eltetro.model.Showplace;
import com.eltetro.utils.GPSTracker;
import com.eltetro.utils.OperationResult;
import com.eltetro.utils.Utilities;
import com.eltetro.values.Values;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleMapFragment extends Fragment {

    /**
     * True until the first camera-change callback moves the camera to the start view; createMap
     * never resets it, so a rebuild keeps the user's current camera.
     */
    private boolean firstStart = true;

    private View rootView;
    private GoogleMap map;
    private ImageLoader imageLoader;
    private PlaceManager placeManager;
    /**
     * Area the center button accepts. createMap sets it to the full or the zone bounds, to match
     * the tile file in use.
     */
    private LatLngBounds bounds;

    private MainActivity activity;

    private LatLngBounds currentBounds;

    private float currentZoom = 0;
    /**
     * Upper zoom limit enforced by the camera listener; every assignment shown sets it to 18.
     */
    private float maxZoom = 18;

    /**
     * Kept so the next createMap can close the tile provider it replaces.
     */
    private MapBoxOfflineTileProvider provider;

    // Hash map for markers:
    private Map<MarkerOptions, Bitmap> allMarkersMap = new HashMap<MarkerOptions, Bitmap>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_google_map, null);
        imageLoader = ImageLoader.getInstance();
        createMap();
        return rootView;
    }

    /**
     * Rebuilds only when Values.needUpdateMap is set, then lowers the flag so repeated calls do
     * nothing.
     */
    public void checkUpdateNeed(){
        if(Values.needUpdateMap){
            createMap();
            Values.needUpdateMap = false;
        }
    }

    /**
     * Must run after rootView is inflated, because the center button is looked up there; the map
     * itself comes from the activity's fragment manager, not from rootView.
     */
    private void createMap(){
        activity = (MainActivity)getActivity();

        placeManager = PlaceManager.getInstance();

        map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.g_map)).getMap();
        // A rebuild starts from an empty map, so tiles and markers are not stacked twice.
        map.clear();

        // Draws the location dot; the built-in location button is turned off below, and the center
        // button takes its place.
        map.setMyLocationEnabled(true);

        // Center button:
        ImageView centerButton = (ImageView)rootView.findViewById(R.id.center_button);
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new tracker is made on each tap, so the position is read at click time.
                GPSTracker mGPS = new GPSTracker(ElteTroApplication.getSharedContext());
                if(mGPS.canGetLocation ){
                    LatLng curPosition = new LatLng(mGPS.getLatitude(), mGPS.getLongitude());
                    // Inside the shown tiles, the camera flies there at zoom 14. Outside them but
                    // inside the full bounds, which can only happen with the small tile file, an
                    // alert says the place is off the map. Farther away, the tap does nothing.
                    if(bounds.contains(curPosition)){
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(curPosition, 14));
                    }else{
                        if(Values.minskFullBounds.contains(curPosition)) {
                            // Alert:
                            AlertDialogShortMessage aDialog = new AlertDialogShortMessage(getActivity(), getResources().getString(R.string.out_of_map_message));
                            aDialog.show();
                        }
                    }
                }else{
                    // No location is available, so a short toast is shown instead.
                    Toast toast = Toast.makeText(ElteTroApplication.getSharedContext(), "Место не определено", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        TileOverlayOptions opts = new TileOverlayOptions();
        File myMBTiles;
            // The large file is used once MapManager reports it loaded. That branch also lowers
            // the update flag, since this build already uses the new tiles.
            if(MapManager.getInstance().isMapLoaded()){
                myMBTiles = new File(Values.mapFileBigLocal);
                maxZoom = 18;
                Values.needUpdateMap = false;
                bounds = Values.minskFullBounds;
            }else{
                myMBTiles = new File(ElteTroApplication.getSharedContext().getFilesDir(), "little_map.mbtiles");
                bounds = Values.minskZoneBounds;
            }

        // The provider of an earlier build left the map with clear() above.
        if(provider != null){
            provider.close();
        }
        provider = new MapBoxOfflineTileProvider(myMBTiles);
        opts.tileProvider(provider);
        map.addTileOverlay(opts);

        // Remove standard tiles:
        map.setMapType(GoogleMap.MAP_TYPE_NONE);

        // Remove controls:
        map.getUiSettings().setZoomControlsEnabled(false);

        // Remove gesture:
        map.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        currentBounds = map.getProjection().getVisibleRegion().latLngBounds;

        // Add Markers:
        placeManager.getMarkers(new OperationResult() {
            @Override
            public void completitionHandler(Object result) {
                // The callback replaces allMarkersMap with PlaceManager's map. Only the
                // MarkerOptions keys go onto the map; the bitmaps stay in the field.
                allMarkersMap = (HashMap<MarkerOptions, Bitmap>)result;
                ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>();
                markers.addAll(allMarkersMap.keySet());
                for(MarkerOptions marker : markers){
                    map.addMarker(marker);
                }
            }
        });


        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true below stops the map's default click handling, so the info window
                // is opened here by hand.
                marker.showInfoWindow();
                LatLng ll = marker.getPosition();
                Projection projection = map.getProjection();
                Point p = projection.toScreenLocation(ll);
                // The camera centers on the point at screen y = p.y - H/2 + 120, where H =
                // Utilities.getHeight(). This moves the marker to y = H - 120 whatever its start;
                // for H = 1920 it ends at 1800, low on the screen with room above for the window,
                // while x is unchanged.
                map.animateCamera(CameraUpdateFactory.newLatLng(projection.fromScreenLocation(new Point(p.x, p.y - Utilities.getHeight()/2 + 120))), 300, null);
                return true;
            }
        });

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The marker snippet carries the showplace uid, which TextActivity receives as
                // "uid"; Values.fromMap marks the map as the source.
                Values.fromMap = true;
                Intent intent = new Intent(ElteTroApplication.getSharedContext(), TextActivity.class);
                intent.putExtra("uid", marker.getSnippet());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.no_change);
            }
        });

        // getInfoWindow always returns a view, so it supplies the whole window and getInfoContents
        // is never consulted.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(final Marker marker) {
                // Popup view for the marker's showplace:
                View v = activity.getLayoutInflater().inflate(R.layout.marker_info, null);
                ImageView popupImage = (ImageView)v.findViewById(R.id.popup_image);
                TextView popupName = (TextView)v.findViewById(R.id.popup_name);

                String currentUid = marker.getSnippet();
                // The snippet must be a uid known to PlaceManager, because showplace is used at
                // once without a check.
                Showplace showplace = placeManager.getPlaceByUID(currentUid);

                // Loading of the image:
                Bitmap imageBitmap;
                // With Values.loaded, showplace.image is "file://" followed by a local file path;
                // the prefix is dropped and the path is read.
                if(Values.loaded){
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    String url = showplace.image.substring(7);
                    imageBitmap = BitmapFactory.decodeFile(url, options);
                }else{
                    // The memory cache keeps each picture under its URL and loaded size.
                    List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(showplace.image, imageLoader.getMemoryCache());
                    // The first cached size is used. With none, the bitmap stays null and the
                    // window has no picture until the reload below.
                    imageBitmap = cached.isEmpty() ? null : cached.get(0);
                    if(imageBitmap != null){
                        Log.i("cache", "");
                    }else{
                        Log.i("nonCache", "");
                        // getInfoWindow must return a finished view, so the image is loaded into
                        // the cache in the background, and the window is shown again with it.
                        imageLoader.loadImage(showplace.image, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Re-showing redraws the window, which now finds the image in the
                                // cache. The check keeps a window the user has closed from
                                // reopening.
                                if(marker.isInfoWindowShown()){
                                    marker.showInfoWindow();
                                }
                            }
                        });
                    }
                }
                popupImage.setImageBitmap(imageBitmap);

                popupName.setText(showplace.name);

                return v;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Using default one:
                return null;
            }
        });

        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                // The first callback jumps to a fixed start point at zoom 16 instead of the
                // default view, and records that zoom.
                if(firstStart){
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(53.903603, 27.556052), 16));
                    currentZoom = 16;
                    firstStart = false;
                }else{
                    if(currentZoom != map.getCameraPosition().zoom){
                    }
                    currentZoom = map.getCameraPosition().zoom;
                    Log.i("map", String.valueOf(map.getCameraPosition().zoom));
                    // Zoom is clamped between 5 and maxZoom by animating back inside. For example,
                    // with maxZoom 18 a pinch to 18.4 animates to 17.9, and that move fires this
                    // listener again with an in-range zoom.
                    if(map.getCameraPosition().zoom > maxZoom){
                        map.animateCamera(CameraUpdateFactory.zoomTo(maxZoom - 0.1f));
                    }
                    if(map.getCameraPosition().zoom < 5){
                        map.animateCamera(CameraUpdateFactory.zoomTo(5));
                    }
                }
            }
        });
    }
}
