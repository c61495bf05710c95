package com.eltetro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MenuButton extends TextView {
    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
