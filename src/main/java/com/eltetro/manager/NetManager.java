/*
 * Connectivity check through the platform ConnectivityManager. isOnline is static, so the
 * singleton instance is not needed to call it.
 */
package com.eltetro.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eltetro.ElteTroApplication;

public class NetManager {
    private static volatile NetManager instance;

    private NetManager() {

    }

    public static NetManager getInstance() {
        NetManager localInstance = instance;
        if (localInstance == null) {
            synchronized (NetManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new NetManager();
                }
            }
        }
        return localInstance;
    }

    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)ElteTroApplication.getSharedContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null and so false, and a network that is still connecting
        // already counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
