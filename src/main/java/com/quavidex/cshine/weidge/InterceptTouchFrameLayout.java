/*
 * Shuts off touches to its children while disabled by intercepting every event and consuming it in
 * its own onTouchEvent; while enabled both methods defer to FrameLayout, so it behaves as a plain
 * frame.
 */
package com.quavidex.cshine.weidge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that swallows every touch while it is disabled, so its children can't be used.
 */
public class InterceptTouchFrameLayout extends FrameLayout {

    public InterceptTouchFrameLayout(Context context) {
        super(context);
    }

    public InterceptTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // True while disabled takes the whole gesture from the children and sends it to this
        // layout's onTouchEvent.
        return !isEnabled() || super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming the event while disabled also keeps it from passing up to the parent.
        return !isEnabled() || super.onTouchEvent(event);
    }
}
