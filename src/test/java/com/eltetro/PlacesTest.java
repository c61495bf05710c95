/*
 * Tests how the PlaceManager singleton loads places from the server: their fields and language,
 * distances from the location and their order, previews fetched in the background, and the case of
 * a server that can't be reached. getPlaces asks the manager for places, waits for the callback
 * and returns the first list it delivers. The tests therefore check what the manager hands to
 * callers, and read placeList only in the last test.
 */
package com.eltetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.eltetro.comparator.ShowplacesComparator;
import com.eltetro.manager.PlaceManager;
import com.eltetro.model.Showplace;
import com.eltetro.values.Values;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    private static List<Showplace> getPlaces() {
        List<List<Showplace>> result = new ArrayList<>();
        // The callback's list is cast to ArrayList, so any other list type would fail here.
        PlaceManager.getInstance().getPlaces(places -> result.add((ArrayList<Showplace>) places));
        HostApplication.waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    /** J3: places come from the server in the saved language, with their fields and distances from the fix. */
    @Test
    public void placesComeFromServerWithDistances() {
        ElteTroApplication.getSharedContext().getSharedPreferences("eltetro", Context.MODE_PRIVATE)
                .edit().putString("lang", "ru").commit();
        // The location is set to the square's own coordinates, so its distance should be within 1
        // m of 0.
        HostApplication.fix(53.8964, 27.5469);
        Showplace square = getPlaces().get(0);

        assertEquals("Площадь Независимости", square.name);
        assertEquals("Самая большая площадь города.", square.annotation);
        assertTrue(square.text.startsWith("На площади"));
        // Image, sound and gallery paths come back as full URLs under Values.serverUrl.
        assertEquals(Values.serverUrl + "images/place1.png", square.image);
        assertEquals(Values.serverUrl + "sounds/place1.wav", square.sound.src);
        assertEquals(8044, square.sound.size);
        assertEquals(Values.serverUrl + "images/place1_gallery.png", square.gallery.get(0).img_url);
        assertEquals(53.8964, square.lt, 1e-9);
        assertEquals(27.5469, square.lg, 1e-9);
        assertTrue(square.free);
        assertEquals(0, square.destin, 1);
    }

    /** Places are sorted nearest first from the fix; without a fix none gets a distance. */
    @Test
    public void distanceOrder() {
        HostApplication.fix(53.9312, 27.6461);
        List<Showplace> places = getPlaces();
        // From this location place 5 is nearest and place 1 farthest, about 7,580 m ± 50 away.
        assertEquals("5", places.get(0).uid);
        for (int i = 1; i < places.size(); i++) {
            assertTrue(places.get(i - 1).destin <= places.get(i).destin);
        }
        assertEquals("1", places.get(places.size() - 1).uid);
        assertEquals(7580, places.get(places.size() - 1).destin, 50);
        // Put out of order by hand, so ShowplacesComparator must move 0.2 ahead of 0.9.
        places.get(0).destin = 0.9f;
        places.get(1).destin = 0.2f;
        Collections.sort(places, new ShowplacesComparator());
        assertEquals(0.2f, places.get(0).destin, 0);

        // The shared list is emptied before fetching again with the location at 0, 0.
        PlaceManager.getInstance().placeList.clear();
        HostApplication.fix(0, 0);
        for (Showplace place : getPlaces()) {
            assertEquals(0, place.destin, 0);
        }
    }

    /** Previews are fetched in the background, one per place. */
    @Test
    public void previewsLoadInBackground() {
        List<Showplace> places = getPlaces();
        List<Object> result = new ArrayList<>();
        PlaceManager.getInstance().getPreviewImages(result::add);
        // Still empty right after the call, so previews arrive only after getPreviewImages
        // returns.
        assertTrue(result.isEmpty());
        HostApplication.waitFor(() -> !result.isEmpty());
        Map<String, Bitmap> previews = (Map<String, Bitmap>) result.get(0);
        // One bitmap per place, keyed by uid.
        assertEquals(places.size(), previews.size());
        assertNotNull(previews.get(places.get(0).uid));
    }

    /** A server that can't be reached still answers the caller, with no places. */
    @Test
    public void unreachableServerGivesNoPlaces() {
        // Nothing is expected to listen on port 1, so the request fails, yet the callback must
        // still be called with an empty list.
        Values.serverUrl = "http://localhost:1/";
        assertTrue(getPlaces().isEmpty());
        assertFalse(PlaceManager.getInstance().placeList.size() > 0);
    }
}
