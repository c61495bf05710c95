package com.eltetro.views;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.Window;

/**
 * Borderless dialog showing a picture full screen; a tap closes it.
 */
public class InsideDialog extends Dialog {
    public InsideDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }
}
