/*
 * Draws a hue ring of fully saturated, full-value colours, a thin centre ring tinted with the
 * current colour, and a two-circle selector that rides on the middle of the ring. onSizeChanged
 * derives all geometry and caches the ring as a bitmap, while onDraw only places the selector and
 * tints from hsv. A drag that starts outside the inner square moves the selector to the touch
 * angle, and getColor turns that angle back into a hue for the listener. setColor goes the other
 * way, placing the selector at the hue's angle, and a call made before the first size change is
 * held and applied on the next draw.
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

/**
 * 色轮
 */
public class HSVRingColorView extends View {

    // 是否正在触摸
    private boolean isTouching = false;
    // 是否正在拖动选择颜色（按下点在内圈区域之外时开启）
    private boolean isSelecting = false;

    // 默认色轮画笔
    private Paint mSelectColorPaint;
    private Paint mSelectStrokePaint;
    private Paint centerRingPaint;
    // 色轮绘制区域
    private Rect mRingColorRect;
    // 选中色轮白色嵌套圈矩形框
    private RectF mSelectStrokeRecF;
    // 选中色轮矩形框
    private RectF mSelectColorRecF;

    /**
     * Receives drag callbacks from onTouchEvent and onColorChanged from setColor(); may be null.
     */
    private OnColorChangedListener mChangeListener;

    // 色轮中心x坐标
    private int centerX;
    // 色轮中心y坐标
    private int centerY;
    // 色轮内圈区域最小X坐标
    private int minLimitX;
    // 色轮内圈区域最大X坐标
    private int maxLimitX;
    // 色轮内圈区域最小Y坐标
    private int minLimitY;
    // 色轮内圈区域最大Y坐标
    private int maxLimitY;
    // 最大色轮半径
    private int mRingColorRadius;
    // 选择器圆心所在轨迹的半径
    private int mSelectRadius;
    // 色轮色块线宽
    private int mRingColorStrokeWidth;
    // 色轮位图
    private Bitmap mRingColorBitmap;
    // 选择器圆心坐标
    private PointF mSelectPoint;
    // 选择器白色圈圈线宽的一半
    private float mHalfSelectStrokeWidth;
    // 选择器白色圆环的半径
    private int mSelectColorRadius;
    // 中心圆环的半径
    private int mCenterColorRadius;

    // 是否显示指示圈圈
    private boolean showSelectCircle = true;
    // 默认颜色(码表)
    private float[] hsv = {360f, 1f, 1f};
    // 尺寸确定前设置的待应用颜色
    private float[] firstHsv = null;

    public interface OnColorChangedListener {

        /**
         * 移动选择时回调，只在拖动选择颜色时回调
         */
        void onColorSelecting(int r, int g, int b, int color);

        /**
         * 移动选择结束回调，只在拖动选择颜色时回调
         */
        void onColorSelected(int r, int g, int b);

        /**
         * 通过 setColor 设置颜色后的回调
         */
        void onColorChanged(int color);
    }

    public void setOnColorChangeListener(OnColorChangedListener listener) {
        mChangeListener = listener;
    }

    public HSVRingColorView(Context context) {
        this(context, null);
    }

