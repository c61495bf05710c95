// Stand-in for Google Play services (play-services-basement), which Maven Central does not serve here.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
