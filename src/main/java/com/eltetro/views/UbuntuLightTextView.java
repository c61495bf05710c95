package com.eltetro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in the app's light style.
 */
public class UbuntuLightTextView extends TextView {
    public UbuntuLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
