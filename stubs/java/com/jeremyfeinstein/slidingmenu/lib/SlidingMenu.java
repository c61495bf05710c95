// Stand-in for the SlidingMenu library (jfeinstein10), which Maven Central does not serve here.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content beside a menu. When the menu is open it is VISIBLE and the content
 * is shifted right by translationX, leaving the behind offset of the content on screen.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    private static final long ANIMATION_MS = 250;

    private final FrameLayout content;
    private final View shadow;
    private View menu;
    private int mode = LEFT;
    private int shadowWidth;
    private int shadowDrawableRes;
    private int behindOffset;
    private float fadeDegree;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private boolean menuShowing;
    private OnOpenListener onOpenListener;

    public SlidingMenu(Activity activity) {
        super(activity);
        content = new FrameLayout(activity);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shadow = new View(activity);
        shadow.setVisibility(GONE);
        addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    /**
     * Stored only: the menu always sits at the left in this stub, while the library can also put
     * it on the right or on both sides.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        shadow.getLayoutParams().width = shadowWidth;
        shadow.requestLayout();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawableRes = resId;
        shadow.setBackgroundResource(resId);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        if (menu != null) {
            ((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
            menu.requestLayout();
        }
    }

    /**
     * Stored but never applied: the library fades the menu by this degree as it slides, and this
     * stub does not.
     */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** Moves the views of the activity's content into this view and puts this view in the content. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored, so only the content moves; the library's window style would slide
        // the whole window.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            root.removeViewAt(0);
            content.addView(child);
        }
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = behindOffset;
        menu.setVisibility(menuShowing ? VISIBLE : GONE);
        addView(menu, 0, params);
    }

    /**
     * Only stored and returned: this stub has no touch handling, so no mode lets a swipe open the
     * menu.
     */
    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        menuShowing = !menuShowing;
        if (menu != null) {
            menu.setVisibility(menuShowing ? VISIBLE : GONE);
        }
        shadow.setVisibility(menuShowing && shadowDrawableRes != 0 ? VISIBLE : GONE);
        float x = menuShowing ? openOffset() : 0f;
        content.animate().cancel();
        shadow.animate().cancel();
        if (animate) {
            content.animate().translationX(x).setDuration(ANIMATION_MS);
            shadow.animate().translationX(x - shadowWidth).setDuration(ANIMATION_MS);
        } else {
            content.setTranslationX(x);
            shadow.setTranslationX(x - shadowWidth);
        }
        if (menuShowing && onOpenListener != null) {
            onOpenListener.onOpen();
        }
    }

    private float openOffset() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - behindOffset);
    }
}
