package com.eltetro;

import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's ZoomButtonsController for osmdroid's MapView: the zoom buttons do nothing. */
@Implements(ZoomButtonsController.class)
public class ZoomButtonsShadow {
    @Implementation
    protected void __constructor__(View owner) {
    }

    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }
}