    public HSVRingColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes are fixed in dp and converted once; the 48dp ring stroke also sets, in onSizeChanged,
     * the radius of the selector track and the size of the inner no-select square.
     */
    public HSVRingColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRingColorStrokeWidth = dip2px(context, 48);
        int selectStrokeWidth = dip2px(context, 2);
        mSelectColorRadius = dip2px(context, 14);
        mHalfSelectStrokeWidth = selectStrokeWidth / 2f;
        mCenterColorRadius = dip2px(context, 45);
        mSelectStrokePaint = new Paint();
        // Draws into a software layer so the shadow layer set on the selector stroke paint below
        // is rendered; hardware rendering of shadow layers on non-text paint is not supported on
        // older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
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
        //初始化中心圆环画笔对象
        centerRingPaint = new Paint();
        centerRingPaint.setAntiAlias(true);
        centerRingPaint.setDither(true);
        centerRingPaint.setStyle(Paint.Style.STROKE);
        centerRingPaint.setStrokeWidth(dip2px(context, 10));
        centerRingPaint.setColor(Color.RED);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2;
        centerY = h / 2;
        // The radius comes from the width alone, so the ring spans the view horizontally and the
        // height does not shrink it.
        mRingColorRadius = centerX;
        // The selector travels on the middle of the ring stroke; for example, width 600px and a
        // 132px stroke give radius 300 and a track radius of 234.
        mSelectRadius = mRingColorRadius - mRingColorStrokeWidth / 2;
        // The inner square spans centre ± (radius − stroke), the ring's inner radius; with the
        // numbers above, x and y run from 132 to 468, and a press inside it does not start a
        // selection.
        minLimitX = centerX - (mRingColorRadius - mRingColorStrokeWidth);
        maxLimitX = centerX + (mRingColorRadius - mRingColorStrokeWidth);
        minLimitY = centerY - (mRingColorRadius - mRingColorStrokeWidth);
        maxLimitY = centerY + (mRingColorRadius - mRingColorStrokeWidth);
        // The selector starts at angle 0, right of centre, where the ring shows hue 360, which is
        // red.
        mSelectPoint = new PointF(centerX + mRingColorRadius - mRingColorStrokeWidth / 2f, centerY);
        mRingColorRect = new Rect(centerX - mRingColorRadius, centerY - mRingColorRadius, centerX + mRingColorRadius, centerY + mRingColorRadius);
        mSelectStrokeRecF = new RectF();
        mSelectColorRecF = new RectF();
        // The bitmap is rebuilt on every size change and matches mRingColorRect in size, so
        // drawBitmap does not scale it.
        mRingColorBitmap = createRingColorBitmap(mRingColorRadius * 2, mRingColorRadius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A colour set before the first size change is applied here, now that mSelectPoint exists;
        // setColor() invalidates, so this frame draws nothing and the next one shows the placed
        // selector.
        if (firstHsv != null) {
            setColor();
            firstHsv = null;
            return;
        }
        float selectStrokeLeft = mSelectPoint.x - mSelectColorRadius;
        float selectStrokeTop = mSelectPoint.y - mSelectColorRadius;
        float selectStrokeRight = mSelectPoint.x + mSelectColorRadius;
        float selectStrokeBottom = mSelectPoint.y + mSelectColorRadius;

        mSelectStrokeRecF.set(
                selectStrokeLeft,
                selectStrokeTop,
                selectStrokeRight,
                selectStrokeBottom
        );
        // Inset by half the outline width so the filled circle ends at the stroke's inner edge
        // instead of lying under it.
        mSelectColorRecF.set(selectStrokeLeft + mHalfSelectStrokeWidth,
                selectStrokeTop + mHalfSelectStrokeWidth,
                selectStrokeRight - mHalfSelectStrokeWidth,
                selectStrokeBottom - mHalfSelectStrokeWidth
        );
       //实现颜色轮（色环）的提取
        int color = Color.HSVToColor(hsv);
        // hsv holds the hue last written by getColor or setColor, so the selector fill and the
        // centre ring show the same colour.
        mSelectColorPaint.setColor(color);
        canvas.drawBitmap(mRingColorBitmap, null, mRingColorRect, null);

        RectF rectF = new RectF(centerX - mCenterColorRadius, centerY - mCenterColorRadius, centerX + mCenterColorRadius, centerY + mCenterColorRadius);
        //中间圆环执行颜色变化
        centerRingPaint.setColor(color);
        canvas.drawArc(rectF, 0, 360, false, centerRingPaint);

        // Hiding the selector skips only these two circles; the ring and centre ring are still
        // drawn.
        if (!showSelectCircle) return;
        canvas.drawArc(mSelectStrokeRecF, 0, 360, false, mSelectStrokePaint);
        canvas.drawArc(mSelectColorRecF, 0, 360, false, mSelectColorPaint);
    }

