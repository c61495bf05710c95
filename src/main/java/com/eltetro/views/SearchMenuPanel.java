package com.eltetro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SearchMenuPanel extends LinearLayout {
    public SearchMenuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
