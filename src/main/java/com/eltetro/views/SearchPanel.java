package com.eltetro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SearchPanel extends LinearLayout {
    public SearchPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