    /**
     * 根据色值绘制渐变圆
     */
    private Bitmap createRingColorBitmap(int width, int height) {
        Bitmap cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cacheCanvas = new Canvas(cacheBitmap);
        // Thirteen stops at 30° steps; the expression parses as 360 − ((i × 30) % 360), so hues
        // run 360, 330 … 30 and stop 12 is 360 again, which the assignment after the loop also
        // sets by copying stop 0 so the sweep closes without a seam.
        int[] gradientColors = new int[13];
        float[] gradientHsv = new float[]{0, 1, 1};

        for (int i = 0; i < gradientColors.length; ++i) {
            int hue = 360 - i * 30 % 360;
            gradientHsv[0] = hue;
            gradientColors[i] = Color.HSVToColor(gradientHsv);
        }
        gradientColors[12] = gradientColors[0];
        float cx = width / 2f;
        float cy = height / 2f;

        float halfStrokeWidth = mRingColorStrokeWidth / 2f;
        //绘制整个色盘(选择器)的大小
        RectF colorRectF = new RectF(cx - mRingColorRadius + halfStrokeWidth, cy - mRingColorRadius + halfStrokeWidth, cx + mRingColorRadius - halfStrokeWidth, cy + mRingColorRadius - halfStrokeWidth);
        // SweepGradient starts at 3 o'clock and advances clockwise on screen, so with falling hues
        // the hue at any point equals its counter-clockwise angle from the positive x-axis, the
        // same angle getDegrees returns.
        SweepGradient sweepGradient = new SweepGradient(cx, cy, gradientColors, null);

        Paint colorPaint = new Paint();
        colorPaint.setAntiAlias(true);
        colorPaint.setDither(true);
        colorPaint.setStyle(Paint.Style.STROKE);
        colorPaint.setStrokeWidth(mRingColorStrokeWidth);
       //为"圆环"着色
        colorPaint.setShader(sweepGradient);
        cacheCanvas.drawArc(colorRectF, 0, 360, false, colorPaint);
       //返回 bitmap 用于绘制
        return cacheBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                showSelectCircle = true;
                // The test uses a square whose half-side equals the ring's inner radius, so ring
                // pixels lying inside the square's corners do not start a selection.
                isSelecting = !(x > minLimitX && x < maxLimitX && y > minLimitY && y < maxLimitY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking the gesture for the rest of the drag;
                // ACTION_UP releases it.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (isSelecting) {
                    // The touch is projected onto the selector track, so a drag anywhere, even off
                    // the ring, changes only the angle; getColor then reads the hue back from that
                    // projected point.
                    setSelectPoint(x, y);
                    int color = getColor();
                    if (mChangeListener != null) {
                        int r = Color.red(color);
                        int g = Color.green(color);
                        int b = Color.blue(color);
                        mChangeListener.onColorSelecting(r, g, b, color);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (isSelecting) {
                    setSelectPoint(x, y);
                    int color = getColor();
                    if (mChangeListener != null) {
                        int r = Color.red(color);
                        int g = Color.green(color);
                        int b = Color.blue(color);
                        mChangeListener.onColorSelected(r, g, b);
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
        // Returning true for every action keeps MOVE and UP events coming after DOWN.
        return true;
    }

    private void setSelectPoint(float x, float y) {
        float d = getDegrees(x, y);
        // 360 − d turns the counter-clockwise angle into screen coordinates, where y grows
        // downward; a touch straight above the centre gives d = 90, cos 270° = 0 and sin 270° =
        // −1, so the selector lands at (centerX, centerY − mSelectRadius).
        mSelectPoint.x = (float) (centerX + mSelectRadius * Math.cos(Math.toRadians(360 - d)));
        mSelectPoint.y = (float) (centerY + mSelectRadius * Math.sin(Math.toRadians(360 - d)));
    }

    /**
     * 获取当前颜色
     */
    public int getColor() {
       // 通过HSV获取颜色值
        // Before the first size change there is no selector yet, and the hue set last stands.
        if (mSelectPoint != null) hsv[0] = getDegrees();
        // Saturation and value are forced to 1, so the reported colour is the pure hue the ring
        // shows; after setColor(float[]) hsv is the caller's own array, which these writes then
        // change.
        hsv[1] = 1;
        hsv[2] = 1;
        return Color.HSVToColor(hsv);
    }

    /**
     * Returns the selector's counter-clockwise angle in 0..360 from atan(|dy| / |dx|) placed by
     * quadrant; for example cw = 10, ch = 10 (below right on screen) gives d = 45 and reaches the
     * last branch, 360 − 45 = 315. The four sign tests cover every pair of real numbers, so the
     * final return is reached only when a coordinate is NaN.
     */
    private float getDegrees() {
        float selectX = mSelectPoint.x;
        float selectY = mSelectPoint.y;
        float cw = selectX - centerX;
        float ch = selectY - centerY;
        float tanV = Math.abs(ch) / Math.abs(cw);
        float d = (float) Math.toDegrees(Math.atan(tanV));
        if (cw >= 0 && ch <= 0) {
            return d;
        } else if (cw <= 0 && ch <= 0) {
            return 180 - d;
        } else if (cw <= 0 && ch >= 0) {
            return d + 180;
        } else if (cw >= 0 && ch >= 0) {
            return 360 - d;
        }
        return Math.round(d);
    }

    private float getDegrees(float x, float y) {
        float cw = x - centerX;
        float ch = y - centerY;
        // When cw is 0 the division gives Infinity and atan yields 90°, so points straight above
        // or below the centre map to 90 or 270.
        float tanV = Math.abs(ch) / Math.abs(cw);
        float d = (float) Math.toDegrees(Math.atan(tanV));
        if (cw >= 0 && ch <= 0) {
            return d;
        } else if (cw <= 0 && ch <= 0) {
            return 180 - d;
        } else if (cw <= 0 && ch >= 0) {
            return d + 180;
        } else if (cw >= 0 && ch >= 0) {
            return 360 - d;
        }
        return d;
    }

    /**
     * 设置颜色
     */
    public void setColor(int r, int g, int b) {
        showSelectCircle = true;
        // Only this overload rounds the hue to a whole degree; the int, String and float[] forms
        // keep a fractional hue.
        Color.colorToHSV(Color.rgb(r, g, b), hsv);
        hsv[0] = Math.round(hsv[0]);
        setColor();
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        setColor();
    }

    public void setColor(String color) {
        // The string is given without the leading '#'; Color.parseColor throws
        // IllegalArgumentException for text it cannot parse.
        Color.colorToHSV(Color.parseColor("#" + color), hsv);
        setColor();
    }

    public void setColor(float[] hsv) {
        // Stores the caller's array itself as this view's hsv, not a copy.
        this.hsv = hsv;
        setColor();
    }

    private void setColor() {
        // Ignored while a finger is down, so code cannot move the selector under an active drag;
        // such a call is dropped, not queued.
        if (isTouching) return;
        // Before onSizeChanged there is no geometry; firstHsv only marks that onDraw must call
        // this method again.
        if (mSelectPoint == null) {
            firstHsv = hsv;
            return;
        }
        // Places the selector at the hue's angle on the track, with the same 360 − angle flip as
        // setSelectPoint.
        mSelectPoint.x = (float) (centerX + mSelectRadius * Math.cos(Math.toRadians(360 - hsv[0])));
        mSelectPoint.y = (float) (centerY + mSelectRadius * Math.sin(Math.toRadians(360 - hsv[0])));
        invalidate();
        if (mChangeListener != null) {
            // The reported colour comes from getColor, which recomputes the hue from the placed
            // point and forces saturation and value to 1.
            int color = getColor();
            mChangeListener.onColorChanged(color);
        }
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel; 2dp at density 2.75 gives 5.5
        // + 0.5 = 6.
        return (int) (dpValue * scale + 0.5f);
    }

    // 是否显示指示圈圈
    public void setShowSelectCircle(boolean isShow) {
        // Only the selector's visibility changes; a touch down or setColor(r, g, b) turns it back
        // on.
        showSelectCircle = isShow;
        invalidate();
    }
}
