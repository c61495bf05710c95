/*
 * Shows a modal dialog asking whether to leave the app. Confirming cancels the dialog and calls
 * exit on the given activity. Back presses and outside touches are disabled, so only the two
 * buttons close it.
 */
package com.eltetro.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eltetro.MainActivity;
import com.eltetro.R;

public class AlertDialogExitMessage
{
	AlertDialog.Builder builder;
	AlertDialog alert;

	public void showMessage(final Activity activity)
	{
		final Resources resources = activity.getResources();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewMessage = inflater.inflate(R.layout.dialog_exit_app_hm, null);
		TextView textView = (TextView) viewMessage.findViewById(R.id.dialog_textview_exit_app);
		textView.setText(resources.getString(R.string.dialog_textview_message));

		// Roles and labels are crossed: the positive button is labelled "no" and only closes,
		// while the negative button is labelled "yes" and exits.
		builder.setView(viewMessage).setCancelable(false)
		.setPositiveButton(resources.getString(R.string.no), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		}).setNegativeButton(resources.getString(R.string.yes), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
				((MainActivity) activity).exit();
			}
		});

		alert = builder.create();

		// Dialog buttons exist only once the dialog is shown, so their color and text size are set
		// in this listener rather than through the builder.
		alert.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.blue));
				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.blue));
				alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(16f);
				alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(16f);
			}
		});

		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}
}
