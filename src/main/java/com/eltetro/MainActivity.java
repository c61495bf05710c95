/*
 * Hosts the three main screens (map, objects, settings) in one container under a left sliding
 * menu. Each screen is added once and then switched by hiding and showing, so its state survives a
 * switch. Menu button listeners clear every selection, select their own button, and call
 * showFragment. showFragment keeps currentFragment, the field that back handling, purchase results
 * and download callbacks rely on. Back closes a map popup first, then opens the menu. After that
 * it either sends the task to the background while a download runs or asks to exit. Download
 * progress and completion reach the settings screen only while it is current.
 */
package com.eltetro;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.eltetro.dialogs.AlertDialogExitMessage;
import com.eltetro.factory.AbstractFragmentsFactory;
import com.eltetro.fragments.GoogleMapFragment;
import com.eltetro.fragments.MapFragment;
import com.eltetro.fragments.ObjectsFragment;
import com.eltetro.fragments.SettingsFragment;
import com.eltetro.handlers.DownloadHandler;
import com.eltetro.storage.Storage;
import com.eltetro.values.Values;
import com.eltetro.views.MenuButton;
import com.eltetro.views.SearchMenuPanel;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements DownloadHandler {

	public static final String GOOGLE_MAP_TAG = "gmap";
	public static final String OBJECTS_TAG = "objects";
	public static final String SETTINGS_TAG = "settings";

	/**
	 * Every menu listener calls this onClick first, so all three buttons are deselected before the
	 * subclass selects its own. That leaves exactly one selected.
	 */
	abstract class MenuClickListener implements View.OnClickListener {

		protected AbstractFragmentsFactory fragmentsFactory;

		public MenuClickListener(AbstractFragmentsFactory fragmentsFactory) {
			this.fragmentsFactory = fragmentsFactory;
		}

		@Override
		public void onClick(View v) {
			MainActivity.this.disselectAll();
		}
	}

	public class ButtonMapClickListener extends MenuClickListener {

		public ButtonMapClickListener(AbstractFragmentsFactory fragmentsFactory) {
			super(fragmentsFactory);

		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			// TOUCHMODE_NONE stops swipes on the content from opening the menu, so drags reach the
			// map. The other screens restore full-screen swiping.
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			MainActivity.this.mapButton.setSelected(true);
			MainActivity.this
					.showFragment(googleMapFragment, GOOGLE_MAP_TAG);
			// Called after the map is shown so it can check whether its data needs updating.
			googleMapFragment.checkUpdateNeed();
		}
	}

	public class ButtonObjectsClickListener extends MenuClickListener {

		public ButtonObjectsClickListener(
				AbstractFragmentsFactory fragmentsFactory) {
			super(fragmentsFactory);
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			MainActivity.this.objectsButton.setSelected(true);
			MainActivity.this
					.showFragment(objectsFragment, OBJECTS_TAG);
			MixpanelAPI mixpanel = MixpanelAPI.getInstance(
					ElteTroApplication.getSharedContext(),
					"YOUR_MIXPANEL_TOKEN");
			JSONObject props = new JSONObject();
			try {
				props.put("wached", "true");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Registers a super property, tracks the viewing event and flushes at once, so the
			// event is sent without waiting for the batch timer.
			mixpanel.registerSuperProperties(props);
			mixpanel.track("Object is watched", null);
			mixpanel.flush();
		}
	}

	public class ButtonSettingsClickListener extends MenuClickListener {

		public ButtonSettingsClickListener(
				AbstractFragmentsFactory fragmentsFactory) {
			super(fragmentsFactory);
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			MainActivity.this.settingsButton.setSelected(true);
			MainActivity.this.showFragment(settingsFragment,
					SETTINGS_TAG);
		}
	}

	SlidingMenu menu;
	ArrayList<String> listTag;

	private ObjectsFragment objectsFragment = new ObjectsFragment();
	private GoogleMapFragment googleMapFragment = new GoogleMapFragment();
	private Fragment settingsFragment = new SettingsFragment();

	private MenuButton mapButton;
	private MenuButton objectsButton;
	private MenuButton settingsButton;

	private Fragment currentFragment;
	private AbstractFragmentsFactory factory;
	private FragmentTransaction fragmentTransaction;

	/**
	 * -1 means no back stack entry has been recorded; showFragment pops to it only when it is 0 or
	 * above.
	 */
	private int stateID = -1;

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		EasyTracker.getInstance(this).activityStop(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		listTag = new ArrayList<String>();

		listTag.add(GOOGLE_MAP_TAG);
		listTag.add(OBJECTS_TAG);
		listTag.add(SETTINGS_TAG);

		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);

		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		menu.setMenu(R.layout.menu);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// All three fragments are added hidden in one transaction put on the back stack. Its
		// commit id is stored so showFragment can pop back to this entry without undoing the adds,
		// because the flags argument is 0 and not inclusive.
		fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.frame_container, objectsFragment,
				OBJECTS_TAG);
		fragmentTransaction.hide(objectsFragment);
		fragmentTransaction.add(R.id.frame_container, googleMapFragment,
				GOOGLE_MAP_TAG);
		fragmentTransaction.hide(googleMapFragment);
		fragmentTransaction.add(R.id.frame_container, settingsFragment,
				SETTINGS_TAG);
		fragmentTransaction.hide(settingsFragment);
		fragmentTransaction.addToBackStack(null);
		stateID = fragmentTransaction.commit();

		// currentFragment is still null here, so nothing is hidden and only the map is shown.
		// showFragment then records it as current.
		showFragment(googleMapFragment, OBJECTS_TAG);
		currentFragment = googleMapFragment;

		// Starts in map mode, matching the map button selected below.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		mapButton = (MenuButton) menu.findViewById(R.id.map_button);
		objectsButton = (MenuButton) menu.findViewById(R.id.objects_button);
		settingsButton = (MenuButton) menu.findViewById(R.id.settings_button);

		mapButton.setSelected(true);

		mapButton.setOnClickListener(new ButtonMapClickListener(factory));
		objectsButton.setOnClickListener(new ButtonObjectsClickListener(
				factory));
		settingsButton.setOnClickListener(new ButtonSettingsClickListener(
				factory));

		FrameLayout menuButton = (FrameLayout) findViewById(R.id.menu_activate_button);
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu.toggle();

			}
		});
		// Hides the keyboard whenever the menu opens, using the objects screen's search field as
		// the window token source.
		menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(objectsFragment.getSearchEdit()
						.getWindowToken(), 0);

			}
		});

		SearchMenuPanel searchPanel = (SearchMenuPanel) findViewById(R.id.searchMenuPanel);

		// Tapping the search panel switches to the objects screen and moves focus into its search
		// field with the input manager.
		searchPanel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showFragment(objectsFragment, OBJECTS_TAG);

				InputMethodManager imm = (InputMethodManager) MainActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				objectsFragment.setSearchFocus(imm);

			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * First pops the back stack back to the initial add entry. It then hides the previous
	 * fragment, shows the new one, and closes the menu with animation if it is open. For example,
	 * map to settings hides the map, shows settings and sets currentFragment to settings.
	 */
	private void showFragment(Fragment newF, String fTag) {

		if (stateID >= 0) {
			getFragmentManager().popBackStackImmediate(stateID, 0);
		}
		fragmentTransaction = getFragmentManager().beginTransaction();
		if (currentFragment != null)
			fragmentTransaction.hide(currentFragment);
		fragmentTransaction.show(newF);
		fragmentTransaction.commit();
		currentFragment = newF;

		if (menu.isMenuShowing()) {
			menu.toggle(true);
		}

	}

	private void disselectAll() {
		objectsButton.setSelected(false);
		mapButton.setSelected(false);
		settingsButton.setSelected(false);
	}

	@Override
	public void onBackPressed() {

		boolean closedFrame = false;

		// Only a MapFragment can consume back; hidePopup returns true when it closed a popup,
		// which ends handling here.
		if (currentFragment instanceof MapFragment) {
			closedFrame = ((MapFragment) currentFragment).hidePopup();
		}

		if (!closedFrame) {
			if (!menu.isMenuShowing()) {
				menu.toggle();
			} else {
				// While any download is running, the task goes to the background instead of
				// offering exit, so the download keeps its process.
				if (Values.loadingNow || Values.mapLoadingNow) {
					moveTaskToBack(true);

				} else {

					AlertDialogExitMessage Edialog = new AlertDialogExitMessage();
					Edialog.showMessage(this);

				}
			}
		}

	}

	/**
	 * Runs the default Activity back behavior that the onBackPressed override replaces.
	 */
	public void exit() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK, a purchase JSON with a productId sets premium in memory, persists it
		// through Storage, and refreshes the settings screen if it is showing. A parse error or
		// missing productId leaves premium unchanged. Any other result code shows a short error
		// toast.
		if (requestCode == 1001) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			if (resultCode == RESULT_OK) {

				try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					Values.premium = true;

					Storage storage = new Storage();
					storage.writePremium();
					if (currentFragment instanceof SettingsFragment) {
						((SettingsFragment) currentFragment)
								.purchaseComplite();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast toast = Toast.makeText(ElteTroApplication
						.getSharedContext(),
						"Ошибка транзакции",
						Toast.LENGTH_SHORT);

				toast.show();
			}
		}
	}

	@Override
	public void downloadComplite() {

		// Download callbacks only reach the settings screen while it is current; otherwise they
		// are dropped.
		if (currentFragment instanceof SettingsFragment) {
			((SettingsFragment) currentFragment).createView();
		}

	}

	@Override
	public void downloadProgress(int percents) {

		if (currentFragment instanceof SettingsFragment) {
			((SettingsFragment) currentFragment).setPercents(percents);
		}

	}

}
