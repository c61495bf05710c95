/*
 * Shows one place's detail screen: an image pager, its name and text, and an audio guide player,
 * along with buy and download-all controls. onStart binds the views and listeners and fills them
 * from the place found by the "uid" extra. It is also re-entered after a purchase and when a
 * download finishes, so the screen follows the new premium and loaded flags. Audio is prepared by
 * an AsyncTask that enables the play button only on success, and a 100 ms handler loop keeps the
 * seek bar and labels in step. The nested TrackTime counter sums listening seconds, which
 * onDestroy reports to Mixpanel and adds to a stored total that onResume checks before offering a
 * rating dialog.
 */
package com.eltetro;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.eltetro.dialogs.AlertDialogRateMessage;
import com.eltetro.handlers.DownloadHandler;
import com.eltetro.list_adapters.GalleryAdapter;
import com.eltetro.manager.PlaceManager;
import com.eltetro.model.ImageInGal;
import com.eltetro.model.Showplace;
import com.eltetro.results.DownloadResult;
import com.eltetro.storage.Storage;
import com.eltetro.utils.Utilities;
import com.eltetro.values.Values;
import com.eltetro.views.InsideDialog;
import com.eltetro.views.UbuntuLightTextView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the seek bar listener, the player's completion listener and a download handler for
 * PlaceManager, so all those callbacks land on this activity.
 */
public class TextActivity extends BaseActivity implements OnCompletionListener,OnSeekBarChangeListener,DownloadHandler{

	/**
	 * Looked up in onStart from the "uid" extra. It stays null when the extra is missing, and the
	 * later uses are guarded by null checks.
	 */
	private Showplace showplace=null;

	private MediaPlayer mediaPlayer;
	private ImageView playImage;
	private ImageView placeImage;
	private TextView placeName;
	private TextView placeDescription;

	private ImageLoader imageLoader;
	
	private ViewPager imagePager;
	private ScrollView scrollView;
	private CirclePageIndicator mIndicator;
	
	private Handler mHandler = new Handler();
	private Utilities utils;
	private SeekBar songProgressBar;
	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;

	/**
	 * Holds this activity so anonymous listeners and the task can pass it as a Context or listener
	 * without qualifying this.
	 */
	private TextActivity currentActivity;
	
	/**
	 * Set true only in PreparePlayerTask.onPostExecute after the source prepared. Until then the
	 * play button ignores taps.
	 */
	private boolean canPlay=false;
	
	private RelativeLayout downloadLayout;
	private RelativeLayout buyLayout;
	private UbuntuLightTextView downloadtext;
	
	public MixpanelAPI mixpanel;
	
	private  PlaceManager placeManager;

