/*
 * A progress dialog with no percentage that the user cannot cancel, so it stays until the code
 * dismisses it.
 */
package com.eltetro.views;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Spinner shown while places load.
 */
public class GlamProgressDialog extends ProgressDialog {
    public GlamProgressDialog(Activity activity) {
        super(activity);
        setIndeterminate(true);
        setCancelable(false);
    }
}
