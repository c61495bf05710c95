/*
 * Builds a modal dialog inviting the user to rate the app in its constructor, and shows it when
 * showMessage is called. Both buttons store false under "allow" in the "PreferencesHM"
 * preferences, so code that checks that flag can stop offering the dialog. The rate button also
 * opens the app's store page. The same dialog instance is shown on every showMessage call.
 */
package com.eltetro.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eltetro.ElteTroApplication;
import com.eltetro.R;

public class AlertDialogRateMessage
{
	AlertDialog.Builder builder;
	AlertDialog alert;
	Resources resources;
	SharedPreferences pref;

	public AlertDialogRateMessage(final Activity activity)
	{
		resources = activity.getResources();
		// Preferences come from the application context, so the flag is the same whichever
		// activity builds the dialog.
		pref = ElteTroApplication.getSharedContext().getSharedPreferences("PreferencesHM", Context.MODE_PRIVATE);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewMessage = inflater.inflate(R.layout.dialog_exit_app, null);
		TextView textView = (TextView) viewMessage.findViewById(R.id.dialog_textview_exit_app);
		textView.setText(resources.getString(R.string.rate_message));

		builder.setView(viewMessage).setCancelable(false)
		.setPositiveButton(Html.fromHtml("<font color ='#00bef2'>" + resources.getString(R.string.rate) + "</font>"), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				// commit writes the flag synchronously, before the store page is opened.
				pref.edit().putBoolean("allow", false).commit();
				// If no installed app handles this view intent, startActivity throws
				// ActivityNotFoundException.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.eltetro"));
				activity.startActivity(browserIntent);
				dialog.cancel();
			}
		}).setNegativeButton(Html.fromHtml("<font color ='#00bef2'>" + resources.getString(R.string.skip) + "</font>"), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				pref.edit().putBoolean("allow", false).commit();
				dialog.cancel();
			}
		});

		alert = builder.create();

		alert.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(16f);
				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(16f);
			}
		});
	}

	/**
	 * Only the buttons can close the dialog, since setCancelable(false) blocks back presses and
	 * this line blocks outside touches.
	 */
	public void showMessage()
	{
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
}
