/*
 * Tests TextActivity, the place screen, for free and paid places: text and pictures, the audio
 * player under ShadowMediaPlayer, the buy shade, the rate dialog and the player's time helpers.
 * place launches the app once per test with English saved and returns the first place of the
 * wanted kind. open then builds TextActivity for that place through the "uid" extra. listen moves
 * the main looper clock forward, so labels and progress reflect simulated seconds of playback.
 */
package com.eltetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltetro.dialogs.AlertDialogRateMessage;
import com.eltetro.manager.PlaceManager;
import com.eltetro.model.Showplace;
import com.eltetro.utils.Utilities;
import com.eltetro.views.InsideDialog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaceScreenTest {
    private MainActivity main;

    private Showplace place(boolean free) {
        // Launches only on the first call; later calls reuse the loaded place list.
        if (main == null) {
            ElteTroApplication.getSharedContext().getSharedPreferences("eltetro", Context.MODE_PRIVATE)
                    .edit().putString("lang", "en").commit();
            main = HostApplication.follow(HostApplication.launch(), MainActivity.class);
        }
        for (Showplace place : PlaceManager.getInstance().placeList) {
            if (place.free == free) {
                return place;
            }
        }
        // Reached only when no loaded place has the wanted free flag.
        throw new AssertionError();
    }

    private ActivityController<TextActivity> open(Showplace place) {
        Intent intent = new Intent(main, TextActivity.class).putExtra("uid", place.uid);
        // setup takes the screen through create, start and resume.
        return Robolectric.buildActivity(TextActivity.class, intent).setup();
    }

    private static String text(ActivityController<TextActivity> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    private static void started(ActivityController<TextActivity> screen) {
        ImageView button = screen.get().findViewById(R.id.play_stop_button);
        // Playback counts as started once the play/stop button shows the stop drawable.
        HostApplication.waitFor(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.audioplayer_btn_stop);
    }

    private static void listen(double seconds) {
        // Fractions become whole milliseconds, e.g. 60.5 gives 60500.
        ShadowLooper.idleMainLooper((long) (seconds * 1000), TimeUnit.MILLISECONDS);
    }

    /** J7: a free place shows its text and picture and plays its sound with pause and play again. */
    @Test
    public void freePlaceShowsTextPictureAndPlaysSound() {
        Showplace place = place(true);
        ActivityController<TextActivity> screen = open(place);
        TextActivity activity = screen.get();
        assertEquals(place.name, text(screen, R.id.place_name));
        assertEquals(place.text, text(screen, R.id.place_description));
        // A free place gives an image pager with one page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.image_pager)).getAdapter().getCount());
        activity.findViewById(R.id.place_image).performClick();
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture instanceof InsideDialog && picture.isShowing());
        // An ACTION_UP touch closes the picture dialog.
        picture.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(picture.isShowing());

        SeekBar bar = activity.findViewById(R.id.songProgressBar);
        started(screen);
        // Half a second past a minute, so the current label has reached 1:00; with a 4:00 sound
        // that is 60/240 = 25 %.
        listen(60.5);
        assertEquals("4:00", text(screen, R.id.songTotalDurationLabel));
        assertEquals("1:00", text(screen, R.id.songCurrentDurationLabel));
        assertEquals(25, bar.getProgress());
        activity.findViewById(R.id.play_stop_button).performClick();
        // While paused, 30 s pass but the position stays at 1:00.
        listen(30);
        assertEquals("1:00", text(screen, R.id.songCurrentDurationLabel));
        activity.findViewById(R.id.play_stop_button).performClick();
        listen(60);
        // After 60 more seconds of playback, 1:00 + 1:00 = 2:00, which is 120/240 = 50 %.
        assertEquals("2:00", text(screen, R.id.songCurrentDurationLabel));
        assertEquals(50, bar.getProgress());
        screen.pause().stop().destroy();
    }

    /** J7: a paid place shows the annotation and a shade over the player that asks the store to buy. */
    @Test
    public void paidPlaceShowsAnnotationAndShadeLeadingToBuy() {
        Showplace place = place(false);
        ActivityController<TextActivity> screen = open(place);
        TextActivity activity = screen.get();
        assertEquals(place.annotation, text(screen, R.id.place_description));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shadow_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_relat_buy).getVisibility());
        activity.findViewById(R.id.play_stop_button).performClick();
        listen(10);
        // For a paid place, play leaves the position at the start.
        assertEquals("0:00", text(screen, R.id.songCurrentDurationLabel));
        activity.findViewById(R.id.shadow_layout_click).performClick();
        // 1001 is the request code the purchase flow starts with, as in the Settings tests.
        assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
    }

    /** Rate dialog: comes after more than 180 s of listening in all; Skip stops it, Rate opens the store. */
    @Test
    public void rateDialogAfterThreeMinutesOfListening() {
        Showplace place = place(true);
        ActivityController<TextActivity> screen = open(place);
        started(screen);
        // 100 s on this screen plus 90 s on the next make 190 s, past 180 s, yet no dialog shows
        // during the second screen.
        listen(100);
        screen.pause().stop().destroy();

        ActivityController<TextActivity> second = open(place);
        started(second);
        listen(90);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        second.pause().stop().destroy();

        ActivityController<TextActivity> third = open(place);
        // The third screen does not wait for playback; the dialog appears between 9 and 10 s after
        // it opens.
        listen(9);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        listen(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button is Skip; after it, no dialog may come by itself again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        third.pause().stop().destroy();
        // Clears the latest-dialog record, so the null check below sees only the fourth screen.
        ShadowAlertDialog.reset();

        ActivityController<TextActivity> fourth = open(place);
        listen(20);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Shown directly to test the Rate button, because Skip stopped the dialog from coming by
        // itself.
        new AlertDialogRateMessage(fourth.get()).showMessage();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(fourth.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate opens the app's store page with ACTION_VIEW.
        assertEquals("https://play.google.com/store/apps/details?id=com.eltetro", store.getDataString());
    }

    /** A screen with no place, and a sound that can't be prepared, leave the player off. */
    @Test
    public void noPlaceOrBadSoundKeepsPlayerOff() {
        Showplace place = place(true);
        // A screen built with no "uid" extra must survive a tap on its picture.
        Robolectric.buildActivity(TextActivity.class).setup().get().findViewById(R.id.place_image).performClick();
        // Preparing this sound's data source will now throw IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(place.sound.src), new IOException());
        ActivityController<TextActivity> screen = open(place);
        boolean[] prepared = {false};
        // SERIAL_EXECUTOR runs tasks one at a time in order, so once this marker has run, every
        // task queued on it earlier has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> prepared[0] = true);
        HostApplication.waitFor(() -> prepared[0]);
        ImageView button = screen.get().findViewById(R.id.play_stop_button);
        button.performClick();
        // With preparation failed, tapping play leaves the play drawable in place.
        assertEquals(R.drawable.audioplayer_btn_play, shadowOf(button.getDrawable()).getCreatedFromResId());
        screen.pause().stop().destroy();
    }

    /** Timer and percentage rules of the player. */
    @Test
    public void timerAndPercentageRules() {
        Utilities utils = new Utilities();
        // Only whole seconds count: 999 ms gives 0:00, and hours appear only from 3,600,000 ms.
        assertEquals("0:00", utils.milliSecondsToTimer(999));
        assertEquals("1:01", utils.milliSecondsToTimer(61000));
        assertEquals("59:59", utils.milliSecondsToTimer(3599999));
        assertEquals("1:00:00", utils.milliSecondsToTimer(3600000));
        assertEquals("1:01:01", utils.milliSecondsToTimer(3661000));
        // A zero total gives 0 instead of dividing by zero.
        assertEquals(0, utils.getProgressPercentage(5000, 0));
        assertEquals(25, utils.getProgressPercentage(60000, 240000));
        assertEquals(100, utils.getProgressPercentage(240000, 240000));
        // Progress back to time: 50 % of 240,000 is 120,000 ms.
        assertEquals(120000, utils.progressToTimer(50, 240000));
        // 99 × 30,000,000 is 2,970,000,000, above the int maximum of 2,147,483,647, so 29,700,000
        // comes out only if that product is not computed in int.
        assertEquals(29700000, utils.progressToTimer(99, 30000000));
    }
}
