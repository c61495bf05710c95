/*
 * Drives MainActivity under Robolectric after a launch with English saved and a location set, so
 * each start goes straight to the main screen. The tests cover the slide-out menu, the three
 * screen buttons and their fragments, the places list with its search field, and Back with its
 * exit dialog. Clicks go through click, which idles the main looper so work posted by a click runs
 * before the checks. Values.loadingNow is static state shared with the app, which the Back test
 * sets and then clears.
 */
package com.eltetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetro.model.Showplace;
import com.eltetro.values.Values;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set again by start before each test.
     */
    private MainActivity main;

    @Before
    public void start() {
        HostApplication.fix(53.9045, 27.5615);
        ElteTroApplication.getSharedContext().getSharedPreferences("eltetro", Context.MODE_PRIVATE)
                .edit().putString("lang", "en").commit();
        main = HostApplication.follow(HostApplication.launch(), MainActivity.class);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Runs posted work now, so menu and fragment changes are visible to the next assert.
        ShadowLooper.idleMainLooper();
    }

    private boolean shown(String tag) {
        // Throws NullPointerException if no fragment has that tag, so every tag passed here must
        // already be added.
        return main.getFragmentManager().findFragmentByTag(tag).isVisible();
    }

    /** J4: the menu button toggles the menu; each menu button shows its screen, selected alone; search focuses the list's field. */
    @Test
    public void menuAndSearch() {
        click(R.id.menu_activate_button);
        assertTrue(main.menu.isMenuShowing());
        click(R.id.menu_activate_button);
        assertFalse(main.menu.isMenuShowing());
        int[] buttons = {R.id.map_button, R.id.objects_button, R.id.settings_button};
        String[] tags = {MainActivity.GOOGLE_MAP_TAG, MainActivity.OBJECTS_TAG, MainActivity.SETTINGS_TAG};
        // Order 1, 2, 0 opens objects, then settings, then map, so the map is checked after
        // switching away from another screen.
        for (int i : new int[] {1, 2, 0}) {
            click(R.id.menu_activate_button);
            click(buttons[i]);
            assertFalse(main.menu.isMenuShowing());
            // Of the three buttons, only the one just clicked may be selected, and only its
            // fragment may be visible.
            for (int j = 0; j < 3; j++) {
                assertEquals(i == j, main.findViewById(buttons[j]).isSelected());
                assertEquals(i == j, shown(tags[j]));
            }
        }
        click(R.id.searchMenuPanel);
        // Advances the looper 100 ms so delayed work from the search tap runs before focus is
        // checked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(shown(MainActivity.OBJECTS_TAG));
        assertTrue(main.findViewById(R.id.search_text).hasFocus());
    }

    /** J5: rows show name, annotation and distance; search filters by name in any case; a tap opens that place. */
    @Test
    public void placesListAndSearch() {
        click(R.id.objects_button);
        ListView list = main.findViewById(R.id.objects_list_view);
        EditText search = main.findViewById(R.id.search_text);
        // The list fills asynchronously; five rows are expected from the loaded places.
        HostApplication.waitFor(() -> list.getAdapter().getCount() == 5);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Holy Spirit Cathedral", text(row, R.id.object_title));
        assertEquals("The white cathedral on the hill.", text(row, R.id.object_descr));
        // Distance shows in kilometres with two decimals, so about 340 m appears as 0.34.
        assertEquals("0.34 км", text(row, R.id.object_destin));
        ((Showplace) list.getAdapter().getItem(1)).destin = 0;
        // Row 0's view is passed back as the recycled view: a zero distance must empty the field
        // rather than keep the old text.
        assertEquals("", text(list.getAdapter().getView(1, row, list), R.id.object_destin));
        search.setText("iSLAND");
        // There is no idling here, so the filter must apply as soon as the text changes; matching
        // ignores case.
        assertEquals(1, list.getAdapter().getCount());
        search.setText("");
        assertEquals(5, list.getAdapter().getCount());
        search.setText("TRINITY");
        // Runs posted work after the last filter, so the item click lands on the filtered first
        // row.
        ShadowLooper.idleMainLooper();
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), next.getComponent().getClassName());
        // The tapped place reaches TextActivity as the "uid" extra.
        assertEquals("3", next.getStringExtra("uid"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** J4: Back opens the menu, then asks to exit (No stays, Yes finishes, no splash or language screen under it); during a download it moves the task back. */
    @Test
    public void back() throws Exception {
        main.onBackPressed();
        assertTrue(main.menu.isMenuShowing());
        main.onBackPressed();
        // The positive button carries the "No" label, so clicking it dismisses the dialog without
        // finishing.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
        // While a download runs, Back moves the task back and shows no new dialog, so the earlier
        // dialog stays the latest one.
        Values.loadingNow = true;
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertEquals(ask, ShadowDialog.getLatestDialog());
        // Cleared so the next Back asks again, since the flag is static and shared with the app.
        Values.loadingNow = false;
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(ask, exit);
        // The exit choice sits on the negative button.
        assertEquals("Yes", exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        // Both start screens must be declared with no history, so finishing main leaves neither of
        // them on the back stack.
        for (Class<?> screen : new Class<?>[] {LogoActivity.class, LocaleActivity.class}) {
            ActivityInfo info = main.getPackageManager().getActivityInfo(new ComponentName(main, screen), 0);
            assertTrue((info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
        }
    }
}
