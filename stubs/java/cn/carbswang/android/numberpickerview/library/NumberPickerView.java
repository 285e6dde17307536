/*
 * Stand-in for the unserved NumberPickerView library: a vertical wheel that shows the labels of
 * app:npv_TextArray (declared in res/values/attrs.xml), the selected one in the middle.
 * A vertical drag moves the selection by one label per row height. Only the members the app calls.
 */
package cn.carbswang.android.numberpickerview.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavidex.cshine.R;

public class NumberPickerView extends View {

    private static final int SHOWN_ROWS = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence[] labels;
    private int minValue;
    private int maxValue;
    private int value;
    private float downY;
    private int downValue;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView);
        labels = a.getTextArray(R.styleable.NumberPickerView_npv_TextArray);
        a.recycle();
        if (labels != null && labels.length > 0) {
            maxValue = labels.length - 1;
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    private String label(int v) {
        int i = v - minValue;
        return labels != null && i >= 0 && i < labels.length ? labels[i].toString() : String.valueOf(v);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rowHeight = Math.max(1, getHeight() / (float) SHOWN_ROWS);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downValue = value;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                setValue(downValue + Math.round((downY - event.getY()) / rowHeight));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = getHeight() / (float) SHOWN_ROWS;
        mPaint.setTextSize(rowHeight * 0.5f);
        for (int row = -1; row <= 1; row++) {
            int v = value + row;
            if (v < minValue || v > maxValue) {
                continue;
            }
            mPaint.setColor(row == 0 ? Color.parseColor("#10B8F0") : Color.GRAY);
            float y = rowHeight * (row + 1.5f) - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(label(v), getWidth() / 2f, y, mPaint);
        }
    }
}
