package com.eltetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eltetro.manager.PlaceManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** J1: a first start asks for the language; a start with a saved one loads places and opens the main screen. */
    @Test
    public void startGoesToLanguageChoiceThenToMainScreen() {
        Context context = ElteTroApplication.getSharedContext();
        HostApplication.follow(HostApplication.launch(), LocaleActivity.class);
        assertTrue(new File(context.getFilesDir(), "little_map.mbtiles").length() > 0);

        context.getSharedPreferences("eltetro", Context.MODE_PRIVATE).edit().putString("lang", "en").commit();
        HostApplication.follow(HostApplication.launch(), MainActivity.class);
        assertEquals(5, PlaceManager.getInstance().placeList.size());
    }
}
