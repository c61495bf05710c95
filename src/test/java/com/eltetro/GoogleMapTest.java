/*
 * Robolectric tests of MainActivity's Google map screen, reached the way a user would, from the
 * logo activity. start sets a GPS fix and the English language before launching. The helpers find
 * marker views through their Marker tags, keyed by the place uid in the snippet, and tap them.
 * Each test runs in a fresh app, so state such as the premium flag set in one test does not carry
 * into another.
 */
package com.eltetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetro.manager.PlaceManager;
import com.eltetro.storage.Storage;
import com.eltetro.values.Values;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapTest {
    private MainActivity main;
    private GoogleMap map;

    private void start() {
        // The fix is set before launching so the map screen finds a position at once; the centre
        // test expects this very point.
        HostApplication.fix(53.9045, 27.5615);
        ElteTroApplication.getSharedContext().getSharedPreferences("eltetro", Context.MODE_PRIVATE)
                .edit().putString("lang", "en").commit();
        // follow waits until the logo activity starts MainActivity, then creates that activity.
        main = HostApplication.follow(HostApplication.launch(), MainActivity.class);
        map = ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.g_map)).getMap();
    }

    private Map<String, View> markers() {
        Map<String, View> views = new HashMap<>();
        ViewGroup group = map.getView();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getTag() instanceof Marker) {
                // Views whose tag is not a Marker are skipped; the snippet holds the place uid, as
                // tap("3") and the "uid" extra show.
                views.put(((Marker) group.getChildAt(i).getTag()).getSnippet(), group.getChildAt(i));
            }
        }
        return views;
    }

    private static int icon(View marker) {
        return ((Marker) marker.getTag()).getIcon().getResourceId();
    }

    private View tap(String uid) {
        markers().get(uid).performClick();
        return map.getInfoWindow();
    }

    private static Bitmap picture(View window) {
        // Assumes the popup image holds a BitmapDrawable; its bitmap is null until the picture has
        // arrived.
        return ((BitmapDrawable) ((ImageView) window.findViewById(R.id.popup_image)).getDrawable()).getBitmap();
    }

    /** J6: a marker per place, pin or pin_pay; a tap shows the name, then the picture fetched in the background; tapping that opens the place. */
    @Test
    public void markersShowAndOpenPlaces() {
        start();
        Map<String, View> markers = markers();
        // Five markers, of which only uids 1, 2, 3 and 5 are checked by icon.
        assertEquals(5, markers.size());
        assertEquals(R.drawable.pin, icon(markers.get("1")));
        assertEquals(R.drawable.pin, icon(markers.get("2")));
        assertEquals(R.drawable.pin_pay, icon(markers.get("3")));
        assertEquals(R.drawable.pin_pay, icon(markers.get("5")));

        View window = tap("3");
        assertEquals("Trinity Suburb", ((TextView) window.findViewById(R.id.popup_name)).getText().toString());
        // The name appears at once while the picture is still being fetched.
        assertNull(picture(window));
        // The info window is looked up afresh on each check rather than reusing window.
        HostApplication.waitFor(() -> picture(map.getInfoWindow()) != null);
        map.getInfoWindow().performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("uid"));
    }

    /** A premium user sees every place with the plain pin. */
    @Test
    public void premiumSeesOnlyPins() {
        // Written before start so the start-up check reads it when the app launches.
        new Storage().writePremium();
        start();
        for (View marker : markers().values()) {
            assertEquals(R.drawable.pin, icon(marker));
        }
    }

    /** Zoom stays within 5..18; the centre button goes to a fix in the map, warns outside it, toasts without a fix. */
    @Test
    public void zoomAndCentreButton() {
        start();
        assertEquals(16, map.getCameraPosition().zoom, 0);
        map.moveCamera(CameraUpdateFactory.zoomTo(18.5f));
        // Asking for 18.5 must end below 18, and asking for 4.5 must end at exactly 5.
        assertTrue(map.getCameraPosition().zoom < 18);
        map.moveCamera(CameraUpdateFactory.zoomTo(4.5f));
        assertEquals(5, map.getCameraPosition().zoom, 0);

        View centre = main.getFragmentManager().findFragmentByTag(MainActivity.GOOGLE_MAP_TAG)
                .getView().findViewById(R.id.center_button);
        centre.performClick();
        assertEquals(new LatLng(53.9045, 27.5615), map.getCameraPosition().target);
        // The centre button moves the camera to the fix at zoom 14 without any dialog.
        assertEquals(14, map.getCameraPosition().zoom, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // This point lies outside minskZoneBounds in Values, though inside minskFullBounds; the
        // camera must stay put while an alert shows the out-of-map message.
        HostApplication.fix(53.95, 27.65);
        centre.performClick();
        assertEquals(new LatLng(53.9045, 27.5615), map.getCameraPosition().target);
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_textview_short_message);
        assertEquals(main.getString(R.string.out_of_map_message), message.getText().toString());
        // Waits for the alert to close on its own.
        HostApplication.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());

        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off and no network fix ever set here, GPSTracker finds no position, so the
        // button only shows a toast.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        centre.performClick();
        assertEquals("Место не определено", ShadowToast.getTextOfLatestToast());
    }

    /** With downloaded places the popup picture is read from the local file. */
    @Test
    public void loadedPlaceShowsLocalPicture() throws Exception {
        start();
        File image = new File(main.getFilesDir(), "place1.png");
        // Files.copy fails if a file of that name already exists in the files dir.
        Files.copy(new File("stubs/content/images/place1.png").toPath(), image.toPath());
        // Sets loaded and points place 1's image at the copy, expecting the popup to read the
        // picture from that file.
        Values.loaded = true;
        PlaceManager.getInstance().getPlaceByUID("1").image = "file://" + image.getPath();
        Bitmap picture = picture(tap("1"));
        // 120 by 80 pixels is the size of that stub picture.
        assertEquals(120, picture.getWidth());
        assertEquals(80, picture.getHeight());
    }
}
