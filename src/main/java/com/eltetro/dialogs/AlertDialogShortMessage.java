package com.eltetro.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eltetro.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A brief message that closes when tapped, or after 2500 ms.
 */
public class AlertDialogShortMessage
{
	AlertDialog.Builder builder;
	AlertDialog dlg = null;

	public AlertDialogShortMessage(Context context, String message)
	{
		this.builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewMessage = inflater.inflate(R.layout.dialog_short_message, null);
		TextView textView = (TextView) viewMessage.findViewById(R.id.dialog_textview_short_message);
		textView.setText(message);

		viewMessage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// dlg stays null until show() runs, so a tap before then does nothing.
				if(dlg != null)
					dlg.dismiss();
			}
		});

		builder.setView(viewMessage);
	}

	public void show()
	{
		// Each show() creates a new dialog from the same builder, and dlg points to the latest
		// one. The timer closes the dialog that this call shows.
		final AlertDialog shown = dlg = builder.create();
		dlg.show();
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// Runs on the Timer's own thread. cancel() ends that thread after this single run.
				shown.dismiss();
				timer.cancel();
			}
		}, 2500);
	}
}
