/*
 * Draws a horizontal hue strip with a draggable rounded thumb and turns the thumb's x position
 * into a fully saturated, full-brightness color. onSizeChanged builds the strip bitmap and the
 * pixel bounds that every other method uses, so touch handling, getColor and setColor expect it to
 * have run first. A drag moves the thumb through setSelectPoint, then getColor maps that position
 * to a hue and the listener is told. setColor(int) works the other way, turning a color's hue into
 * a thumb position. hsv and mSelectPointF are the state these paths share.
 */
package com.quavidex.cshine.weidge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LinearColorView extends View {

    /**
     * Working HSV triple that getColor reuses and setColor(int) fills; only index 0, the hue from
     * 0 to 360, is carried into the thumb position.
     */
    private float[] hsv;
    private Paint mPaint;
    private PointF mSelectPointF;
    private Paint mStrokePaint;
    private RectF mThumbRectF;
    private RectF mLinearColorRectF;
    /**
     * Pixel x of hue 0 and of hue 360; the thumb's center stays between them, so half the thumb
     * plus the stroke fits at each end.
     */
    private float mLinearColorLeft;
    private float mLinearColorRight;
    private int mLinearColorHeight;
    private int mLinearTotalHeight;
    private int mThumbWidth;
    private int mLinearColorWidth;
    private float mRadius;
    private int strokeWidth;
    private Bitmap mLinearColorBitmap;
    private OnColorChangedListener mChangeListener;

    public LinearColorView(Context context) {
        this(context, null);
    }

    public LinearColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLinearColorHeight = dip2px(context, 9.0F);
        mLinearTotalHeight = dip2px(context, 25.0F);
        mThumbWidth = dip2px(context, 12.0F);
        mRadius = dip2px(context, 4.0F);
        strokeWidth = dip2px(context, 1.0F);
        hsv = new float[]{0.0F, 1.0F, 1.0F};
        mLinearColorRectF = new RectF();
        mThumbRectF = new RectF();
        mSelectPointF = new PointF();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.WHITE);
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setDither(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(strokeWidth);
        mStrokePaint.setColor(0xFF929292);
    }

    public void setOnColorChangeListener(OnColorChangedListener listener) {
        mChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The strip width leaves half a thumb and one stroke on each side. Example at density 2
        // with w = 400: thumb 24, stroke 2, width 400 - 24 - 4 = 372, left 14, right 386. Then
        // right - left equals the bitmap width, so the bitmap is drawn unscaled. A w no larger
        // than the thumb plus two strokes gives a size that createBitmap rejects.
        mLinearColorWidth = w - mThumbWidth - strokeWidth * 2;
        mLinearColorBitmap = createLinearColorBitmap(mLinearColorWidth, mLinearColorHeight);
        mLinearColorLeft = mThumbWidth / 2F + strokeWidth;
        // Centers the strip within the thumb's height; at density 2, (50 - 18) / 2 = 16, so the
        // strip spans y 16 to 34.
        float top = (mLinearTotalHeight - mLinearColorHeight) / 2F;
        mLinearColorRight = w - mThumbWidth / 2F - strokeWidth;
        mLinearColorRectF.set(mLinearColorLeft, top, mLinearColorRight, top + mLinearColorHeight);
        // Each size change puts the thumb back at the left end, hue 0, replacing any position
        // setColor set earlier.
        mSelectPointF.set(mLinearColorLeft, mLinearTotalHeight / 2F);
        // The top and bottom are inset by half the stroke width, so the outline stays inside the
        // 25 dp band.
        mThumbRectF.set(mSelectPointF.x - mThumbWidth / 2F, 0F + strokeWidth / 2F, mSelectPointF.x + mThumbWidth / 2F, mLinearTotalHeight - strokeWidth / 2F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawing order lets the white thumb fill, and then its outline, cover the strip.
        canvas.drawBitmap(mLinearColorBitmap, null, mLinearColorRectF, null);
        canvas.drawRoundRect(mThumbRectF, mRadius, mRadius, mPaint);
        canvas.drawRoundRect(mThumbRectF, mRadius, mRadius, mStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Stops a scrolling parent from taking over the drag; this is released on
                // ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                setSelectPoint(x);
                int selectingColor = getColor();
                if (mChangeListener != null) {
                    int r = Color.red(selectingColor);
                    int g = Color.green(selectingColor);
                    int b = Color.blue(selectingColor);
                    // During the drag the listener gets the channels and the packed color; on
                    // release it gets only the channels.
                    mChangeListener.onColorSelecting(r, g, b, selectingColor);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                setSelectPoint(x);
                int selectedColor = getColor();
                if (mChangeListener != null) {
                    int r = Color.red(selectedColor);
                    int g = Color.green(selectedColor);
                    int b = Color.blue(selectedColor);
                    mChangeListener.onColorSelected(r, g, b);
                }
                invalidate();
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view,
        // including after ACTION_DOWN, which the switch ignores.
        return true;
    }

    /**
     * Clamps the touch x to the strip ends, so a finger past either edge selects hue 0 or 360.
     * Only the thumb's horizontal bounds move.
     */
    private void setSelectPoint(float x) {
        if (x < mLinearColorLeft) {
            mSelectPointF.x = mLinearColorLeft;
        } else if (x > mLinearColorRight) {
            mSelectPointF.x = mLinearColorRight;
        } else {
            mSelectPointF.x = x;
        }
        mThumbRectF.left = mSelectPointF.x - mThumbWidth / 2F;
        mThumbRectF.right = mSelectPointF.x + mThumbWidth / 2F;
    }

    public int getColor() {
        // Maps the thumb position to a hue linearly: in the example layout, x = 200 gives (200 -
        // 14) / 372 * 360 = 180. Saturation and value are reset to 1, so the result is always
        // fully saturated and at full brightness. A non-zero width from onSizeChanged is needed
        // first.
        hsv[0] = (mSelectPointF.x - mLinearColorLeft) / mLinearColorWidth * 360F;
        hsv[1] = 1F;
        hsv[2] = 1F;
        return Color.HSVToColor(hsv);
    }

    private Bitmap createLinearColorBitmap(int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Thirteen gradient stops at hues 0, 30, ..., 360, spaced evenly because the positions
        // array is null.
        int[] colors = new int[13];
        float[] tempHSV = new float[]{0.0F, 1.0F, 1.0F};
        int i = 0;
        while (i < colors.length) {
            tempHSV[0] = i * 30;
            colors[i] = Color.HSVToColor(tempHSV);
            ++i;
        }
        // Forces the last stop to equal the first, so both ends of the strip show the same color,
        // as hue 0 and 360 do in getColor.
        colors[12] = colors[0];
        Shader shader = new LinearGradient(0.0F, height / 2F, width, height / 2F, colors, null, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        paint.setDither(true);
        RectF rect = new RectF(0.0F, 0.0F, width, height);
        // The 5 dp corner radius is drawn into the bitmap itself, rounding the strip's ends.
        int radius = dip2px(getContext(), 5.0F);
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(rect, radius, radius, paint);
        return result;
    }

    public void setColor(int color) {
        // Only the hue of the given color places the thumb; its saturation and value are
        // overwritten by the next getColor.
        Color.colorToHSV(color, hsv);
        setColor();
    }

    private void setColor() {
        // The inverse of getColor: hue 180 in the example layout gives 180 / 360 * 372 + 14 = 200.
        // Before the first layout, width and left are 0, so x lands at 0.
        mSelectPointF.x = hsv[0] / 360F * mLinearColorWidth + mLinearColorLeft;
        mThumbRectF.left = mSelectPointF.x - mThumbWidth / 2F;
        mThumbRectF.right = mSelectPointF.x + mThumbWidth / 2F;
        invalidate();
        // onColorChanged fires only from setColor, never from touch, and it receives the color
        // rebuilt from the hue alone.
        if (mChangeListener != null) {
            int color = getColor();
            mChangeListener.onColorChanged(color);
        }
    }

    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel for non-negative dp: at density 2.625, 9 dp gives 23.625 +
        // 0.5 = 24.125, which truncates to 24.
        return (int) (dpValue * scale + 0.5F);
    }

    public interface OnColorChangedListener {
        void onColorSelected(int r, int g, int b);

        void onColorChanged(int color);

        void onColorSelecting(int r, int g, int b, int color);
    }
}
