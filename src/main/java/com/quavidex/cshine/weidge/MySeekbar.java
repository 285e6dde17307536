/*
 * Draws a SeekBar as a rounded background with an inner progress bar, a small marker near its end
 * and the progress number, and replaces the thumb with an empty drawable. The internal
 * OnSeekBarChangeListener drives the two-state mTrackTouch flag. The flag turns START when a drag
 * begins and goes back to NONE through mRunnable, which is posted mTrackingTouchSleepTime ms after
 * the drag ends. While the flag is START, outside setProgress calls are ignored and progress
 * changes are forwarded to OnChangeListener. While it is NONE, setProgress applies and changes are
 * not forwarded.
 */
package com.quavidex.cshine.weidge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class MySeekbar extends SeekBar {

    private Paint mBackgroundPaint;
    private Paint mSecondProgressPaint;
    private Paint mTextPaint;

    private int bgCorner;
    private int secondProgressCorner;
    private Paint mLinePaint;
    private int lineCorner;

    // NONE is the field's default 0, which holds while the SeekBar constructor calls setProgress.
    private final int TRACKTOUCH_NONE = 0;
    private final int TRACKTOUCH_START = 1;
    private int mTrackTouch = TRACKTOUCH_NONE;

    private boolean isTrackingTouch = false;
    private OnChangeListener mOnChangeListener;
    /**
     * Delay in milliseconds before mTrackTouch returns to NONE after a drag; with 0, the reset is
     * posted with no delay.
     */
    private int mTrackingTouchSleepTime = 0;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * view, and mRunnable runs on that thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setTrackTouch(TRACKTOUCH_NONE);
        }
    };

    public MySeekbar(Context context) {
        super(context);
        init(context);
    }

    public MySeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.setBackgroundColor(Color.TRANSPARENT);


        bgCorner = dipToPx(6);
        secondProgressCorner = dipToPx(6);
        lineCorner = dipToPx(2);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setDither(true);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        mBackgroundPaint.setColor(Color.parseColor("#35254E"));

        mSecondProgressPaint = new Paint();
        mSecondProgressPaint.setDither(true);
        mSecondProgressPaint.setAntiAlias(true);
        mSecondProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mSecondProgressPaint.setColor(Color.parseColor("#BE6CDC"));

        mTextPaint = new Paint();
        mTextPaint.setDither(true);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(dipToPx(14));
        mTextPaint.setColor(Color.parseColor("#FFFFFF"));

        mLinePaint = new Paint();
        mLinePaint.setDither(true);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setColor(Color.parseColor("#DEAAF2"));

        // An empty BitmapDrawable serves as the thumb, so only the shapes drawn in onDraw are
        // visible.
        setThumb(new BitmapDrawable());


        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made during a drag, or within the delay after it, reach
                // OnChangeListener; programmatic setProgress changes happen only while NONE, so
                // they are not forwarded.
                if (mTrackTouch == TRACKTOUCH_START) {
                    if (mOnChangeListener != null) {
                        mOnChangeListener.onProgressChanged(MySeekbar.this);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTrackingTouch = true;
                // Cancels a pending reset. If a new drag starts within the delay, mTrackTouch
                // stays START, so onTrackingTouchStart is not called again for that drag.
                mHandler.removeCallbacks(mRunnable);
                if (mTrackTouch == TRACKTOUCH_NONE) {
                    setTrackTouch(TRACKTOUCH_START);
                    if (mOnChangeListener != null) {
                        mOnChangeListener.onTrackingTouchStart(MySeekbar.this);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTrackingTouch = false;
                if (mTrackTouch == TRACKTOUCH_START) {
                    if (mOnChangeListener != null) {
                        mOnChangeListener.onTrackingTouchFinish(MySeekbar.this);
                    }
                    // The reset is delayed, which keeps outside setProgress calls blocked for
                    // mTrackingTouchSleepTime after release.
                    mHandler.postDelayed(mRunnable, mTrackingTouchSleepTime);
                }
            }
        });
    }

    private int dipToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 away from zero before truncating, so both signs round to the nearest pixel: 5
        // dp at density 2 gives 10.5, which truncates to 10, and -5 dp gives -10.5, which
        // truncates to -10.
        return (int) (dp * scale + (dp >= 0 ? 1 : -1) * 0.5f);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The background is always 43 dp tall, whatever the view's height.
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), dipToPx(43)), bgCorner, bgCorner, mBackgroundPaint);
        if (getMax() != 0) {
            // Progress below 2 is drawn as 1, so a sliver always shows, and the fill spans 5 dp to
            // progressWidth. Example at density 2, width 300, max 100, progress 50: 50 * (300 -
            // 20) / 100 + 10 = 150.
            int progressWidth = (int) ((float) (getProgress() < 2 ? 1 : getProgress()) * (getWidth() - dipToPx(5) * 2) / getMax()) + dipToPx(5);
            canvas.drawRoundRect(new RectF(dipToPx(5), dipToPx(5), progressWidth, dipToPx(39)), secondProgressCorner, secondProgressCorner, mSecondProgressPaint);
            // The end marker sits 13 dp to 10 dp inside the fill's right edge. It is drawn only
            // when its left side (124 in the example) is not left of the fill's start at 5 dp.
            if (progressWidth - dipToPx(13) >= dipToPx(5)) {
                canvas.drawRoundRect(new RectF(progressWidth - dipToPx(13), dipToPx(13), progressWidth - dipToPx(10), dipToPx(30)), lineCorner, lineCorner, mLinePaint);
            }
            if (getProgress() > 1) {
                String text = getProgress() + "";
                // Text x is half the fill's span minus half the character count: for "50", (150 -
                // 10) / 2 - 1 = 69.
                canvas.drawText(text, (progressWidth - dipToPx(5)) / 2f - text.length() / 2f, dipToPx(27), mTextPaint);
            }
        }
    }

    public int getProgressValue() {
        // Never returns less than 1, even when the bar sits at 0.
        if (getProgress() < 1) {
            return 1;
        }
        return getProgress();
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Outside calls are dropped during a drag and its delay, and also while max is 0; a redraw
        // is posted either way.
        if (mTrackTouch == TRACKTOUCH_NONE && getMax() != 0) {
            super.setProgress(progress);
        }
        postInvalidate();
    }

    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        super.setSecondaryProgress(secondaryProgress);
        postInvalidate();
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        postInvalidate();
    }

    private synchronized void setTrackTouch(int trackTouch) {
        mTrackTouch = trackTouch;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    public void setTrackingTouchSleepTime(int trackingTouchSleepTime) {
        mTrackingTouchSleepTime = trackingTouchSleepTime;
    }

    /**
     * Per drag, onTrackingTouchStart fires unless the drag begins within the delay after the
     * previous one, onProgressChanged fires for each change, and onTrackingTouchFinish fires on
     * release.
     */
    public interface OnChangeListener {

        void onTrackingTouchStart(MySeekbar seekbar);

        void onProgressChanged(MySeekbar seekbar);

        void onTrackingTouchFinish(MySeekbar seekbar);
    }
}
