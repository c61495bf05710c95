/*
 * Settings screen whose buttons start the paid place-file download, the offline map download, an
 * in-app purchase, a feedback email and the app's store page. onCreateView only inflates the
 * layout. onActivityCreated stores the view and the hosting MainActivity, then calls createView,
 * which finds the buttons and sets their visibility, labels and listeners from the global flags in
 * Values. The place download runs in PlaceManager with MainActivity registered as a
 * DownloadHandler, while map progress is written straight into the map button. The loadingNow and
 * mapLoadingNow flags outlive the view, so a rebuilt screen shows "0%" for a download still
 * running.
 */
package com.eltetro.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eltetro.ElteTroApplication;
import com.eltetro.MainActivity;
import com.eltetro.R;
import com.eltetro.manager.MapManager;
import com.eltetro.manager.PlaceManager;
import com.eltetro.results.DownloadResult;
import com.eltetro.utils.Utilities;
import com.eltetro.values.Values;

public class SettingsFragment extends Fragment {

    /**
     * Set to this in onCreateView so onActivityCreated can read the inflated view through
     * getView().
     */
    private Fragment currentFragment;
    private Button downloadButton;
    private Button mapButton;
    private Button buyButton;
    private Button marketButton;
    private Button feedbackButton;
    /**
     * Filled in onActivityCreated, not onCreateView, so createView and its button lookups work
     * only after the activity is created.
     */
    private View rootView;
    /**
     * The fragment must be hosted by MainActivity or this cast throws ClassCastException. It is
     * the DownloadHandler registered with PlaceManager and the activity that receives the purchase
     * result.
     */
    private MainActivity mainActivity;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local is separate from the rootView field, which stays null until
        // onActivityCreated.
        View rootView = inflater.inflate(R.layout.fragment_settings, null);
        currentFragment = this;

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView = currentFragment.getView();

        mainActivity = (MainActivity)getActivity();

