package com.eltetro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The panel holding the places list's search field.
 */
public class SearchPanel extends LinearLayout {
    public SearchPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
