/*
 * Screen size and dp conversion from the application context's display metrics, the Wi-Fi state,
 * and formatting of byte counts and sound positions for a player's seek bar.
 */
package com.eltetro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.eltetro.ElteTroApplication;

import java.util.Locale;

public class Utilities {

    private static DisplayMetrics metrics() {
        return ElteTroApplication.getSharedContext().getResources().getDisplayMetrics();
    }

    public static int getHeight() {
        return metrics().heightPixels;
    }

    public static int getWidht() {
        return metrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        // Rounded to the nearest pixel, e.g. 10 dp at density 1.5 gives 15.
        return Math.round(dp * metrics().density);
    }

    /**
     * Whether text occurs anywhere in source.
     */
    public static boolean findString(String source, String text) {
        return source.contains(text);
    }

    public static boolean getWiFiState() {
        ConnectivityManager cm = (ConnectivityManager) ElteTroApplication.getSharedContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // False when the device reports no Wi-Fi network.
        return wifi != null && wifi.isConnected();
    }

    /**
     * For example 1536 gives "1.5 KB".
     */
    public static String humanReadableByteCount(int bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // exp counts how many times 1024 fits: 5000 bytes gives a log ratio of 1.23, so exp is 1,
        // 5000 / 1024 = 4.88 and the result is "4.9 KB"; the largest int reaches only exp 3, "G".
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, exp), "KMG".charAt(exp - 1));
    }

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour on.
     */
    public String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        // 3725000 ms gives 3725 s, hours 1, minutes 2 and seconds 5, so "1:02:05"; 65000 ms gives
        // "1:05".
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Percent of the track played, 0 for a track of no length.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        // 60000 of 240000 ms gives 25.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The position in milliseconds that a seek bar progress of 0 to 100 stands for.
     */
    public int progressToTimer(int progress, int totalDuration) {
        // The long product avoids int overflow on long tracks; 50 of 240000 ms gives 120000.
        return (int) ((long) progress * totalDuration / 100);
    }
}
