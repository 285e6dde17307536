/*
 * Draws a ring of ten colored arcs with a marker bitmap outside each one, and reports which of ten
 * sectors a finger was lifted on. Colors are stored in arc-drawing order, where key 0 is the arc
 * starting at three o'clock. Selection flags, listener positions and the position-based getters
 * and setters count clockwise from twelve o'clock instead. The p+7 / p-3 mapping in setColor,
 * getColor and getColorful converts between the two. The listener only reports a tap and changes
 * no state; the color and selection setters other than clearColor post a redraw.
 */
package com.quavidex.cshine.weidge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.quavidex.cshine.R;
import com.quavidex.cshine.bean.CircleColor;

public class SegmentCircle extends View {

    /**
     * Marks a segment as uncolored: hasColor and getHasColor treat any entry whose draw color
     * equals it as empty, and new or cleared entries use it with a second value of 101.
     */
    public static final int DEFAULT_COLOR = 0xFFA690CC;
    /**
     * Selection flag per public position, keyed like the markers; a missing key reads as null and
     * counts as unselected.
     */
    private final SparseArray<Boolean> selectBitmaps = new SparseArray<>();
    /**
     * Keyed by arc index 0 to 9, arc i starting i*36 degrees clockwise from three o'clock; public
     * position p lives at key p-3, or p+7 when p is below 3. The constructor fills all ten keys
     * and later puts only reuse them, so size() stays 10.
     */
    private final SparseArray<CircleColor> colorfuls = new SparseArray<>();
    private final Bitmap unSelectBitmap;
    private final Bitmap selectBitmap;
    private final Paint mColorfulPaint;
    private final int mColorfulWidth;
    private final int mColorfulRadius;
    private final int mBitmapRadius;
    private int centerX;
    private int centerY;
    private RectF colorfulRectF;

    public SegmentCircle(Context context) {
        this(context, null);
    }

    public SegmentCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Ring geometry in pixels: a 20dp stroke centered on a 96dp radius, with markers centered
        // 124dp out, beyond the ring's outer edge.
        mColorfulWidth = dip2px(context, 20);
        mColorfulRadius = dip2px(context, 96);
        mBitmapRadius = dip2px(context, 124);

        mColorfulPaint = new Paint();
        mColorfulPaint.setDither(true);
        mColorfulPaint.setAntiAlias(true);
        mColorfulPaint.setStyle(Paint.Style.STROKE);
        mColorfulPaint.setStrokeJoin(Paint.Join.ROUND);
        mColorfulPaint.setStrokeWidth(mColorfulWidth);

