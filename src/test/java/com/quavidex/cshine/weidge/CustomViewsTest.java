package com.quavidex.cshine.weidge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.quavidex.cshine.bean.MirageBean;

import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The custom views driven as a finger does, at density 1, judged by what they draw and report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static <V extends View> V laidOut(V view, int w, int h) {
        FrameLayout parent = new FrameLayout(view.getContext());
        parent.addView(view, w, h);
        parent.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, w, h);
        return view;
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void mirageKeepsItsGlowOnEveryRedraw() {
        BigMirageView mirage = new BigMirageView(context);
        mirage.setColor(Collections.singletonList(new MirageBean.Color((byte) 255, (byte) 0, (byte) 0, (byte) 0)));
        laidOut(mirage, 216, 216);
        // The circle has radius 80 around (108, 108); 8 px above it lies in the glow.
        int glow = draw(mirage).getPixel(108, 20);
        assertNotEquals(0, Color.alpha(glow));
        assertEquals(glow, draw(mirage).getPixel(108, 20));
    }

    @Test
    public void ringTakesSetColourAfterACancelledDrag() {
        HSVRingColorView ring = laidOut(new HSVRingColorView(context), 600, 600);
        touch(ring, MotionEvent.ACTION_DOWN, 590, 300);
        touch(ring, MotionEvent.ACTION_MOVE, 300, 10);
        touch(ring, MotionEvent.ACTION_CANCEL, 300, 10);
        ring.setColor(255, 0, 0);
        assertEquals(Color.RED, ring.getColor());
    }

    @Test
    public void ringReportsItsColourBeforeLayout() {
        HSVRingColorView ring = new HSVRingColorView(context);
        ring.setColor(0, 0, 255);
        assertEquals(Color.BLUE, ring.getColor());
    }

    @Test
    public void seekbarsKeepTheProgressTheLayoutSets() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.progress, "40").build();
        assertEquals(40, new MySeekbar(context, attrs).getProgress());
        attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.progress, "40").build();
        assertEquals(40, new LightStripLengthSeekbar(context, attrs).getProgress());
    }

    @Test
    public void slidersDrawTheThumbAtTheEndADragPassed() {
        // Bars run from x 7 to 293; the white thumb is 12 px wide around its point.
        LinearColorView hue = laidOut(new LinearColorView(context), 300, 48);
        touch(hue, MotionEvent.ACTION_DOWN, 150, 12);
        touch(hue, MotionEvent.ACTION_MOVE, 400, 12);
        assertEquals(Color.WHITE, draw(hue).getPixel(293, 12));

        LinearWhiteView white = laidOut(new LinearWhiteView(context), 300, 48);
        touch(white, MotionEvent.ACTION_DOWN, 150, 12);
        touch(white, MotionEvent.ACTION_MOVE, 150, 12);
        touch(white, MotionEvent.ACTION_MOVE, -50, 12);
        assertEquals(Color.WHITE, draw(white).getPixel(7, 12));
    }

    @Test
    public void sheetSwipesDownFromAClickableChild() {
        SwipeOutView sheet = new SwipeOutView(context);
        View button = new View(context);
        button.setClickable(true);
        sheet.addView(button, 300, 600);
        laidOut(sheet, 300, 600);
        touch(sheet, MotionEvent.ACTION_DOWN, 150, 100);
        touch(sheet, MotionEvent.ACTION_MOVE, 150, 150);
        touch(sheet, MotionEvent.ACTION_MOVE, 150, 300);
        assertTrue(button.getTop() > 0);
    }
}