        // Runs on every activity creation, so labels and listeners are rebuilt from the current
        // Values flags each time.
        createView();
    }

    public void createView () {

        downloadButton = (Button)rootView.findViewById(R.id.button_download);
        buyButton = (Button)rootView.findViewById(R.id.button_buy);
        marketButton = (Button)rootView.findViewById(R.id.button_googleplay);
        feedbackButton = (Button)rootView.findViewById(R.id.button_feedback);
        mapButton = (Button)rootView.findViewById(R.id.download_map);

        // Only premium users see the download button, and it is drawn selected once Values.loaded
        // is set.
        downloadButton.setVisibility(View.GONE);

        if (Values.premium) {
            downloadButton.setVisibility(View.VISIBLE);
            if (Values.loaded) {
                downloadButton.setSelected(true);
            }
            else {
                downloadButton.setSelected(false);
            }
        }

        // The label carries the total sound size from PlaceManager. With an empty place list or no
        // sounds the size is 0 and the plain label is used.
        if (PlaceManager.getInstance().getFilesSize() != 0) {
            String cost = Utilities.humanReadableByteCount(PlaceManager.getInstance().getFilesSize());
            downloadButton.setText(getResources().getString(R.string.load_files_text) + " " + cost);
        }
        else {
            downloadButton.setText(getResources().getString(R.string.load_files_text));
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startDownload();
            }
        });

        final MapManager mapManager = MapManager.getInstance();

        checkForDownloadedMap(mapManager);

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Ignores the click when the map file already opens or a map download is running.
                // The flag is set before the task starts, so a quick second tap cannot start
                // another LoadMapTask.
                if (!mapManager.isMapLoaded() && !Values.mapLoadingNow) {
                    mapButton.setText("0%");
                    Values.mapLoadingNow = true;
                    mapManager.downloadMap(new DownloadResult() {
                        @Override
                        public void publishDownloadProgress(int progress) {
                            int p = progress;
                            // Caps the shown value at 99, so a progress of 100 shows "99%". The
                            // full label only returns when publishResult calls
                            // checkForDownloadedMap.
                            if (p > 99) {
                                p = 99;
                            }
                            mapButton.setText(String.valueOf(p)+"%");
                            mapButton.invalidate();
                        }

                        @Override
                        public void publishResult(Object result) {
                            // On completion the label is recomputed from the file: if it now
                            // opens, the button is selected and shows the plain label, otherwise
                            // the size is shown again.
                            Values.needUpdateMap = true;
                            checkForDownloadedMap(mapManager);
                        }
                    });
                }
            }
        });

        if (Values.premium) {
            buyButton.setVisibility(View.GONE);
        }

        // A download begun before this view was built shows "0%" until a later progress update
        // replaces it.
        if (Values.loadingNow) {
            downloadButton.setText("0%");
        }
        if (Values.mapLoadingNow) {
            mapButton.setText("0%");
        }

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Premium is checked again at click time because the flag can change after the
                // button visibility was set.
                if (!Values.premium) {
                    Bundle buyIntentBundle = null;
                    try {
                        // Requests a buy intent from the billing service with API version 3, the
                        // product id in Values.premInApp, the "inapp" type and a fixed developer
                        // payload string.
                        buyIntentBundle = ElteTroApplication.getBillingService().getBuyIntent(3, mainActivity.getPackageName(),
                                Values.premInApp, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                        try {
                            // Started on the activity with request code 1001, so the purchase
                            // result arrives in MainActivity's onActivityResult. The three zeros
                            // are the flag mask, the flag values and the extra flags.
                            mainActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                                    1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                                    Integer.valueOf(0));
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    } catch (RemoteException e) {
                        // Billing and launch failures are only logged, and the user sees no
                        // message.
                        e.printStackTrace();
                    }
                }
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text ACTION_SEND with a fixed recipient and subject, shown through a
                // chooser so the user picks the mail app.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "office@feedback.example" });
                intent.putExtra(Intent.EXTRA_SUBJECT, "ElteTro");
                startActivity(Intent.createChooser(intent, ""));
            }
        });

        marketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=com.eltetro");
                // Opens the app's store listing with ACTION_VIEW in whatever app handles the link.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(browserIntent);
            }
        });
    }

    /**
     * Reads strings through the application context, which, unlike getResources(), does not need
     * the fragment attached; this matters because it also runs from the map download callback.
     * When the map is missing, the label gets the expected size from Values.mapSize.
     */
    private void checkForDownloadedMap(MapManager mapManager) {
        if (mapManager.isMapLoaded()) {
            mapButton.setSelected(true);
            mapButton.setText(ElteTroApplication.getSharedContext().getResources().getString(R.string.load_map_text));
        }
        else {
            mapButton.setText(ElteTroApplication.getSharedContext().getResources().getString(R.string.load_map_text) +
                    " " + Utilities.humanReadableByteCount(mapManager.getMapSize()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // While a place download runs, the activity is added again so progress keeps reaching it.
        // Handlers are kept in a plain list, so each added copy is notified separately.
        if (Values.loadingNow) {
           PlaceManager.getInstance().addDownloadHandler(mainActivity);
        }
    }

    /**
     * Called after a purchase: it repeats the onStart registration, then starts the place download
     * only on Wi-Fi. On another connection nothing starts, and the download button, which asks
     * first, remains the way to begin.
     */
    public void purchaseComplite() {
        onStart();
        startDownloadOnlyWiFi();
    }

    public void setPercents(int percents) {
        // The button is null until createView runs, so progress that arrives earlier is dropped.
        if (downloadButton != null) {
            downloadButton.setText(String.valueOf(percents)+ "%");
            downloadButton.invalidate();
        }
    }

    /**
     * Sets the flag and shows "0%" before the task starts. The empty DownloadResult means progress
     * reaches only the registered handlers, which PlaceManager drops when the download completes.
     */
    private void downloadFiles() {
        Values.loadingNow = true;
        downloadButton.setText("0%");
        PlaceManager placeManager = PlaceManager.getInstance();
        placeManager.addDownloadHandler(mainActivity);
        placeManager.downloadPlaces(new DownloadResult());
    }

    private void startDownloadOnlyWiFi() {
        // Does nothing without Wi-Fi or while a download runs, and shows no dialog.
        if (!Values.loadingNow) {
            if (Utilities.getWiFiState()) {
                downloadFiles();
            }
        }
    }

    private void startDownload() {
        // Only for premium users with nothing loaded and no download running. On Wi-Fi the
        // download starts at once; otherwise a yes/no dialog asks whether to download over the
        // current connection.
        if (Values.premium) {
            if (!Values.loaded && !Values.loadingNow) {
                if (Utilities.getWiFiState()) {
                    downloadFiles();
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.wifi_not_conn)).
                            setPositiveButton(getResources().getString(R.string.yes), dialogClickListener).
                            setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
                }
            }
        }
    }

    /**
     * Shared by both dialog buttons: Yes calls downloadFiles, No just closes the dialog.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    downloadFiles();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };
}
