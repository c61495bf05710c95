package com.eltetro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A side menu entry; its background shows whether it is the selected one.
 */
public class MenuButton extends TextView {
    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
