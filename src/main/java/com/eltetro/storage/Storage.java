/*
 * Reads and sets the premium flag in the app's "eltetro" preferences, which also hold the saved
 * language.
 */
package com.eltetro.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.eltetro.ElteTroApplication;

/**
 * Keeps the premium purchase in the "eltetro" preferences.
 */
public class Storage {
    private static final String PREMIUM = "premium";

    private SharedPreferences preferences() {
        return ElteTroApplication.getSharedContext().getSharedPreferences("eltetro", Context.MODE_PRIVATE);
    }

    public void writePremium() {
        // commit writes synchronously; nothing here ever clears the flag.
        preferences().edit().putBoolean(PREMIUM, true).commit();
    }

    public boolean readPremium() {
        return preferences().getBoolean(PREMIUM, false);
    }
}
