/*
 * Shows the language picker that LogoActivity opens when no language has been saved yet. Each of
 * the three buttons passes a language tag to localeChoosed. That method saves the tag under "lang"
 * in the "eltetro" preferences, which is where LogoActivity looks on later launches. It then
 * applies the locale, loads places through PlaceManager behind a progress dialog, and opens
 * MainActivity once loading completes. Purchase results with request code 1001 are only parsed and
 * logged here.
 */
package com.eltetro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.eltetro.manager.PlaceManager;
import com.eltetro.utils.OperationResult;
import com.eltetro.views.GlamProgressDialog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleActivity extends BaseActivity {

	private Activity activity;
	private View buttonEnglish;
	private View buttonRussian;
	private View buttonBelrussian;
	private GlamProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locale);

		activity = this;
		progressDialog = new GlamProgressDialog(activity);

		buttonEnglish = findViewById(R.id.choose_english);
		buttonRussian = findViewById(R.id.choose_russian);
		buttonBelrussian = findViewById(R.id.choose_berussian);

		buttonEnglish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				localeChoosed("en");
			}

		});

		buttonRussian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				localeChoosed("ru");

			}

		});

		buttonBelrussian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				localeChoosed("by");

			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Applies the locale right away and again in the load callback, just before MainActivity
	 * starts. So the first screen is built with the chosen language.
	 */
	private void localeChoosed(final String localeTag) {
		progressDialog.show();
		SharedPreferences sPref = getSharedPreferences("eltetro",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the tag is stored before places start loading. Any
		// non-empty value makes LogoActivity skip this screen next time.
		sPref.edit().putString("lang", localeTag).commit();
		// Set locale
		Locale locale = new Locale(localeTag);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		PlaceManager placeManager = PlaceManager.getInstance();
		placeManager.getPlaces(new OperationResult() {

			@Override
			public void completitionHandler(Object obj) {
				progressDialog.dismiss();
				// Set locale
				Locale locale = new Locale(localeTag);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());

				// This activity is not finished, so it stays below MainActivity in the task.
				Intent intent = new Intent(activity, MainActivity.class);
				startActivity(intent);

			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only results with request code 1001 are read. On RESULT_OK the purchase JSON's productId
		// is used as the log tag, and a parse error is just printed.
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

}
