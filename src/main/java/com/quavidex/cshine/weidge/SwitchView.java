/*
 * Keeps a single on/off flag, draws it as a coloured track with a white knob at the matching end,
 * and sends taps either straight to the flag or to a listener. While a listener is set, a tap
 * never changes the state itself; the switch moves only when someone calls setOpened, so a
 * listener that refuses simply leaves it unchanged.
 */
package com.quavidex.cshine.weidge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob. A tap asks the listener, which
 * decides by calling setOpened; without a listener the tap flips the switch itself.
 */
public class SwitchView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Changed only by setOpened, from the tap handler or from outside.
     */
    private boolean isOpened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // The tap handler is set once here, at construction.
        super.setOnClickListener(v -> {
            if (listener == null) {
                setOpened(!isOpened);
            } else if (isOpened) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        });
    }

    public void setOpened(boolean opened) {
        // No listener is called here, so setting the state from code never loops back into the
        // listener.
        isOpened = opened;
        invalidate();
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A corner radius of half the height gives the track fully round ends.
        float r = h / 2f;
        mRect.set(0, 0, w, h);
        // The on colour is the same one CircleView uses for its selection ring.
        mPaint.setColor(isOpened ? Color.parseColor("#10B8F0") : Color.parseColor("#CCCCCC"));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob centre sits one radius from the left end when off and from the right end when
        // on, at 0.8 of that radius so a rim of track shows: a 100 × 40 view puts it at x 20 or 80
        // with radius 16.
        canvas.drawCircle(isOpened ? w - r : r, r, r * 0.8f, mPaint);
    }

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }
}
