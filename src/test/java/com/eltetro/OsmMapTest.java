/*
 * Exercises the two osmdroid map screens: MapFragment inside a plain activity, and the standalone
 * MapActivity. Each test first calls start, which loads places through a normal launch and then
 * builds its host activity. tapNearest waits for one known tile, checks the paid and free marker
 * overlays against the loaded places, draws the map once and taps the first place's marker. touch
 * sends the raw events. The static Values.popupShow flag is read and written by both the tests and
 * the screens.
 */
package com.eltetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.Environment;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.eltetro.fragments.MapFragment;
import com.eltetro.manager.PlaceManager;
import com.eltetro.map_controls.*;
import com.eltetro.model.Showplace;
import com.eltetro.values.Values;

import java.io.File;
import java.nio.file.*;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class OsmMapTest {
    /** J12: the fragment's small map shows the places; a tap shows the popup, which opens the place; a touch hides it. */
    @Test
    public void mapFragment() {
        Activity host = start(Activity.class);
        MapFragment fragment = new MapFragment();
        // commitNow attaches the fragment synchronously, so getView is ready on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        View popup = root.findViewById(R.id.popup_frame);
        MapView map = (MapView) ((ViewGroup) root.findViewById(R.id.map_container)).getChildAt(0);
        // Three overlays: the current-location overlay first, then the paid and free place
        // overlays that tapNearest reads from the end of the list.
        assertEquals(3, map.getOverlays().size());
        assertTrue(map.getOverlays().get(0) instanceof CurrentLocationOverlay);
        Showplace place = tapNearest(map);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(place.name, ((TextView) root.findViewById(R.id.popup_name)).getText().toString());
        // The popup's name is set at once, but its picture loads asynchronously.
        HostApplication.waitFor(() -> ((ImageView) root.findViewById(R.id.popup_image)).getDrawable() != null);
        assertTrue(Values.popupShow);
        popup.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(place.uid, next.getStringExtra("uid"));
        // A touch down away from the marker hides the popup and clears the flag.
        touch(map, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.GONE, popup.getVisibility());
        assertFalse(Values.popupShow);
        // hidePopup returns whether it hid anything: false when no popup is shown, true after
        // another tap showed one.
        assertFalse(fragment.hidePopup());
        tapNearest(map);
        assertTrue(fragment.hidePopup());
        assertEquals(View.GONE, popup.getVisibility());
    }

    /** J13: MapActivity reads the map from external storage with the places; its popup shows over the map and opens the place; Back hides a popup, else moves the task back. */
    @Test
    public void mapActivity() throws Exception {
        // MapActivity reads the offline map from external storage under this file name, so the
        // bundled asset is copied there; Files.copy fails if the target already exists.
        Files.copy(Paths.get("src/main/assets/little_map.mbtiles"),
                new File(Environment.getExternalStorageDirectory(), "Minsk_16_8bit.mbtiles").toPath());
        MapActivity activity = start(MapActivity.class);
        View popup = activity.findViewById(R.id.popup_frame);
        MapView map = (MapView) ((ViewGroup) popup.getParent()).getChildAt(0);
        // Only the two place overlays here, with no current-location overlay.
        assertEquals(2, map.getOverlays().size());
        Showplace place = tapNearest(map);
        // A marker tap on this screen leaves the flag false, so the popup is opened directly with
        // showPopup.
        assertFalse(Values.popupShow);
        activity.showPopup(place.uid);
        assertTrue(popup.isShown());
        popup.performClick();
        assertEquals(place.uid, shadowOf(activity).getNextStartedActivity().getStringExtra("uid"));
        // Set by hand so that Back takes the hide-popup branch.
        Values.popupShow = true;
        activity.onBackPressed();
        assertFalse(Values.popupShow || popup.isShown());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        // With no popup left, Back moves the task back and does not finish.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    /**
     * Mounts external storage, sets the location and English, and launches to MainActivity so
     * places are loaded before the requested activity is set up.
     */
    private static <T extends Activity> T start(Class<T> type) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HostApplication.fix(53.9045, 27.5615);
        ElteTroApplication.getSharedContext().getSharedPreferences("eltetro", 0).edit().putString("lang", "en").commit();
        HostApplication.follow(HostApplication.launch(), MainActivity.class);
        return Robolectric.buildActivity(type).setup().get();
    }

    private static Showplace tapNearest(MapView map) {
        MapTile tile = new MapTile(14, 9446, 5267);
        // Blocks until the tile provider returns this tile, so the draw below has it.
        HostApplication.waitFor(() -> map.getTileProvider().getMapTile(tile) != null);
        List<Overlay> overlays = map.getOverlays();
        List<Showplace> places = PlaceManager.getInstance().placeList;
        long free = places.stream().filter(p -> p.free).count();
        // Markers are split by the free flag: the second-to-last overlay holds the paid places and
        // the last the free ones, e.g. 5 places with 2 free give sizes 3 and 2.
        assertEquals(places.size() - free, ((PlaceItemizedOverlay) overlays.get(overlays.size() - 2)).size());
        assertEquals(free, ((PlaceItemizedOverlay) overlays.get(overlays.size() - 1)).size());
        // Draws once onto an off-screen bitmap of the map's size before the projection is read.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        Showplace place = places.get(0);
        Point p = map.getProjection().toMapPixels(new GeoPoint(place.lt, place.lg), null);
        Rect screen = map.getProjection().getIntrinsicScreenRect();
        // Turns map pixels into view pixels by subtracting the top-left corner of the visible
        // rectangle, then shifts the point 5 px up.
        p.offset(-screen.left, -screen.top - 5);
        touch(map, MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(map, MotionEvent.ACTION_UP, p.x, p.y);
        // One second of looper time lets the tap's posted handling finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return place;
    }

    private static void touch(MapView map, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with meta state 0.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }
}
