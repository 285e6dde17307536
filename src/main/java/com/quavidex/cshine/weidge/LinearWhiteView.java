/*
 * Draws a horizontal bar filled with a three-stop gradient, plus a draggable thumb. It reports the
 * thumb position both as a 0 to 100 value and as the bitmap pixel color under the thumb. mColorW
 * keeps a value from setColorW across layout, because onSizeChanged places the thumb from it.
 * Touch drags clamp the thumb through setSelectPoint, then getColorW and getColor read the
 * position back for the listener. getColor samples the bitmap built in onSizeChanged, so it
 * depends on layout having run.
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

public class LinearWhiteView  extends View {

    private Paint mPaint;
    private PointF mSelectPointF;
    private Paint mStrokePaint;
    private RectF mThumbRectF;
    private RectF mLinearColorRectF;
    /**
     * The leftmost and rightmost thumb centers; the distance between them equals
     * mLinearColorWidth.
     */
    private float mLimitLeft;
    private float mLimitRight;
    private int mLinearColorHeight;
    private int mLinearTotalHeight;
    private int mThumbWidth;
    private int mLinearColorWidth;
    private float mRadius;
    private Bitmap mLinearColorBitmap;
    private OnColorTemperatureListener mChangeListener;
    private int strokeWidth;
    /**
     * The last value passed to setColorW, as a percentage of the strip width; 0 puts the thumb at
     * the left end.
     */
    private int mColorW = 0;
    public LinearWhiteView(Context context) {
        this(context, null);
    }

    public LinearWhiteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearWhiteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLinearColorHeight =dip2px(context, 9);
        mLinearTotalHeight =dip2px(context, 25);
        mRadius = dip2px(context, 4);
        mThumbWidth = dip2px(context, 12);
        strokeWidth = dip2px(context, 1);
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

    public void setOnColorTemperatureListener(OnColorTemperatureListener listener) {
        mChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Same geometry as the hue strip: at density 2 and w = 400, the width is 372, mLimitLeft
        // is 14 and mLimitRight is 386.
        mLinearColorWidth = w - mThumbWidth - strokeWidth * 2;
        mLinearColorBitmap = createLinearColorBitmap(mLinearColorWidth, mLinearColorHeight);
        mLimitLeft = mThumbWidth / 2F + strokeWidth;
        float top = (mLinearTotalHeight - mLinearColorHeight) / 2F;
        mLimitRight = w - mThumbWidth / 2F - strokeWidth;
        mLinearColorRectF.set(mLimitLeft, top, mLimitRight, top + mLinearColorHeight);
        // Restores the thumb from mColorW on each size change, so a setColorW call made before
        // layout takes effect here. mColorW 50 gives 0.5 * 372 + 14 = 200.
        mSelectPointF.set((mColorW/100F)*mLinearColorWidth+mLimitLeft, mLinearTotalHeight / 2F);
        mThumbRectF.set(mSelectPointF.x - mThumbWidth / 2F, 0F + strokeWidth / 2F, mSelectPointF.x + mThumbWidth / 2F, mLinearTotalHeight - strokeWidth / 2F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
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
                // Keeps a scrolling parent from intercepting the drag until ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                setSelectPoint(x);
                if (mChangeListener != null) {
                    // Both callbacks receive the 0 to 100 value and the sampled color. ACTION_DOWN
                    // is ignored, but the true return keeps later events coming.
                    mChangeListener.onColorTemperatureSelecting(getColorW(),getColor());
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                setSelectPoint(x);
                if (mChangeListener != null) {
                    mChangeListener.onColorTemperatureSelected(getColorW() , getColor());
                }
                invalidate();
                break;
        }
        return true;
    }

    private void setSelectPoint(float x) {


        // Clamps the touch x to the strip ends, so getColorW stays within 0 to 100.
        if (x < mLimitLeft) {
            mSelectPointF.x = mLimitLeft;
        } else if (x > mLimitRight) {
            mSelectPointF.x = mLimitRight;
        } else {
            mSelectPointF.x = x;
        }
        mThumbRectF.left = mSelectPointF.x - mThumbWidth / 2F;
        mThumbRectF.right = mSelectPointF.x + mThumbWidth / 2F;
    }

    public int getColorW() {
        // Returns the rounded percentage of the strip: x = 200 in the example layout gives 186 /
        // 372 * 100 = 50.
        return Math.round((mSelectPointF.x - mLimitLeft) / mLinearColorWidth*100F);
    }

    public int getColor() {
        // The bitmap column is x minus left minus 1, clamped at 0. At the right limit this gives
        // 386 - 14 - 1 = 371, the last valid column of a 372-pixel bitmap; without the minus one
        // it would be 372, out of range for getPixel. At the left limit the result is -1, which is
        // clamped to 0.
        int x = (int) (mSelectPointF.x - mLimitLeft-1);
        if(x<0){
            x=0;
        }
        // Reads the middle row of the strip bitmap, which must already exist from onSizeChanged.
        return mLinearColorBitmap.getPixel(x,mLinearColorHeight/2);
    }

    private Bitmap createLinearColorBitmap(int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Three stops spread evenly across the width, since positions is null; the gradient runs
        // along x only.
        int[] colors = new int[]{0xFFFFC546, 0xFFFFFFFF,0xFFCEE7FC};
        Shader shader = new LinearGradient(0.0F, height / 2F, width, height / 2F, colors, null, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        paint.setDither(true);
        RectF rect = new RectF(0.0F, 0.0F, width, height);
        int radius = dip2px(getContext(), 5.0F);
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(rect, radius, radius, paint);
        return result;
    }

    public void setColorW(int colorW) {
        mColorW =colorW;
        // Places the thumb straight from the percentage and does not notify the listener. Before
        // layout, mLinearColorWidth and mLimitLeft are 0, and onSizeChanged later recomputes the
        // position from mColorW.
        mSelectPointF.x = colorW/100f * mLinearColorWidth + mLimitLeft;
        mThumbRectF.left = mSelectPointF.x - mThumbWidth / 2F;
        mThumbRectF.right = mSelectPointF.x + mThumbWidth / 2F;
        invalidate();
    }

    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel for non-negative dp values.
        return (int) (dpValue * scale + 0.5F);
    }

    public interface OnColorTemperatureListener {
        void onColorTemperatureSelected(int colorW, int color);
        void onColorTemperatureSelecting(int colorW , int color);
    }
}
