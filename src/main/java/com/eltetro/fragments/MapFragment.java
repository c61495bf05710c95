/*
 * Shows showplaces on an osmdroid MapView backed by a local MBTiles file, with a current-location
 * overlay and a popup for the selected place. onCreateView finds the popup views, makes a popup
 * tap open TextActivity for currentUid, and calls createMap. createMap builds the tile chain from
 * the small or the downloaded file, puts a new MapView in the container, and asks PlaceManager for
 * marker overlays after handing it this fragment. onStart rebuilds when Values.needUpdateMap is
 * set. showPopup and hidePopup share currentUid and the popup views.
 */
package com.eltetro.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetro.ElteTroApplication;
import com.eltetro.R;
import com.eltetro.TextActivity;
import com.eltetro.manager.PlaceManager;
import com.eltetro.map_controls.CurrentLocationOverlay;
import com.eltetro.model.Showplace;
import com.eltetro.utils.GPSTracker;
import com.eltetro.utils.OperationResult;
import com.eltetro.values.Values;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MBTilesFileArchive;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedOverlay;

public class MapFragment extends Fragment {

    private MapView mapView;
    private CurrentLocationOverlay currentLocationOverlay;
    private View rootView;
    private PlaceManager placeManager;

    private FrameLayout popupFrame;
    private TextView popupName;
    private ImageView popupImage;

    private ImageLoader imageLoader;

    /**
     * uid of the place last shown in the popup. It is null until showPopup runs, so popup taps do
     * nothing before then.
     */
    private String currentUid = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_map, null);
        popupFrame = (FrameLayout)rootView.findViewById(R.id.popup_frame);
        popupName = (TextView)rootView.findViewById(R.id.popup_name);
        popupImage = (ImageView)rootView.findViewById(R.id.popup_image);
        imageLoader = ImageLoader.getInstance();

        placeManager = PlaceManager.getInstance();

        popupFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentUid != null){
                    Intent intent = new Intent(ElteTroApplication.getSharedContext(), TextActivity.class);
                    intent.putExtra("uid", currentUid);
                    startActivity(intent);
                }
            }
        });
        createMap();
        return rootView;
    }

    private void createMap(){
        final DefaultResourceProxyImpl resProxy = new DefaultResourceProxyImpl(ElteTroApplication.getSharedContext());

         // Tile source with zoom 0 to 18, 256-pixel tiles and PNG images. Tiles come only from the
         // archive set up below, never from its URL.
         XYTileSource tSource = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 0, 18, 256, ".png", "http://who.cares/");

         SimpleRegisterReceiver sr = new SimpleRegisterReceiver(ElteTroApplication.getSharedContext());

        // MapView:
        IArchiveFile[] files;
        MapTileFileArchiveProvider archiveProviderDefault = null;
        File f;

        // Values.loaded picks the downloaded file and lowers the update flag, since this build
        // uses it; otherwise the small file in app storage is read.
        if(Values.loaded){
            f = new File(ElteTroApplication.getSharedContext().getFilesDir(), Values.mapFileFromNet);
            Values.needUpdateMap = false;
        }else{
            f = new File(ElteTroApplication.getSharedContext().getFilesDir(), "little_map.mbtiles");
        }
        files = new IArchiveFile[]{MBTilesFileArchive.getDatabaseFileArchive(f)};

        archiveProviderDefault = new MapTileFileArchiveProvider(sr, tSource, files);

        // tile provider:
        MapTileModuleProviderBase[] pBaseArray = new MapTileModuleProviderBase[1];
        pBaseArray[0] = archiveProviderDefault;
        // The provider array holds only the archive provider, so no other tile source is tried.
        MapTileProviderArray provider = new MapTileProviderArray(tSource, null, pBaseArray);

        mapView = new MapView(ElteTroApplication.getSharedContext(), 256, resProxy, provider);
        // Scrolling stays inside this box, given as north, east, south and west in degrees.
        BoundingBoxE6 boundingBox = new BoundingBoxE6(53.98,27.70,53.83,27.40);
        mapView.setScrollableAreaLimit(boundingBox);
        mapView.setMultiTouchControls(true);
        // Without the downloaded file, min and max zoom are both 14, so zooming is fixed; with it,
        // the range is 14 to 16.
        mapView.setMinZoomLevel(14);
        if(Values.loaded)
        {
            mapView.setMaxZoomLevel(16);
        }else{
            mapView.setMaxZoomLevel(14);
        }


        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePopup();
                // Any touch hides the popup. Returning false lets the MapView still handle the
                // gesture.
                return false;
            }
        });

        // Current location overlay:

        currentLocationOverlay = new CurrentLocationOverlay(ElteTroApplication.getSharedContext(), mapView);
        currentLocationOverlay.enableMyLocation();
        mapView.getOverlays().add(currentLocationOverlay);

        MapController mapController = (MapController)mapView.getController();

        GPSTracker gps = new GPSTracker(ElteTroApplication.getSharedContext());

        GeoPoint p;
        // The map starts at the device location when GPSTracker has one, and at a fixed point
        // otherwise; zoom 14 matches the minimum.
        if(gps.getLocation() != null){
            p = new GeoPoint(gps.getLatitude(),gps.getLongitude());
        }else{
            p = new GeoPoint(53894472, 27560396);
        }
        mapController.setZoom(14);
        mapController.setCenter(p);

        // Adding to container:
        FrameLayout mapCon = (FrameLayout)rootView.findViewById(R.id.map_container);
        // Clearing first means a rebuild replaces the old MapView rather than stacking a second
        // one.
        mapCon.removeAllViews();
        mapCon.addView(mapView);

        // Filling the map:
        placeManager.context = ElteTroApplication.getSharedContext();
        placeManager.mapFragment = this;

        placeManager.getOverlayNetNotPrem(new OperationResult() {
            @Override
            public void completitionHandler(Object result) {
                ArrayList<ItemizedOverlay> overlayList = (ArrayList<ItemizedOverlay>) result;

                for (ItemizedOverlay itemizedOverlay : overlayList) {
                    mapView.getOverlayManager().add(itemizedOverlay);
                }

                // Overlays arrive in a callback, so the view is invalidated to draw them.
                mapView.invalidate();
            }
        });
    }

    @Override
    public void onStart(){
        super.onStart();
        // Runs on every start. createMap may already have lowered the flag, and it is lowered here
        // in either case.
        if(Values.needUpdateMap){
            createMap();
            Values.needUpdateMap = false;
        }
    }

    /**
     * Stores uid for the popup's tap, starts an async image load into popupImage, and shows the
     * frame. uid must be known to PlaceManager.
     */
    public void showPopup(String uid){
        currentUid = uid;
        Showplace showplace = placeManager.getPlaceByUID(uid);
        imageLoader.displayImage(showplace.image, popupImage);
        popupName.setText(showplace.name);
        popupFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only if the popup was visible and is now hidden, so a caller can tell whether
     * anything changed. The image is also cleared.
     */
    public boolean hidePopup(){
        boolean result = false;
        if(popupFrame.getVisibility() == View.VISIBLE){
            popupFrame.setVisibility(View.GONE);
            popupImage.setImageBitmap(null);
            Values.popupShow = false;
            result = true;
        }
        return result;
    }
}
