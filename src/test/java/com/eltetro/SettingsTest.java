/*
 * Drives the Settings screen and the place screen's buy and download rows under Robolectric. start
 * sets the Wi-Fi state, the location, English and the saved premium flag, launches to MainActivity
 * and opens Settings through the menu. Purchase results are given by calling onActivityResult with
 * request code 1001 directly. Downloads are awaited through the static Values flags loaded,
 * loadingNow and mapLoadingNow, which the app and these tests share. texts records every label a
 * button shows, so progress values that passed can be checked afterwards.
 */
package com.eltetro;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.net.NetworkInfo.DetailedState.CONNECTED;
import static android.net.NetworkInfo.DetailedState.DISCONNECTED;
import static com.eltetro.HostApplication.follow;
import static com.eltetro.HostApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.StoreStandIn;
import com.eltetro.handlers.DownloadHandler;
import com.eltetro.manager.MapManager;
import com.eltetro.manager.PlaceManager;
import com.eltetro.model.ImageInGal;
import com.eltetro.model.Showplace;
import com.eltetro.values.Values;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static MainActivity start(boolean premium, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) ElteTroApplication.getSharedContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The tests rely on this state: on Wi-Fi a purchase loads files at once, and without it a
        // download asks first.
        shadowOf(cm).setNetworkInfo(TYPE_WIFI,
                ShadowNetworkInfo.newInstance(wifi ? CONNECTED : DISCONNECTED, TYPE_WIFI, 0, true, wifi));
        HostApplication.fix(53.9045, 27.5615);
        ElteTroApplication.getSharedContext().getSharedPreferences("eltetro", Context.MODE_PRIVATE)
                .edit().putString("lang", "en").putBoolean("premium", premium).commit();
        MainActivity main = follow(HostApplication.launch(), MainActivity.class);
        main.findViewById(R.id.menu_activate_button).performClick();
        main.findViewById(R.id.settings_button).performClick();
        waitFor(() -> true);
        return main;
    }

    private static List<String> texts(Button button) {
        // Each afterTextChanged appends the button's new text, so passing percent labels are kept
        // in order.
        List<String> seen = new ArrayList<>();
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) {
                seen.add(s.toString());
            }
        });
        return seen;
    }

    private static Button button(MainActivity main, int id) {
        return (Button) main.findViewById(id);
    }

    /** J8: Buy asks the store; a cancel shows the error, a purchase saves premium and loads files on Wi-Fi. */
    @Test
    public void purchase() {
        MainActivity main = start(false, true);
        button(main, R.id.button_buy).performClick();
        // Buy starts the store purchase flow with request code 1001, the same code the results
        // below use.
        assertEquals(1001, shadowOf(main).getLastIntentSenderRequest().requestCode);
        assertEquals(StoreStandIn.ACTION_PURCHASE, shadowOf(main).getNextStartedActivity().getAction());

        // A cancelled result shows the transaction-error toast and leaves premium off.
        main.onActivityResult(1001, RESULT_CANCELED, new Intent());
        assertEquals("Ошибка транзакции", ShadowToast.getTextOfLatestToast());
        assertFalse(Values.premium);

        // The purchase data names the premium product; with Wi-Fi on, loading starts straight
        // away.
        main.onActivityResult(1001, RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"premium\"}"));
        assertTrue(Values.premium && Values.loadingNow);
        waitFor(() -> Values.loaded && !Values.loadingNow);
        assertEquals(View.GONE, button(main, R.id.button_buy).getVisibility());

        // Cleared only in memory; the next launch restores it from the saved preference.
        Values.premium = false;
        follow(HostApplication.launch(), MainActivity.class);
        assertTrue(Values.premium);
    }

    /** J9: without Wi-Fi the download asks first; Yes loads files with progress; the next start reads the database. */
    @Test
    public void downloadPlaceFiles() {
        MainActivity main = start(true, false);
        Button download = button(main, R.id.button_download);
        download.performClick();
        // The negative button declines the no-Wi-Fi question, so nothing loads.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(Values.loadingNow);

        List<String> seen = texts(download);
        download.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> Values.loaded && !Values.loadingNow);
        // The button's progress must have passed through both 0% and 100%.
        assertTrue(seen.contains("0%") && seen.contains("100%"));
        assertTrue(download.isSelected());

        // Clears the in-memory state, so the next launch has to read the places back from local
        // storage.
        PlaceManager.getInstance().placeList.clear();
        Values.loaded = false;
        follow(HostApplication.launch(), MainActivity.class);
        assertTrue(Values.loaded);
        List<Showplace> places = PlaceManager.getInstance().placeList;
        assertEquals(5, places.size());
        for (Showplace place : places) {
            assertTrue(place.image.startsWith("file://"));
            assertTrue(new File(place.sound.src).isFile());
        }
    }

    /** J10: the map button shows the size, then percent below 100, then the plain label once the map is loaded. */
    @Test
    public void downloadOfflineMap() {
        MainActivity main = start(false, false);
        Button map = button(main, R.id.download_map);
        // Before loading, the label shows the map's size, 184.0 KB here.
        assertEquals("Offline map 184.0 KB", map.getText().toString());
        List<String> seen = texts(map);
        map.performClick();
        waitFor(() -> !Values.mapLoadingNow);
        // Map progress goes up to 99% but never shows 100%; when it is done the plain label
        // returns.
        assertTrue(seen.contains("0%") && seen.contains("99%") && !seen.contains("100%"));
        assertEquals("Offline map", map.getText().toString());
        assertTrue(map.isSelected() && Values.needUpdateMap && MapManager.getInstance().isMapLoaded());
    }

    /** J11: feedback opens a mail chooser to the address, Google Play the store page. */
    @Test
    public void links() {
        MainActivity main = start(false, false);
        button(main, R.id.button_feedback).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in the chooser's EXTRA_INTENT, and the recipient is the first
        // EXTRA_EMAIL entry.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("office@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        button(main, R.id.button_googleplay).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.eltetro", store.getDataString());
    }

    /** Premium hides Buy and shows the download button in Settings and the download row on a place. */
    @Test
    public void premiumBranches() {
        // The free case runs first, then premium, with a fresh launch on each pass.
        for (boolean premium : new boolean[] {false, true}) {
            MainActivity main = start(premium, false);
            assertEquals(premium ? View.GONE : View.VISIBLE, button(main, R.id.button_buy).getVisibility());
            assertEquals(premium ? View.VISIBLE : View.GONE, button(main, R.id.button_download).getVisibility());
            assertEquals(premium ? View.VISIBLE : View.GONE, placeDownloadRow());
        }
        // Loaded files hide the place's download row even with premium, which the last pass left
        // on.
        Values.loaded = true;
        assertEquals(View.GONE, placeDownloadRow());
    }

    /** J8 on a place: Buy asks the store; a cancel shows the error, a purchase saves premium and loads the files; the download row loads them again whole. */
    @Test
    public void placeScreenPurchase() {
        start(false, true);
        TextActivity text = place();
        text.findViewById(R.id.text_relat_buy).performClick();
        assertEquals(1001, shadowOf(text).getLastIntentSenderRequest().requestCode);
        text.onActivityResult(1001, RESULT_CANCELED, new Intent());
        assertEquals("Ошибка транзакции", ShadowToast.getTextOfLatestToast());

        text.onActivityResult(1001, RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"premium\"}"));
        assertTrue(Values.premium && Values.loadingNow);
        waitFor(() -> Values.loaded && !Values.loadingNow);

        View row = text.findViewById(R.id.text_relat_download);
        row.performClick();
        // The row loads everything again; the wait ends once it hides and loading has stopped.
        waitFor(() -> row.getVisibility() == View.GONE && !Values.loadingNow);
        for (Showplace place : PlaceManager.getInstance().placeList) {
            assertTrue(new File(place.image.substring(7)).length() > 0);
            for (ImageInGal image : place.gallery) {
                assertTrue(new File(image.img_url).length() > 0);
            }
            assertTrue(new File(place.sound.src).length() > 0);
        }
    }

    /** J9 on a place: without Wi-Fi the download row asks first, shows its percent and hides when done; a handler that registers when told stays. */
    @Test
    public void placeScreenDownloadRow() {
        start(true, false);
        TextActivity text = place();
        PlaceManager manager = PlaceManager.getInstance();
        // Adds itself back when told the download is complete, so after completion it should be
        // the only handler left.
        DownloadHandler again = new DownloadHandler() {
            public void downloadProgress(int progress) {}
            public void downloadComplite() {
                manager.addDownloadHandler(this);
            }
        };
        manager.addDownloadHandler(again);
        View row = text.findViewById(R.id.text_relat_download);
        row.performClick();
        // Positive accepts the no-Wi-Fi question here, where in Settings the negative button
        // declined it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> Values.loaded && row.getVisibility() == View.GONE);
        assertEquals("100%", ((TextView) text.findViewById(R.id.download_text)).getText().toString());
        // The handlers list is expected to be emptied on completion, keeping only the handler that
        // added itself back.
        assertEquals(List.of(again), manager.handlers);
    }

    private static TextActivity place() {
        // Opens the first loaded place, so a launch must already have filled placeList.
        Intent intent = new Intent(ElteTroApplication.getSharedContext(), TextActivity.class)
                .putExtra("uid", PlaceManager.getInstance().placeList.get(0).uid);
        return Robolectric.buildActivity(TextActivity.class, intent).setup().get();
    }

    private static int placeDownloadRow() {
        return place().findViewById(R.id.text_relat_download).getVisibility();
    }
}
