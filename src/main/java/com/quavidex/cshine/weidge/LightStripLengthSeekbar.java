/*
 * Draws its own track in place of the standard SeekBar visuals: a rounded background, a filled bar
 * for progress 10..100 and eight thin divider lines, with an invisible thumb. A small touch state
 * gates updates: from the start of user tracking until a delayed reset after release, setProgress
 * from code is ignored so it cannot make the bar jump, and only in that state are progress changes
 * forwarded to OnChangeListener. The start and finish of tracking are forwarded too.
 */
package com.quavidex.cshine.weidge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class LightStripLengthSeekbar extends SeekBar {

    private int bgCorner;

    private int secondProgressCorner;

    private int lineCorner;

    private Paint mSecondProgressPaint;

    private Paint mBackgroundPaint;

    private Paint mLinePaint;

    private OnChangeListener mOnChangeListener;

    public LightStripLengthSeekbar(Context context) {
        super(context);
        init(context);
    }

    public LightStripLengthSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Draws into an offscreen software layer, so the SRC_IN mode in onDraw blends only against
        // this view's own background.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(Color.TRANSPARENT);

        bgCorner = dipToPx(5);
        secondProgressCorner = dipToPx(5);
        lineCorner = dipToPx(1);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setDither(true);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        mBackgroundPaint.setColor(Color.parseColor("#D3C8D7"));

        mSecondProgressPaint = new Paint();
        mSecondProgressPaint.setDither(true);
        mSecondProgressPaint.setAntiAlias(true);
        mSecondProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mSecondProgressPaint.setColor(Color.parseColor("#C47ADF"));

        mLinePaint = new Paint();
        mLinePaint.setDither(true);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setColor(Color.parseColor("#ECE6EE"));

        // A BitmapDrawable with no bitmap draws nothing, so no thumb shows.
        setThumb(new BitmapDrawable());

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made while tracking reach the listener; progress set from code
                // happens in the NONE state and is not reported.
                if (mTrackTouch == TRACKTOUCH_START && mOnChangeListener != null) {
                    mOnChangeListener.onProgressChanged(LightStripLengthSeekbar.this);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTrackingTouch = true;
                // Cancels a reset still pending from the previous release, so a quick second touch
                // stays in the START state.
                mHandler.removeCallbacks(mRunnable);
                if (mTrackTouch == TRACKTOUCH_NONE) {
                    setTrackTouch(TRACKTOUCH_START);
                    if (mOnChangeListener != null) {
                        mOnChangeListener.onTrackingTouchStart(LightStripLengthSeekbar.this);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTrackingTouch = false;
                if (mTrackTouch == TRACKTOUCH_START) {
                    if (mOnChangeListener != null) {
                        mOnChangeListener.onTrackingTouchFinish(LightStripLengthSeekbar.this);
                    }
                    // The state goes back to NONE only after mTrackingTouchSleepTime ms (0 by
                    // default, so on a later message-loop pass); until then setProgress from code
                    // is still ignored.
                    mHandler.postDelayed(mRunnable, mTrackingTouchSleepTime);
                }
            }
        });
    }

    private int dipToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero; 1.5dp at density 3 gives 4.5 + 0.5 = 5.
        return (int) (scale * dp + (dp >= 0 ? 1 : -1) * 0.5f);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // super.onDraw is not called, so SeekBar's own progress drawable and thumb are never
        // drawn.
        float width = getWidth();
        float height = getHeight();

        // 背景
        RectF backgroundRectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(backgroundRectF, bgCorner, bgCorner, mBackgroundPaint);

        float margin = dipToPx(10);
        int max = getMax();
        if (max != 0) {
            // Maps progress 10..100 linearly onto 0..width with fixed numbers, not getMax();
            // progress 55 gives 45 × width / 90 = width / 2.
            float secondLength = (getProgress() - 10) * width / 90f;
            // SRC_IN keeps the fill only where the background already has pixels, so the bar takes
            // the background's rounded outline.
            mSecondProgressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            RectF progressRectF = new RectF(0, 0, secondLength, height);
            canvas.drawRoundRect(progressRectF, secondProgressCorner, secondProgressCorner, mSecondProgressPaint);
            int lineCount = 10;
            // Splits the width into nine equal cells with nine 3dp gaps; each of the eight
            // dividers is exactly one gap wide. With 900px at density 3, the gap is 9 and
            // lineWidth is (900 − 81) / 9 = 91, so the first divider spans 96 to 105.
            float lineWidth = width - dipToPx(3) * (lineCount - 1);
            lineWidth = lineWidth / (lineCount - 1);
            for (int i = 0; i < lineCount - 2; i++) {
                float lineLeft = lineWidth + (lineWidth + dipToPx(3)) * i + dipToPx(1.5f);
                float lineRight = (lineWidth + dipToPx(3)) * (i + 1) + dipToPx(1.5f);
                RectF lineRectF = new RectF(lineLeft, margin, lineRight, height - margin);
                canvas.drawRoundRect(lineRectF, lineCorner, lineCorner, mLinePaint);
            }
        }
    }

    public int getProgressValue() {
        // Values below 10 are reported as 10, the bottom of the range onDraw assumes.
        if (getProgress() < 10) {
            return 10;
        }
        return getProgress();
    }

    // NONE is the field's default 0, which holds while the SeekBar constructor calls setProgress.
    private final int TRACKTOUCH_NONE = 0;
    private final int TRACKTOUCH_START = 1;
    private int mTrackTouch = TRACKTOUCH_NONE;
    private int mTrackingTouchSleepTime = 0; // time ms
    private boolean isTrackingTouch = false;
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setTrackTouch(TRACKTOUCH_NONE);
        }
    };

    @Override
    public synchronized void setProgress(int progress) {
        // Calls from code are dropped while tracking (until the delayed reset) or while max is 0,
        // but the redraw is posted either way; postInvalidate may be called off the UI thread.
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
        this.mOnChangeListener = onChangeListener;
    }

    public void setTrackingTouchSleepTime(int trackingTouchSleepTime) {
        this.mTrackingTouchSleepTime = trackingTouchSleepTime;
    }

    public interface OnChangeListener {

        void onProgressChanged(LightStripLengthSeekbar seekBar);

        void onTrackingTouchStart(LightStripLengthSeekbar seekBar);

        void onTrackingTouchFinish(LightStripLengthSeekbar seekBar);
    }
}
