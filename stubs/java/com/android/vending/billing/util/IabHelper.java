// Stand-in for the in-app billing sample's IabHelper (TrivialDrive), which Maven Central does not serve here.
package com.android.vending.billing.util;

public class IabHelper {
}
