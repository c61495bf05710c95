/*
 * Runs one start of the app and writes what it shows to standard output: the class of the screen
 * reached, the text of each visible TextView in its view tree, and one line per loaded place. The
 * screen it waits for depends on whether a language was saved before the launch.
 */
package com.eltetro;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetro.manager.PlaceManager;
import com.eltetro.model.Showplace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric: gives a GPS fix in Minsk, starts LogoActivity and prints the
 * screen it reaches and its texts. With -Dlang=en|ru|by that language is saved first; otherwise
 * this is a first start.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        HostApplication.fix(53.9045, 27.5615);
        String lang = System.getProperty("lang", "");
        if (!lang.isEmpty()) {
            ElteTroApplication.getSharedContext().getSharedPreferences("eltetro", Context.MODE_PRIVATE)
                    .edit().putString("lang", lang).commit();
        }
        LogoActivity logo = HostApplication.launch();
        // A saved language skips the language choice, so the start should end on MainActivity;
        // with none saved it should end on LocaleActivity.
        Class<? extends Activity> expected = lang.isEmpty() ? LocaleActivity.class : MainActivity.class;
        Activity screen = HostApplication.follow(logo, expected);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        for (Showplace place : PlaceManager.getInstance().placeList) {
            // Each place prints its name, "(paid)" when it is not free, and its distance rounded
            // to whole metres, e.g. 341.6 prints as 342.
            System.out.println("  marker: " + place.name + (place.free ? "" : " (paid)") + ", " + Math.round(place.destin) + " m");
        }
    }

    /**
     * Walks the view tree depth first and prints only non-empty texts; an invisible or gone view
     * is skipped together with its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
