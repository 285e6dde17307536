/*
 * A circular picker that maps a position on a 270-degree colored ring to a value from 0 to 255.
 * The ring is pre-rendered into a bitmap on each size change, with its 90-degree gap at the
 * bottom. A selector circle rides on the ring's centerline, and the ring pixel under it colors
 * both the selector and a small ring in the middle. A drag that starts outside the inner square
 * moves the selector: getDegrees turns the touch into an angle, setSelectPoint snaps it onto the
 * ring, and getColorTemperature turns it into the value passed to the listener.
 * setColorTemperature maps the other way, and before the first layout it stores the angle in
 * mFirstDegrees for onSizeChanged to apply.
 */
package com.quavidex.cshine.weidge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorTemperatureView extends View {
    //色温色环所在方形rect
    private Rect mRingColorRect;
    //色温色环位图
    private Bitmap mRingColorBitmap;
    //色温色环半径
    private int mRingColorRadius;
    //色温色环宽度
    private int mRingColorStrokeWidth;
    //色温矩形内环
    private RectF mSelectColorRecF;
    //色温矩形外环
    private RectF mSelectStrokeRecF;
    //选择色环框半径
    private int mSelectColorRadius;
    /**
     * Half the selector outline width, used to inset the fill so it meets the inner edge of the
     * outline stroke.
     */
    private float mHalfSelectStrokeWidth;
    //中心画笔
    private Paint centerRingPaint;
    //中心半径
    private int mCenterColorRadius;
    private Paint mSelectColorPaint, mSelectStrokePaint;
    /**
     * Center of the selector in view coordinates, always on the circle of radius mSelectRadius. It
     * stays null until the first onSizeChanged.
     */
    private PointF mSelectPoint;
    /**
     * Radius of the ring's stroke centerline.
     */
    private int mSelectRadius;
    private int centerX, centerY;

    /**
     * The ring's two ends, at screen angles 135 and 45 degrees below the center, where a drag past
     * the gap is snapped.
     */
    private PointF mLeftLimitPointF;
    private PointF mRightLimitPointF;
    /**
     * isTouching is true for the length of a gesture. isSelecting is true only when that gesture
     * started on or outside the inner square.
     */
    private boolean isTouching = false;
    private boolean isSelecting = false;
    private OnColorTemperatureChangedListener mChangeListener;
    /**
     * Bounds of the square inside the ring's inner edge. A touch that starts strictly inside it
     * does not move the selector.
     */
    private int minLimitX, maxLimitX, minLimitY, maxLimitY;
    /**
     * Angle waiting to be applied at the first layout. 0 means none, which matches the default
     * position anyway.
     */
    private float mFirstDegrees = 0;
    //色温最大部分值
    private float mColorTemperaturePart;

    public ColorTemperatureView(Context context) {
        this(context,null);
    }

    public ColorTemperatureView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ColorTemperatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mRingColorStrokeWidth = dip2px(context, 48);
        int selectStrokeWidth = dip2px(context, 2);

        mSelectColorRadius = dip2px(context, 22);
        mHalfSelectStrokeWidth = (float) selectStrokeWidth / 2;

        mCenterColorRadius = dip2px(context, 42);
        // Value units per degree, so the 270-degree arc spans 0 to 255.
        mColorTemperaturePart = 255.0f / 270;
        mSelectStrokePaint = new Paint();
        setLayerType(this.LAYER_TYPE_SOFTWARE, null);
        mSelectStrokePaint.setAntiAlias(true);
        mSelectStrokePaint.setDither(true);
        mSelectStrokePaint.setStyle(Paint.Style.STROKE);
        mSelectStrokePaint.setStrokeWidth(selectStrokeWidth);
        mSelectStrokePaint.setShadowLayer(dip2px(context, 2), 0, 0, Color.parseColor("#29000000"));
        mSelectStrokePaint.setColor(Color.WHITE);

        mSelectColorPaint = new Paint();
        mSelectColorPaint.setAntiAlias(true);
        mSelectColorPaint.setDither(true);
        mSelectColorPaint.setColor(Color.RED);

        centerRingPaint = new Paint();
        centerRingPaint.setAntiAlias(true);
        centerRingPaint.setDither(true);
        centerRingPaint.setStyle(Paint.Style.STROKE);
        centerRingPaint.setStrokeWidth(dip2px(context, 10));
        centerRingPaint.setColor(Color.RED);
    }

    public void setOnColorChangeListener(OnColorTemperatureChangedListener listener) {
        this.mChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2;
        centerY = h / 2;

        mRingColorRadius = w / 2;
        // The ring radius comes from the width alone, and the height only places the center.
        mSelectRadius = mRingColorRadius - mRingColorStrokeWidth / 2;
        minLimitX = centerX - (mRingColorRadius - mRingColorStrokeWidth);
        maxLimitX = mRingColorRadius - mRingColorStrokeWidth + centerX;
        minLimitY = centerY - (mRingColorRadius - mRingColorStrokeWidth);
        maxLimitY = mRingColorRadius - mRingColorStrokeWidth + centerY;

        // The default position is the ring's rightmost point, angle 0, which reads as (225 - 0) *
        // 255 / 270 = 212.
        mSelectPoint = new PointF(centerX + mRingColorRadius - mRingColorStrokeWidth / 2f, centerY);
        if (mFirstDegrees != 0) {
            // Angles here are counterclockwise with y pointing up. Using 360 - degrees flips them
            // into screen coordinates, where y points down.
            mSelectPoint.x = (float) (centerX + mSelectRadius * Math.cos(Math.toRadians(360 - mFirstDegrees)));
            mSelectPoint.y = (float) (centerY + mSelectRadius * Math.sin(Math.toRadians(360 - mFirstDegrees)));
            mFirstDegrees = 0;
        }

        mLeftLimitPointF = new PointF();
        mLeftLimitPointF.x = (float) (centerX + mSelectRadius * Math.cos(Math.toRadians(135)));
        mLeftLimitPointF.y = (float) (centerY + mSelectRadius * Math.sin(Math.toRadians(135)));
        mRightLimitPointF = new PointF();
        mRightLimitPointF.x = (float) (centerX + mSelectRadius * Math.cos(Math.toRadians(45)));
        mRightLimitPointF.y = (float) (centerY + mSelectRadius * Math.sin(Math.toRadians(45)));

        // The bitmap is exactly 2r square, the same size as this rect, so it is drawn without
        // scaling.
        mRingColorRect = new Rect(centerX - mRingColorRadius, centerY - mRingColorRadius, centerX + mRingColorRadius, centerY + mRingColorRadius);
        mSelectStrokeRecF = new RectF();
        mSelectColorRecF = new RectF();
        mRingColorBitmap = createRingColorBitmap(mRingColorRadius * 2, mRingColorRadius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float selectPointStartX = mSelectPoint.x - mSelectColorRadius;
        float selectPointStartY = mSelectPoint.y - mSelectColorRadius;
        float selectPointEndX = mSelectPoint.x + mSelectColorRadius;
        float selectPointEndY = mSelectPoint.y + mSelectColorRadius;
        mSelectStrokeRecF.set(selectPointStartX, selectPointStartY, selectPointEndX, selectPointEndY);
        mSelectColorRecF.set(selectPointStartX + mHalfSelectStrokeWidth, selectPointStartY + mHalfSelectStrokeWidth,
                selectPointEndX - mHalfSelectStrokeWidth, selectPointEndY - mHalfSelectStrokeWidth);

        //选择的颜色
        int selectColor = mRingColorBitmap.getPixel((int) mSelectPoint.x, (int) mSelectPoint.y);
        mSelectColorPaint.setColor(selectColor);

        //绘制选择的色环
        canvas.drawBitmap(mRingColorBitmap, null, mRingColorRect, null);

        //绘制选择的色环框
        canvas.drawArc(mSelectStrokeRecF, 0, 360, false, mSelectStrokePaint);

        //绘制选择的颜色
        canvas.drawArc(mSelectColorRecF, 0, 360, false, mSelectColorPaint);

        //绘制中心颜色
        RectF centerRecF = new RectF(centerX - mCenterColorRadius, centerY - mCenterColorRadius,
                centerX + mCenterColorRadius, centerY + mCenterColorRadius);
        centerRingPaint.setColor(selectColor);
        canvas.drawArc(centerRecF, 0, 360, false, centerRingPaint);
    }

    /**
     * onSelectStart fires on every touch down, even inside the inner square. The other two methods
     * receive values from 0 to 255.
     */
    public interface OnColorTemperatureChangedListener {
        //开始选择
        void onSelectStart();

        //选择中
        void onSelecting(int temperature);

        //选择结束
        void onSelected(int temperature);
    }


    private Bitmap createRingColorBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // The canvas is rotated, so gradient position 0 sits at the arc's left end. The 270-degree
        // arc covers only the first three quarters of the sweep, which means the last stop falls
        // inside the gap.
        int[] colors = {0xFFFFC506, 0xFFFFFFFF, 0xFFCEE7FC, 0xFFFFC506};
        float cenX = width / 2.f;
        float cenY = height / 2.f;
        float halfRingColorStrokeWidth = mRingColorStrokeWidth / 2f;
        // The rect is inset by half the stroke width so the whole stroke stays inside the bitmap.
        RectF colorRecF = new RectF(cenX - mRingColorRadius + halfRingColorStrokeWidth,
                cenY - mRingColorRadius + halfRingColorStrokeWidth,
                cenX + mRingColorRadius - halfRingColorStrokeWidth,
                cenY + mRingColorRadius - halfRingColorStrokeWidth);
        SweepGradient sweepGradient = new SweepGradient(cenX, cenY, colors, new float[]{0.f, .5f, .8f, 1.f});
        Paint ringColorPaint = new Paint();
        ringColorPaint.setAntiAlias(true);
        ringColorPaint.setDither(true);
        ringColorPaint.setStyle(Paint.Style.STROKE);
        ringColorPaint.setStrokeWidth(mRingColorStrokeWidth);
        ringColorPaint.setShader(sweepGradient);
        ringColorPaint.setStrokeCap(Paint.Cap.ROUND);
        Canvas canvas = new Canvas(bitmap);
        // Rotating 135 degrees starts the arc below-left of the center. The 270-degree clockwise
        // sweep then ends below-right, leaving the gap at the bottom.
        canvas.rotate(135, cenX, cenY);
        //绘制色环
        canvas.drawArc(colorRecF, 0, 270, false, ringColorPaint);

        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                // Example at a width of 600 px and a 144 px stroke: the bounds are 144 and 456, so
                // a touch down at (300, 300) never drags the selector.
                isSelecting = !(x > minLimitX && x < maxLimitX && y > minLimitY && y < maxLimitY);
                if (mChangeListener != null) {
                    mChangeListener.onSelectStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking over the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);

                if (isSelecting) {
                    setSelectPoint(x, y);
                    if (mChangeListener != null) {
                        mChangeListener.onSelecting(getColorTemperature());
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);

                if (isSelecting) {
                    setSelectPoint(x, y);
                    if (mChangeListener != null) {
                        mChangeListener.onSelected(getColorTemperature());
                    }
                    invalidate();
                }
                isTouching = false;
                isSelecting = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                isSelecting = false;
                break;
        }


        // The view returns true for every event, including a touch down inside the inner square,
        // so it receives the rest of the gesture.
        return true;
    }

    private void setSelectPoint(float x, float y) {
        float degrees = getDegrees(x, y);
        // Touches within 20 degrees of straight down, the middle of the gap, are ignored and the
        // selector stays where it is.
        if (degrees >= 250 && degrees <= 290) {
            return;
        }
        float tempX = (float) (centerX + mSelectRadius * Math.cos(Math.toRadians(360 - degrees)));
        float tempY = (float) (centerY + mSelectRadius * Math.sin(Math.toRadians(360 - degrees)));

        // A point lower than the ring's ends lies in the gap, so it snaps to the nearer end by
        // side. At 240 degrees, x is left of center, so the selector goes to the left end.
        if (tempY - mLeftLimitPointF.y > 0) {
            if (tempX - centerX > 0) {
                mSelectPoint.x = mRightLimitPointF.x;
                mSelectPoint.y = mRightLimitPointF.y;
            } else {
                mSelectPoint.x = mLeftLimitPointF.x;
                mSelectPoint.y = mLeftLimitPointF.y;

            }
            return;
        }

        mSelectPoint.x = tempX;
        mSelectPoint.y = tempY;

    }

    private int getColorTemperature() {
        float degrees = getDegrees(mSelectPoint.x, mSelectPoint.y);
        // Angles from 225 down to 0 give values from 0 to 212. Angles above 225 lie on the
        // right-hand tail from 360 down to 315 and are measured from 585 instead, so 315 gives 270
        // * 255 / 270 = 255.
        float median = 225f;
        if (degrees > median) {
            median = 585f;
        }

        float colorTemperature = (median - degrees) * mColorTemperaturePart;
        return (int) colorTemperature;
    }

    private float getDegrees(float x, float y) {
        float xLen = x - centerX;
        float yLen = y - centerY;
        float xAbs = Math.abs(xLen);
        float yAbs = Math.abs(yLen);
        // Takes the reference angle from absolute offsets, and the quadrant branches below place
        // it in the range 0 to 360. A point straight above the center gives atan of infinity,
        // which is 90.
        float temp = (float) Math.toDegrees(Math.atan(yAbs / xAbs));

        if (xLen >= 0 && yLen <= 0) {
            //第一象限
            return temp;
        } else if (xLen <= 0 && yLen <= 0) {
            //第二象限
            return 180f - temp;
        } else if (xLen <= 0 && yLen >= 0) {
            //第三象限
            return 180f + temp;
        } else if (xLen >= 0 && yLen >= 0) {
            //第四象限
            return 360f - temp;
        }

        return temp;
    }

    public void setColorTemperature(int colorTemperature) {
        // External updates are ignored during a gesture so they cannot pull the selector from
        // under the finger.
        if (isTouching) {
            return;
        }

        // This reverses getColorTemperature. For 127, 127 * 270 / 255 is about 134.5, giving an
        // angle of about 90.5, the top of the ring. For 255, the result is 270, which gives 315,
        // the right end.
        float colorDegrees = colorTemperature / mColorTemperaturePart;
        float degrees = 0;
        if (colorDegrees <= 225) {
            degrees = 225 - colorDegrees;
        } else {
            degrees = 360 - (colorDegrees - 225);
        }

        if (mSelectPoint == null) {
            mFirstDegrees = degrees;
            return;
        }

        mSelectPoint.x = (float) (centerX + mSelectRadius * Math.cos(Math.toRadians(360 - degrees)));
        mSelectPoint.y = (float) (centerY + mSelectRadius * Math.sin(Math.toRadians(360 - degrees)));

        invalidate();
    }


    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, the same way as the conversion in the other view.
        return (int) (dpValue * scale + 0.5f);
    }


}
