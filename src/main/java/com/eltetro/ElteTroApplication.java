/*
 * Sets up process-wide state when the app starts. It configures the shared ImageLoader with memory
 * and disk caching, binds to the Play billing service, and keeps a static context and billing
 * interface for other classes. It also hands PlaceManager its context and builds the local map
 * file path. The billing interface is filled in asynchronously by the connection callback, so
 * getBillingService returns null until the service connects and again after it disconnects.
 */
package com.eltetro;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.eltetro.manager.PlaceManager;
import com.eltetro.values.Values;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ElteTroApplication extends Application {

	private static Context sharedContext;
	private static IInAppBillingService mService;

	@Override
	public void onCreate() {

		// Create global configuration and initialize ImageLoader with this
		// configuration
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true).build();

		// The memory cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes, and denying multiple
		// sizes keeps only one decoded size of each image in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCacheSize(10 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(defaultOptions).build();

		ImageLoader.getInstance().init(config);

		// Binding is asynchronous: mService stays null until onServiceConnected runs. setPackage
		// limits the intent to the Play Store package.
		bindService(new Intent(
				"com.android.vending.billing.InAppBillingService.BIND")
				.setPackage("com.android.vending"),
				mServiceConn, Context.BIND_AUTO_CREATE);

		// Static getters return null if they are read before this onCreate has run.
		sharedContext = this;
		PlaceManager.getInstance().context = this;
		// The path is the app's private files directory joined with the file name held in
		// Values.mapFileFromNet.
		Values.mapFileBigLocal = new File(getFilesDir(), Values.mapFileFromNet).getPath();
		super.onCreate();
	}

	public static Context getSharedContext() {
		return sharedContext;
	}

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("mServiceConn", "onServiceDisconnected");
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("mServiceConn", "onServiceConnected");
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	public static IInAppBillingService getBillingService() {
		return mService;
	}

}
