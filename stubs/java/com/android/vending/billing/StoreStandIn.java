// Stand-in for the Play Store's in-app billing service, which Maven Central does not serve here.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Answers like the store for a user who hasn't paid: getBuyIntent hands back a PendingIntent for
 * the store's buy screen. Nothing in here completes a purchase.
 */
public class StoreStandIn extends IInAppBillingService.Stub {
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    public static final String EXTRA_SKU = "sku";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    private final Context context;

    public StoreStandIn(Context context) {
        this.context = context;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle result = new Bundle();
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_SKU, sku);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_DEVELOPER_PAYLOAD, developerPayload);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        result.putParcelable("BUY_INTENT", pendingIntent);
        return result;
    }
}
