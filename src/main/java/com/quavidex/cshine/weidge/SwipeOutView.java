/*
 * Lets a child of this frame be dragged straight down and either dismissed or snapped back. Touch
 * events go to a ViewDragHelper whose callback pins the child horizontally and blocks upward
 * movement. On release it slides the child below the view once it has moved a quarter of the
 * height, or back to the top otherwise. computeScroll keeps that settle running frame by frame,
 * and each position change is reported to the CallBack as finished, back at top or scrolling.
 */
package com.quavidex.cshine.weidge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.quavidex.cshine.R;

public class SwipeOutView extends FrameLayout {
    private float dismissDistance;
    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Whichever child is under the finger becomes the dragged one.
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // 限制水平的方向不变
            return 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // Above zero, the helper can take a downward drag from a child that handles touches.
            return height;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // 如果y <0说明是向上滑动的 这种时候不改变y轴的位置
            if (top < 0) {
                return 0;
            } else {
                // Downward offsets have no upper bound, so a drag past the bottom keeps moving the
                // child; top -30 clamps to 0 while 200 stays 200.
                return top;
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // 判断view距离顶部的距离是否超过高度的四分之一
            if (releasedChild.getTop() >= (height * 0.25)) {

                // With height 1600 the threshold is 400: released at 450 the child settles at
                // 1600, at 300 it returns to 0; velocity is ignored.
                mViewDragHelper.smoothSlideViewTo(releasedChild, 0, height);
            } else {
                mViewDragHelper.smoothSlideViewTo(releasedChild, 0, 0);
            }

            // smoothSlideViewTo only starts the settle; this redraw request makes computeScroll
            // step it.
            ViewCompat.postInvalidateOnAnimation(SwipeOutView.this);

        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // Runs on every move, including each settle frame, so onScrolling fires repeatedly and
            // onFinish fires for any change at or past height.
            if (top >= height) {
                // 退出
                if (mCallBack != null) mCallBack.onFinish();
            } else if (top == 0) {
                // 回到顶部
                if (mCallBack != null) mCallBack.onScrollToTop();
            } else {
                // 正在滑动
                if (mCallBack != null) mCallBack.onScrolling();
            }
        }
    };
    /**
     * Must stay below the callback field: initializers run in textual order, and create() needs
     * the callback assigned.
     */
    private ViewDragHelper mViewDragHelper = ViewDragHelper.create(this, callback);
    /**
     * Zero until the first size change.
     */
    private int height;

    public SwipeOutView(Context context) {
        super(context);
    }

    public SwipeOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeOutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dismissDistance = getResources().getDimension(R.dimen.swipeoutview_dismiss_distance);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper take a gesture from a touch-handling child once it sees a drag.
        return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mViewDragHelper.processTouchEvent(event);
        // Returning true keeps the gesture's later events coming here for the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // 模仿scroller
        if (mViewDragHelper.continueSettling(true)) {
            // continueSettling moves the child one step and returns true while settling continues,
            // so frames are scheduled until it stops.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for the drag range, release threshold and finish check.
        height = h;
    }

    // 监听内容是否在最上面
    CallBack mCallBack;

    public interface CallBack {
        void onFinish();

        void onScrollToTop();

        void onScrolling();
    }

    public void setCallBack(CallBack callBack) {
        // Null is allowed; each call site checks for it.
        mCallBack = callBack;
    }
}
