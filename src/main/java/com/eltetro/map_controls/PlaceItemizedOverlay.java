/*
 * Keeps place markers as osmdroid overlay items, each carrying the place uid as its item uid and
 * the name as its title. A tap passes the uid to the map fragment's popup, and the tap is always
 * consumed.
 */
package com.eltetro.map_controls;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.eltetro.fragments.MapFragment;
import com.eltetro.values.Values;

import java.util.ArrayList;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IMapView;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Places on the osmdroid map. A tap on one shows it in the fragment's popup; without a fragment a
 * tap does nothing.
 */
public class PlaceItemizedOverlay extends ItemizedOverlay<OverlayItem> {

    private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
    private MapFragment mapFragment;

    public PlaceItemizedOverlay(Drawable marker, ResourceProxy resourceProxy, MapFragment mapFragment) {
        super(marker, resourceProxy);
        this.mapFragment = mapFragment;
        // ItemizedOverlay draws from the items it gathered through size and createItem, so
        // populate must run after every change to items, here and in addItem.
        populate();
    }

    public void addItem(GeoPoint point, String name, String uid) {
        items.add(new OverlayItem(uid, name, "", point));
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
        return items.get(i);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    protected boolean onTap(int index) {
        if (mapFragment != null) {
            // Set before showPopup, so the popup is already marked as shown while it opens.
            Values.popupShow = true;
            mapFragment.showPopup(items.get(index).getUid());
        }
        return true;
    }

    @Override
    public boolean onSnapToItem(int x, int y, Point snapPoint, IMapView mapView) {
        // Markers never snap.
        return false;
    }
}
