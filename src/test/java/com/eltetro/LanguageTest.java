/*
 * Checks under Robolectric that a first start stops at the language screen, and that picking
 * Belarusian there saves the code "by", loads place names in that language and switches the main
 * screen's resources.
 */
package com.eltetro;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.eltetro.manager.PlaceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    /** J2: choosing Belarusian saves it, loads the places in it and opens the main screen in it. */
    @Test
    public void choosingLanguageLoadsPlacesAndShowsMainScreenInIt() {
        // No language is saved before this launch, so the start is expected to stop at
        // LocaleActivity.
        LocaleActivity locale = HostApplication.follow(HostApplication.launch(), LocaleActivity.class);
        locale.findViewById(R.id.choose_berussian).performClick();
        MainActivity main = HostApplication.follow(locale, MainActivity.class);

        assertEquals("by", main.getSharedPreferences("eltetro", Context.MODE_PRIVATE).getString("lang", ""));
        assertEquals("Плошча Незалежнасці", PlaceManager.getInstance().getPlaceByUID("1").name);
        assertEquals("Пошук", main.getString(R.string.search));
    }
}
