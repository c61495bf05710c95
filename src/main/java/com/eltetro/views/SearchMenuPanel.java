package com.eltetro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The search field of the main screen's top bar; a tap opens the places list.
 */
public class SearchMenuPanel extends LinearLayout {
    public SearchMenuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
