/*
 * Shows an offline map whose tiles come from an MBTiles file on external storage. The map is
 * centered on the GPS fix, or on a fixed point when there is none, and gets place markers from the
 * shared PlaceManager. A popup frame over the map shows a place's image and name when showPopup is
 * given a uid, and tapping the popup opens TextActivity for that uid. The shared flag
 * Values.popupShow decides whether a map touch or the back key hides the popup. showPopup does not
 * set that flag itself, so those paths hide the popup only if the flag was set somewhere else.
 */
package com.eltetro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetro.manager.PlaceManager;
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
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedOverlay;

public class MapActivity extends BaseActivity {
	private MapActivity currentActivity;
	private PlaceManager placeManager;

	private FrameLayout popupFrame;
	private TextView popupName;
	private ImageView popupImage;
	
	private MapView mapView;
	
	private ImageLoader imageLoader;
	
	/**
	 * Stays null until showPopup runs, so tapping the popup does nothing before a place has been
	 * chosen.
	 */
	private String currentUid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		currentActivity = this;

		popupFrame = (FrameLayout) currentActivity.findViewById(R.id.popup_frame);
		popupName = (TextView) currentActivity.findViewById(R.id.popup_name);
		popupImage = (ImageView) currentActivity.findViewById(R.id.popup_image);
		
		imageLoader = ImageLoader.getInstance();
		
		placeManager = PlaceManager.getInstance();
		
		popupFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentUid != null) {
					Intent intent = new Intent(currentActivity, TextActivity.class);
					intent.putExtra("uid", currentUid);
					startActivity(intent);
				}
			}
		});
		
		// Create the list of tile providers
		final DefaultResourceProxyImpl resProxy = new DefaultResourceProxyImpl(
				this.getApplicationContext());

		// The zoom range 0 to 16, the 256-pixel tile size and the .png extension describe the
		// tiles stored in the archive.
		final XYTileSource tSource = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 0, 16, 256, ".png", "http://who.cares/");

		// The only module is a file archive provider, so tiles are read only from the MBTiles file
		// and never downloaded.
		final MapTileProviderArray mProvider = new MapTileProviderArray(
				tSource, null,
				new MapTileModuleProviderBase[] {
						new MapTileFileArchiveProvider(
								new SimpleRegisterReceiver(this),
								tSource,
								new IArchiveFile[] { MBTilesFileArchive
										.getDatabaseFileArchive(new File(Environment.getExternalStorageDirectory()
												.toString(), "Minsk_16_8bit.mbtiles")) }) });

		mapView = new MapView(this, 256, resProxy, mProvider);
		mapView.setMultiTouchControls(true);
		// This matches the tile source's maximum zoom, so the user cannot zoom past the levels the
		// archive holds.
		mapView.setMaxZoomLevel(16);
		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (Values.popupShow) {
					popupFrame.setVisibility(View.GONE);
					Values.popupShow = false;
				}
				
				// Returning false lets MapView still handle the touch, so the same gesture that
				// hides the popup also pans or zooms the map.
				return false;
			}
		});
		// The map fills the activity_map layout under the popup, so the popup shows over it.
		((FrameLayout) popupFrame.getParent()).addView(mapView, 0);

		MapController mapController = (MapController) mapView.getController();
		
		GPSTracker gps = new GPSTracker(currentActivity);
		GeoPoint p;
		// With no location fix, the map falls back to the fixed center below.
		if (gps.getLocation() != null) {
			p = new GeoPoint(gps.getLatitude(), gps.getLongitude());
		}
		else {
			// Fallback center, in microdegrees
			p = new GeoPoint(53894472, 27560396);
		}
		
		mapController.setZoom(12);
		mapController.setCenter(p);
		
		// The manager is a shared singleton, so its context is set to this activity before
		// overlays are requested.
		placeManager.context = currentActivity;
		placeManager.getOverlayNetNotPrem(new OperationResult() {
			@SuppressWarnings("unchecked")
			@Override
			public void completitionHandler(Object o) {
				// The result is cast unchecked and must be a list of ItemizedOverlay, or the loop
				// fails with a ClassCastException.
				ArrayList<ItemizedOverlay> overlayList = (ArrayList<ItemizedOverlay>) o;
				
				for (ItemizedOverlay itemizedOverlay : overlayList) {
					mapView.getOverlayManager().add(itemizedOverlay);	
				}

				// Redraws the map so the overlays just added become visible.
				mapView.invalidate();
			}
		});
	}

	public void showPopup(String uid) {
		currentUid = uid;
		
		// Looks the place up again by uid to fill in the image and name.
		Showplace showplace = placeManager.getPlaceByUID(uid);
		imageLoader.displayImage(showplace.image, popupImage);
		popupName.setText(showplace.name);
		
		popupFrame.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}
	
	@Override
	public void onBackPressed() {
		if (Values.popupShow) {
			popupFrame.setVisibility(View.GONE);
			Values.popupShow = false;	
		}
		else {
			// With no popup open, back sends the whole task to the background instead of finishing
			// this activity.
			moveTaskToBack(true);
		}
	}
}