        // Both markers are positioned in onDraw using the unselected image's size.
        unSelectBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.customize_segment_unselect);
        selectBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.customize_segment_selected);

        // 默认
        for (int i = 0; i < 10; i++) {
            // Each position starts unselected with the default color, which gives both arrays
            // their ten keys.
            selectBitmaps.put(i, false);
            colorfuls.put(i, new CircleColor(DEFAULT_COLOR, 101));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2;
        centerY = h / 2;
        // Arc bounds centered in the view with half-side equal to the ring radius; onDraw relies
        // on a size change having set this.
        colorfulRectF = new RectF(centerX - mColorfulRadius, centerY - mColorfulRadius,
                centerX + mColorfulRadius, centerY + mColorfulRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With ten entries each arc gets 350/10 = 35 degrees and starts at i*36, leaving a
        // 1-degree gap after each; arc 7 spans 252 to 287, centered on twelve o'clock where
        // position 0's marker sits.
        int sweepAngle = 350 / colorfuls.size();
        for (int i = 0; i < colorfuls.size(); i++) {
            mColorfulPaint.setColor(colorfuls.get(i).getDrawColor());
            canvas.drawArc(colorfulRectF, i * (sweepAngle + 1), sweepAngle, false, mColorfulPaint);
            mColorfulPaint.setColor(0);
        }

        for (int i = 0; i < 10; i++) {
            float bitmapCenterX = 0;
            float bitmapCenterY = 0;
            // Marker i sits i*36 degrees clockwise from twelve o'clock; every quadrant branch
            // below works out x = centerX + R·sin(angle), y = centerY − R·cos(angle). For i = 3,
            // angle 108 takes the second branch: x = centerX + R·cos 18°, y = centerY + R·sin 18°,
            // just below the right side.
            int angle = i * 36; // 一个位图 36度
            if (angle >= 0 && angle < 90) {
                bitmapCenterX = centerX + (float) (mBitmapRadius * Math.sin(Math.toRadians(angle)));
                bitmapCenterY = centerY - (float) (mBitmapRadius * Math.cos(Math.toRadians(angle)));

            } else if (angle >= 90 && angle < 180) {
                bitmapCenterX = centerX + (float) (mBitmapRadius * Math.cos(Math.toRadians(angle - 90)));
                bitmapCenterY = centerY + (float) (mBitmapRadius * Math.sin(Math.toRadians(angle - 90)));

            } else if (angle >= 180 && angle < 270) {
                bitmapCenterX = centerX - (float) (mBitmapRadius * Math.sin(Math.toRadians(angle - 180)));
                bitmapCenterY = centerY + (float) (mBitmapRadius * Math.cos(Math.toRadians(angle - 180)));

            } else {
                bitmapCenterX = centerX - (float) (mBitmapRadius * Math.cos(Math.toRadians(angle - 270)));
                bitmapCenterY = centerY - (float) (mBitmapRadius * Math.sin(Math.toRadians(angle - 270)));
            }

            float bitmapLeft = bitmapCenterX - unSelectBitmap.getWidth() / 2.0F;
            float bitmapTop = bitmapCenterY - unSelectBitmap.getHeight() / 2.0F;

            Boolean isSelect = selectBitmaps.get(i);
            if (isSelect != null && isSelect) {
                // 画选中位置图片
                canvas.drawBitmap(selectBitmap, bitmapLeft, bitmapTop, null);
            } else {
                // 画非选中图片
                canvas.drawBitmap(unSelectBitmap, bitmapLeft, bitmapTop, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Touches inside a central square of half-side ring radius × sin 45° (about 68dp) are
        // consumed without action; anything outside it, even beyond the markers, still picks a
        // sector.
        float needSpace = (float) (mColorfulRadius * Math.sin(Math.toRadians(45)));  // 控制图片调控范围
        if (Math.abs(x - centerX) < needSpace && Math.abs(y - centerY) < needSpace) {  // 容错范围
            return true;
        }

        // Only ACTION_UP resolves a sector, so a press dragged away is judged where it is
        // released; returning true keeps the gesture's later events coming here.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                checkPosition(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    /**
     * 判断下标落在那个区域
     */
    private void checkPosition(float x, float y) {
        // The result is delivered only through the listener, so nothing is computed without one.
        if (listener == null) return;
        Point sourcePoint = new Point(centerX, centerY);
        Point touchPoint = new Point((int) x, (int) y);
        // 下半圆 第1次等分
        if (touchPoint.y > centerY) {
            // 下半圆 第2次等分
            // 3 4 5 6 7
            int angle = (int) (Math.atan2(touchPoint.y - sourcePoint.y, touchPoint.x - sourcePoint.x) * (180 / Math.PI));
            // In the lower half atan2 gives 0 to 180 degrees clockwise from three o'clock, and
            // each 36-degree band maps to positions 3 through 7; a touch straight below the center
            // gives 90 and position 5, whose marker is at the bottom.
            if (angle < 36) {
                listener.onPositionSelected(3);
            } else if (angle < 72) {
                listener.onPositionSelected(4);
            } else if (angle < 108) {
                listener.onPositionSelected(5);
            } else if (angle < 144) {
                listener.onPositionSelected(6);
            } else {
                listener.onPositionSelected(7);
            }
        } else {
            // 上半圆 第2次等分
            // 8 9 0 1 2
            int angle = (int) (Math.atan2(sourcePoint.y - touchPoint.y, sourcePoint.x - touchPoint.x) * (180 / Math.PI));
            // Here the offsets are reversed, so the angle runs from nine o'clock clockwise over
            // the top; straight above the center gives 90 and position 0, and a point level with
            // the center on the right gives 180 and position 2. Points exactly level with the
            // center land in this branch.
            if (angle < 36) {
                listener.onPositionSelected(8);
            } else if (angle < 72) {
                listener.onPositionSelected(9);
            } else if (angle < 108) {
                listener.onPositionSelected(0);
            } else if (angle < 144) {
                listener.onPositionSelected(1);
            } else {
                listener.onPositionSelected(2);
            }
        }
    }

    /**
     * Leaves selection flags untouched and does not post a redraw.
     */
    public void clearColor() {
        for (int i = 0; i < 10; i++) {
            colorfuls.put(i, new CircleColor(DEFAULT_COLOR, 101));
        }
    }

    /**
     * 设置 选择颜色位置监听器
     */
    private OnPositionChangedListener listener;

    public void setListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置 颜色
     */
    public void setColor(int position, int color, int white) {
        // The bound is the table size, 10, so other positions are ignored; position 0 goes to arc
        // 7 at the top and position 3 to arc 0.
        if (position >= 0 && position < colorfuls.size()) {
            if (position < 3) {
                colorfuls.put(position + 7, new CircleColor(color, white));
            } else {
                colorfuls.put(position - 3, new CircleColor(color, white));
            }
            postInvalidate();
        }
    }

    /**
     * 设置 颜色
     */
    public void setColor(int position, CircleColor color) {
        // Stores the given CircleColor object itself rather than a new one.
        if (position >= 0 && position < colorfuls.size()) {
            if (position < 3) {
                colorfuls.put(position + 7, color);
            } else {
                colorfuls.put(position - 3, color);
            }
            postInvalidate();
        }
    }

    /**
     * 切换单颗灯珠的选中状态
     */
    public void setSelect(int position) {
        // A never-set key reads as null and is treated as unselected, so the first toggle selects
        // it; any int key is accepted, but only 0 to 9 are drawn.
        Boolean isSelect = selectBitmaps.get(position);
        selectBitmaps.put(position, isSelect == null ? true : !isSelect);
        postInvalidate();
    }

    /**
     * 设置单颗灯珠的选中状态
     */
    public void setSelect(int position, boolean select) {
        selectBitmaps.put(position, select);
        postInvalidate();
    }

    /**
     * 检查是否有灯珠有颜色
     */
    public boolean hasColor() {
        for (int i = 0; i < colorfuls.size(); i++) {
            CircleColor circleColor = colorfuls.get(i);
            if (circleColor.getDrawColor() != DEFAULT_COLOR) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前选中灯珠坐标对应的灯珠颜色
     */
    public CircleColor getCurColor() {
        // Checks keys 0 upward, so the lowest selected position wins; with none selected a new
        // default color is returned.
        for (int i = 0; i < selectBitmaps.size(); i++) {
            Boolean isSelect = selectBitmaps.get(i);
            if (isSelect != null && isSelect) {
                return getColor(i);
            }
        }
        return new CircleColor(DEFAULT_COLOR, 101);
    }

    /**
     * 获取第一颗有颜色的灯珠
     */
    public CircleColor getHasColor() {
        // Unlike hasColor this scans in public order, so the result is the first colored segment
        // clockwise from twelve o'clock.
        SparseArray<CircleColor> colorful = getColorful();
        for (int i = 0; i < colorful.size(); i++) {
            CircleColor circleColor = colorful.get(i);
            if (circleColor.getDrawColor() != DEFAULT_COLOR) {
                return circleColor;
            }
        }
        return new CircleColor(DEFAULT_COLOR, 101);
    }

    /**
     * 全选or反选
     */
    public void setAllSelect(boolean isSelect) {
        for (int i = 0; i < 10; i++) {
            selectBitmaps.put(i, isSelect);
        }
        postInvalidate();
    }

    /**
     * 获取所有选中结果
     */
    public SparseArray<Boolean> getSelectBitmaps() {
        // Returns the live array onDraw reads, not a copy; writing to it changes selection without
        // a redraw.
        return selectBitmaps;
    }

    /**
     * 获取颜色选中结果
     */
    public Boolean getSelect(int position) {
        return selectBitmaps.get(position);
    }


    /**
     * 获取colorfuls结果
     */
    public SparseArray<CircleColor> getColorful() {
        // Builds a new array keyed by public position, e.g. key 0 holds arc 7, while the
        // CircleColor objects themselves are shared.
        SparseArray<CircleColor> resColorfuls = new SparseArray<>();
        for (int i = 0; i < colorfuls.size(); i++) {
            if (i < 3) {
                resColorfuls.put(i, colorfuls.get(i + 7));
            } else {
                resColorfuls.put(i, colorfuls.get(i - 3));
            }
        }
        return resColorfuls;
    }

    /**
     * 获取颜色
     *
     * @param position 0~9
     */
    public CircleColor getColor(int position) {
        // Out-of-range positions get white, which differs from DEFAULT_COLOR, so callers cannot
        // mistake them for an empty segment.
        if (position >= 0 && position < colorfuls.size()) {
            if (position < 3) {
                return colorfuls.get(position + 7);
            } else {
                return colorfuls.get(position - 3);
            }
        }
        return new CircleColor(Color.WHITE, 101);
    }


    /**
     * 位置选择监听器
     */
    public interface OnPositionChangedListener {
        // 3 4 5 6 7 8 9 0 1 2
        void onPositionSelected(int position);
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 20dp gives 55.0 + 0.5, truncated to 55.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
