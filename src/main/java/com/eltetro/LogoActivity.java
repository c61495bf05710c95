/*
 * Serves as the launch screen that decides where the user goes next. onCreate starts
 * MobileAppTracker, fetches the advertising ID on a background thread, identifies the user to
 * Mixpanel, and runs CheckTask. When CheckTask publishes its result, the saved "lang" preference
 * picks the route. If it is empty, LocaleActivity opens. Otherwise places are loaded through
 * PlaceManager, the saved locale is applied, and MainActivity starts. Analytics sessions follow
 * onStart/onStop, the tracker measures a session on every onResume, and Mixpanel is flushed in
 * onDestroy.
 */
package com.eltetro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;

import com.android.vending.billing.util.IabHelper;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.eltetro.async_task.CheckTask;
import com.eltetro.manager.PlaceManager;
import com.eltetro.results.BaseResult;
import com.eltetro.utils.OperationResult;
import com.eltetro.values.Values;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mobileapptracker.MobileAppTracker;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoActivity extends Activity {
	static final String TAG = "LogoActivity";
	IabHelper mHelper;
	private LogoActivity currentActivity;
	private MixpanelAPI mMixpanel;
	public MobileAppTracker mobileAppTracker = null;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);

		MobileAppTracker.init(getApplicationContext(), "your_advertiser_ID",
				"your_conversion_key");

		mobileAppTracker = MobileAppTracker.getInstance();

		// AdvertisingIdClient.getAdvertisingIdInfo blocks and may not run on the main thread, so
		// it runs on its own thread. If Play services fail or adInfo is null (hence the
		// NullPointerException in the catch), the tracker falls back to the Android ID.
		new Thread(new Runnable() {

			@Override
			public void run() {
				AdvertisingIdClient.Info adInfo;
				try {
					adInfo = AdvertisingIdClient
							.getAdvertisingIdInfo(getApplicationContext());
					mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(),
							adInfo.isLimitAdTrackingEnabled());
				} catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | NullPointerException e) {
					mobileAppTracker
							.setAndroidId(Settings.Secure.getString(
									getContentResolver(), Settings.Secure.ANDROID_ID));
				}

			}
		}).start();

		currentActivity = this;
		SharedPreferences sPref = getSharedPreferences("eltetro",
				Context.MODE_PRIVATE);
		// The empty-string default means no language has been chosen yet.
		final String localeTag = sPref.getString("lang", "");
		CheckTask checkTask = new CheckTask();
		// Runs once CheckTask finishes; the published object is ignored.
		checkTask.baseResult = new BaseResult() {

			@Override
			public void publishResult(Object obj) {
				if (localeTag.equals("")) {
					Intent intent = new Intent(currentActivity,
							LocaleActivity.class);
					startActivity(intent);
				} else {
					PlaceManager placeManager = PlaceManager.getInstance();
					// The locale is applied only after places have loaded, just before
					// MainActivity is created, so that screen uses the saved language.
					placeManager.getPlaces(new OperationResult() {

						@Override
						public void completitionHandler(Object obj) {
							// Set locale
							Locale locale = new Locale(localeTag);
							Locale.setDefault(locale);
							Configuration config = new Configuration();
							config.locale = locale;
							getBaseContext().getResources().updateConfiguration(
									config,
									getBaseContext().getResources()
											.getDisplayMetrics());

							Intent intent = new Intent(currentActivity,
									MainActivity.class);
							startActivity(intent);

						}

					});

				}

			}
		};
		checkTask.execute();

		// getDeviceId needs the phone-state permission and can return null. Its value becomes the
		// Mixpanel people identity.
		TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String USER_ID = mngr.getDeviceId();

		mMixpanel = MixpanelAPI.getInstance(
				ElteTroApplication.getSharedContext(), "YOUR_MIXPANEL_TOKEN");
		MixpanelAPI.People people = mMixpanel.getPeople();
		people.identify(USER_ID);
		// Records the premium flag as it stands when this activity is created.
		people.set("Premium", Values.premium);
		people.initPushHandling("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so each return to this screen reports another session.
		mobileAppTracker.setReferralSources(this);
		mobileAppTracker.measureSession();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Same handling as in LocaleActivity: only request code 1001 with RESULT_OK is parsed, and
		// the product id is only logged.
		if (requestCode == 1001) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					Log.d(sku, "OK");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sends queued Mixpanel events before the activity goes away.
		mMixpanel.flush();
	}

}