	private ImageView detailsImageView;
	public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
	public static final String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String PREFERENCES_NAME = "PreferencesHM";
	public static final String COUNT = "count";
	public static final String ALLOW_RATE_DIALOG = "allow";
	/**
	 * Static so the static TrackTime class can read and write the stored listening total. It is
	 * set in onCreate, so TrackTime.getTime relies on onCreate having run.
	 */
	private static SharedPreferences pref;
	/**
	 * Threshold in seconds, compared against the stored total that TrackTime.getTime accumulates
	 * in whole seconds.
	 */
	private long COUNT_SECONDS_SHOW = 180;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		// Created once per activity and released in onDestroy; every run of onStart reuses this
		// same player.
		mediaPlayer=new MediaPlayer();
		currentActivity=this;
		mixpanel =  MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);
        pref = ElteTroApplication.getSharedContext().getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
	}

	@Override
	public void onStop()
	{	  
		super.onStop();
		FlurryAgent.onEndSession(this);
	}


	@Override
	public void onStart()
	{		  
		super.onStart();		  
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");		  
		// All view lookup and wiring lives here, and downloadComplite and onActivityResult call
		// this method again. Each run therefore rebinds views and rebuilds listeners against the
		// current premium and loaded flags.
		placeManager=PlaceManager.getInstance();
		imageLoader=ImageLoader.getInstance();
		placeImage=(ImageView)currentActivity.findViewById(R.id.place_image);
		placeName=(TextView)currentActivity.findViewById(R.id.place_name);
		placeDescription=(TextView)currentActivity.findViewById(R.id.place_description);
		imagePager=(ViewPager) currentActivity.findViewById(R.id.image_pager);
		scrollView=(ScrollView)currentActivity.findViewById(R.id.scroll_place);
		buyLayout=(RelativeLayout)currentActivity.findViewById(R.id.text_relat_buy);
		downloadLayout=(RelativeLayout)currentActivity.findViewById(R.id.text_relat_download);
		downloadtext = (UbuntuLightTextView) currentActivity.findViewById(R.id.download_text);
		// If a download is already running, register for its progress callbacks so the label keeps
		// updating; it reads 0% until the first callback arrives.
		if (Values.loadingNow) {
			placeManager.addDownloadHandler(currentActivity);
			downloadtext.setText("0%");
		}
		if(Values.premium){
			buyLayout.setVisibility(View.GONE);
		}
		
		
		// The download-all button appears only for premium users whose content is not yet fully
		// loaded.
		if (Values.premium && !Values.loaded) {
			downloadLayout.setVisibility(View.VISIBLE);
		} else{
			downloadLayout.setVisibility(View.GONE);
		}
		
		// Settles the conflict between the horizontal pager nested in a vertical scroll view by
		// deciding, per gesture, which parent may intercept touches.
		imagePager.setOnTouchListener(new View.OnTouchListener() {
            int downX, downY;
            int dragthreshold = 30;

            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        // Reset intercept touch events on scrollview and viewpager
                        // After user lifts finger again.
                        scrollView.getParent().requestDisallowInterceptTouchEvent(false);
                        imagePager.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        int distanceX = Math.abs((int)event.getRawX() - downX);
                        int distanceY = Math.abs((int)event.getRawY() - downY);
                        // Whichever axis moved more than 30 pixels and more than the other wins. A
                        // move of 40 px across and 10 px down gives 40 > 10 and 40 > 30, so the
                        // pager's parent may not intercept and the swipe stays with the pager. A
                        // 10 by 20 px move changes nothing.
                        if (distanceY > distanceX && distanceY > dragthreshold) {
                            imagePager.getParent().requestDisallowInterceptTouchEvent(false);
                            scrollView.getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            if (distanceX > distanceY && distanceX > dragthreshold) {
                                imagePager.getParent().requestDisallowInterceptTouchEvent(true);
                                scrollView.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                    }
                }
                // Returning false leaves the event for the pager's own handling, so paging still
                // works.
                return false;
            }
        });
		
		buyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				Bundle buyIntentBundle;
				try {
					// Asks the billing service, API version 3, for a buy intent for the premium
					// item. Request code 1001 is what onActivityResult matches to recognize the
					// purchase reply.
					buyIntentBundle = ElteTroApplication.getBillingService().getBuyIntent(3, getPackageName(),Values.premInApp, "inapp", "YOUR_DEVELOPER_PAYLOAD");
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					 
					//Start purchase workflow
					try {
						startIntentSenderForResult(pendingIntent.getIntentSender(),
							1001, new Intent(),
							Integer.valueOf(0),
							Integer.valueOf(0),
							Integer.valueOf(0));
					} catch (SendIntentException e) {
						e.printStackTrace();
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
		});
		
		downloadLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				Log.i("","loadPlaces");
				// Ignored while a download is already running. Off Wi-Fi, a yes/no dialog asks
				// first, and dialogClickListener starts the download on yes.
				if(!Values.loadingNow){
					if(Utilities.getWiFiState()){
						downloadFiles();
					} else {
				    	AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
				    	builder.setMessage(getResources().getString(R.string.wifi_not_conn)).setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
				    	    .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
					}	
				}
			}
		});
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			String placeUID = extras.getString("uid");
			// Without a "uid" extra, showplace stays null and the place-specific setup below is
			// skipped.
			showplace=placeManager.getPlaceByUID(placeUID);
		}
		
		
		if(showplace!=null){
			// The image takes the full width and two thirds of it as height, so a width of 1080
			// gives 1080 by 720. The same params are reused for the pager.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((Utilities.getWidht()) ,(Utilities.getWidht())*2/3);
			placeImage.setLayoutParams(params);
			imageLoader.displayImage(showplace.image, placeImage);
			placeName.setText(showplace.name);
			// Full text is shown only to premium users or for free places; everyone else sees the
			// annotation.
			if(Values.premium || showplace.free){
				placeDescription.setText(showplace.text);
			}
			else{
				placeDescription.setText(showplace.annotation);
			}

			imagePager.setLayoutParams(params);

			GalleryAdapter galleryAdapter=new GalleryAdapter();
			imagePager.setAdapter(galleryAdapter);
			// The gallery gets a single entry, the main image at position 0, so the indicator
			// shows one dot.
			ArrayList<ImageInGal> oneObjectArray = new ArrayList<ImageInGal>();
			ImageInGal imInGal=new ImageInGal();
			imInGal.img_url=showplace.image;
			imInGal.position=0;
			oneObjectArray.add(imInGal);
			galleryAdapter.images=oneObjectArray;
			galleryAdapter.notifyDataSetChanged();
			mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
	
			mIndicator.setViewPager(imagePager); 
			imagePager.invalidate();
		}
		// A tap opens the image in a dialog whose window is stretched to match parent in both
		// directions. Taps are ignored when there is no place.
		placeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(showplace==null){
					return;
				}
				final InsideDialog dialog = new InsideDialog(currentActivity);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.setContentView(R.layout.place_image_details);

				detailsImageView = (ImageView)dialog.findViewById(R.id.details_image);

				imageLoader.displayImage(showplace.image, detailsImageView);

				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			    lp.copyFrom(dialog.getWindow().getAttributes());
			    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			    
				dialog.getWindow().setAttributes(lp);
				
				dialog.show();
			}
		});
		//audio player
		playImage=(ImageView)findViewById(R.id.play_stop_button);
		songProgressBar = (SeekBar)findViewById(R.id.songProgressBar);
		songCurrentDurationLabel = (TextView)findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView)findViewById(R.id.songTotalDurationLabel);
		playImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Taps before preparation finishes, or after it failed, do nothing. stopPlay runs
				// before pause and startPlay after start, because both only count time while
				// isPlaying is true.
				if(canPlay){
					if (mediaPlayer.isPlaying()) {
						TrackTime.stopPlay(mediaPlayer);		
						mediaPlayer.pause();
						playImage.setImageResource(R.drawable.audioplayer_btn_play);
					}else{
						mediaPlayer.start();
						updateProgressBar();
						playImage.setImageResource(R.drawable.audioplayer_btn_stop);
						TrackTime.startPlay(mediaPlayer);
					}
				}
			}
		});			
		
		// For a locked place (not premium, not free), the seek bar gets an inactive thumb and an
		// overlay covers the player. Tapping the overlay runs the same purchase flow as the buy
		// button.
		if(showplace!=null && (!Values.premium)&&(!showplace.free)){
			songProgressBar.setThumb(getResources().getDrawable(R.drawable.audioplayer_controller_inactive));
			songProgressBar.setThumbOffset(30);
			FrameLayout shadowLayout=(FrameLayout) findViewById(R.id.shadow_layout);	
			shadowLayout.setVisibility(View.VISIBLE);	
			final FrameLayout shadowLayoutClick=(FrameLayout) findViewById(R.id.shadow_layout_click);	
			shadowLayoutClick.setVisibility(View.VISIBLE);	
			shadowLayoutClick.setOnClickListener(new OnClickListener() {  
				@Override  
				public void onClick(View v) {                     
					buyLayout.performClick();  
				}                         
	        });  
		}
		else{
			// Otherwise audio is prepared only when the place has a sound and nothing is playing
			// yet, so a rerun of onStart during playback does not prepare the player again.
			if(showplace!=null && showplace.sound != null){
				try {
					if(!mediaPlayer.isPlaying()){
						preparePlayer();	
					}
				} catch (Exception e) {
						e.printStackTrace();
				}
	        }
		}
		// Records a start time only if the player is already playing at this point.
		TrackTime.startPlay(mediaPlayer);
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Once the stored listening total exceeds 180 seconds, and unless the allow flag was
		// stored as false, the rating dialog is scheduled 10 seconds later. onDestroy removes it
		// if the activity ends first.
		if(pref.getLong(COUNT, 0)>COUNT_SECONDS_SHOW && pref.getBoolean(ALLOW_RATE_DIALOG, true)){
			mHandler.postDelayed(runnableDialog, 10000);
		}
	}
	
	private Runnable runnableDialog = new Runnable() {
        public void run() {
        	
        	AlertDialogRateMessage dialog=new AlertDialogRateMessage(TextActivity.this);
			dialog.showMessage();
        };
     };
     
	@Override
	protected void onDestroy() {
		try {
			// The timer is stopped before pausing so a playing track's elapsed time is counted.
			// The update loop and listeners are detached so nothing touches the player after
			// release.
			TrackTime.stopPlay(mediaPlayer);		
			mHandler.removeCallbacks(mUpdateTimeTask);
			songProgressBar.setOnSeekBarChangeListener(null);
			mediaPlayer.setOnCompletionListener(null);
			if(mediaPlayer.isPlaying()){
				mediaPlayer.pause();
			}
			mediaPlayer.release();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		mixpanel =  MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);
		JSONObject props = new JSONObject();
		try {
			if(showplace!=null){
				props.put("Name of place",showplace.name);
				// getTime returns the session seconds but also adds them to the stored total and
				// resets the session sum.
				props.put("Time of Listening", TrackTime.getTime());
				props.put("Premium", Values.premium);
				props.put("Free", showplace.free);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When showplace is null, props stay empty but the event is still tracked and flushed.
		mixpanel.registerSuperProperties(props);
		mixpanel.track("Place is watched",null);
		mixpanel.flush();
		mHandler.removeCallbacks(runnableDialog);
		super.onDestroy();
	}

	private void preparePlayer(){
		PreparePlayerTask playerTask=new PreparePlayerTask();
		playerTask.execute();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Coming from the map, the flag is consumed once and the default transition kept;
		// otherwise the screen slides out to the right.
		if(Values.fromMap){
			Values.fromMap=false;
		}
		else{
			overridePendingTransition(R.anim.no_change, R.anim.right_slide_out); 
		}
	}

	//seekbar
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
		// Converts the bar position back to milliseconds to label the time under the thumb. utils
		// is created in PreparePlayerTask before it registers this listener, so it exists when
		// callbacks arrive.
		int totalDuration = mediaPlayer.getDuration();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
		songCurrentDurationLabel.setText(""+utils.milliSecondsToTimer(currentPosition));

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the update loop so it does not move the thumb while the user drags it.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks to the position where the thumb was dropped, then restarts the 100 ms loop.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mediaPlayer.getDuration();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
		mediaPlayer.seekTo(currentPosition);
		updateProgressBar();
	}
	public void onCompletion(MediaPlayer mp) {
		// Resets the button and bar and adds the finished play span. Here the span is counted
		// whenever a start time was recorded, because isPlaying is already false.
		playImage.setImageResource(R.drawable.audioplayer_btn_play);
		songProgressBar.setProgress(0);
		TrackTime.stopPlayOnCompletion(mp);		

	}
	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// Schedules the first tick 100 ms out; the task then reposts itself.
		mHandler.postDelayed(mUpdateTimeTask, 100);      
	}

	/**
	 * Periodically updates the time labels and seekbar while playing
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			try {
				// The loop continues only while playing. A pause ends it, and the next start or
				// seek restarts it through updateProgressBar.
				if(mediaPlayer.isPlaying()){
					long totalDuration = mediaPlayer.getDuration();
					long currentDuration = mediaPlayer.getCurrentPosition();

					// Displaying Total Duration time
					songTotalDurationLabel.setText(""+utils.milliSecondsToTimer(totalDuration));
					// Displaying time completed playing
					songCurrentDurationLabel.setText(""+utils.milliSecondsToTimer(currentDuration));

					// Updating progress bar
					int progress = utils.getProgressPercentage(currentDuration, totalDuration);
					// The bar maximum is set to 100 in onPostExecute, matching this percentage
					// value.
					songProgressBar.setProgress(progress);

					// Run again after 100 milliseconds
					mHandler.postDelayed(this, 100);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}			
	};		

	/**
	 * The task body runs off the main thread, so the blocking prepare happens there.
	 */
	private class PreparePlayerTask extends AsyncTask<Void, Integer, String> {	
		@Override  
		protected String doInBackground(Void... arg0) {
			utils = new Utilities();
			songProgressBar.setOnSeekBarChangeListener(currentActivity);
			mediaPlayer.setOnCompletionListener(currentActivity);
			String file="";
			try {
				// Playback starts as soon as prepare returns, and the timer starts with it. Any
				// caught exception falls through to return null, which onPostExecute treats as
				// failure.
				file=showplace.sound.src;
				mediaPlayer.setDataSource(file);
				mediaPlayer.prepare();
				mediaPlayer.start();
				TrackTime.startPlay(mediaPlayer);
				return file;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// No file means the player could not be prepared, so it stays off.
			if(result==null){
				return;
			}
			// Play is enabled and the button shows stop, since doInBackground already started
			// playback.
			canPlay=true;
			songProgressBar.setProgress(0);
			songProgressBar.setMax(100);
			updateProgressBar();
			playImage.setImageResource(R.drawable.audioplayer_btn_stop);

		}

	}

	private void downloadFiles(){
		// The result callback hides the download button and marks the content as loaded. Progress
		// values above 100 are not shown.
		placeManager.downloadPlaces(new DownloadResult() {			
			@Override
			public void publishResult(Object result) {		
                downloadLayout.setVisibility(View.GONE);
                Values.loaded = true;
			}

			@Override
			public void publishDownloadProgress(int progress) {
				if(progress<=100){
					downloadtext.setText(progress+"%");
				}
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//Handle the purchase result
		if(requestCode == 1001){           
		  // These fields are read for every reply with request code 1001, whatever the result
		  // code.
		  int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		  String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		  String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		                      
		  // On success, the premium flag is set and stored and onStart re-runs to unlock the
		  // screen, then the full content download starts. Any other result shows a short toast.
		  if (resultCode == RESULT_OK) {
		    try {
		      JSONObject jo = new JSONObject(purchaseData);
		      String sku = jo.getString("productId");
		      Values.premium = true;
		      Storage store = new Storage();
				store.writePremium();
		      currentActivity.onStart();
					PlaceManager pm = PlaceManager.getInstance(); 
					pm.downloadPlaces(new DownloadResult());
		     }
		     catch (JSONException e) {
		         e.printStackTrace();
		     }
		 }
		 else {
	     Toast toast = Toast.makeText(ElteTroApplication.getSharedContext(), "Ошибка транзакции", Toast.LENGTH_SHORT);
	     toast.show();
		 }
		}
	}
	
	   /**
	    * A positive answer to the no-Wi-Fi prompt starts the download anyway; a negative one does
	    * nothing.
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
		

		@Override
		public void downloadComplite() {
			// Re-runs onStart so the download button and texts reflect the new loaded state.
			onStart();
		}

		@Override
		public void downloadProgress(int percents) {
			if(percents<=100){
				downloadtext.setText(percents+"%");
			}			
		}
		
		/**
		 * Static, so its counters are shared by every instance of this activity for the whole
		 * process. Times come from uptimeMillis and are summed in whole seconds.
		 */
		private static class TrackTime{
			private static long timeStart=0;
			private static long playTime=0;
			public static long sumPlayTime=0;
			public static long ratePlayTime=0;
			
			/**
			 * Records a start time only when the player is actually playing.
			 */
			public static void startPlay(MediaPlayer mp){
				if(mp!=null && mp.isPlaying()){
					timeStart=SystemClock.uptimeMillis();
				} 
			}
			public static void stopPlayOnCompletion(MediaPlayer mp){
				if(timeStart!=0){
				playTime=(SystemClock.uptimeMillis()-timeStart)/1000;
				sumPlayTime=sumPlayTime+playTime;
				}
			}	
			public static void stopPlay(MediaPlayer mp){
				if(mp!=null && mp.isPlaying()){
				// A start at 10000 ms uptime and a pause at 75500 ms add (75500 - 10000) / 1000 =
				// 65 seconds; partial seconds are dropped.
				playTime=(SystemClock.uptimeMillis()-timeStart)/1000;
				sumPlayTime=sumPlayTime+playTime;
				}
			}	
			
			/**
			 * Moves the session sum into the stored COUNT total and clears it. A sum of 65 over a
			 * stored 150 stores 215 and returns 65.
			 */
			public static long getTime(){
				long ret=sumPlayTime;
				long mid = TextActivity.pref.getLong(COUNT, 0);
				mid = mid+ret;
				TextActivity.pref.edit().putLong(COUNT, mid).commit();
				sumPlayTime=0;
				return ret; 
			} 
		}
}
