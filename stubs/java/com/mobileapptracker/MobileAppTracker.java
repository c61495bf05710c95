// Stand-in for the MobileAppTracking (MAT) SDK, which Maven Central does not serve here.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public class MobileAppTracker {
    private static MobileAppTracker instance;

    private MobileAppTracker() {
    }

    public static synchronized void init(Context context, String advertiserId, String conversionKey) {
        if (instance == null) {
            instance = new MobileAppTracker();
        }
    }

    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    public void setGoogleAdvertisingId(String advertisingId, boolean isLATEnabled) {
    }

    public void setAndroidId(String androidId) {
    }

    public void setReferralSources(Activity activity) {
    }

    /**
     * Records nothing, unlike the SDK, which reports a session here.
     */
    public void measureSession() {
    }
}
