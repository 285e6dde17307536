/*
 * Draws one filled circle in colors taken from a list of RGB entries, with a soft glow of the same
 * color around it. The view measures itself as a square whose side is the smaller of the offered
 * width and height. Both measuring and setColor rebuild the shared colorPaint through
 * setColorPaint. With two or more colors the fill is a top-to-bottom gradient, and with one color
 * it is solid. onDraw paints the circle twice with that paint, changing it between passes and
 * rebuilding it afterwards.
 */
package com.quavidex.cshine.weidge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.quavidex.cshine.bean.MirageBean;

import java.util.List;

public class BigMirageView extends View {
    private List<MirageBean.Color> colorList;

    /**
     * Defaults used before the first measure. The circle radius leaves shadowRadius / 2 free on
     * each side for the glow: at density 1, (216 - 56) / 2 = 80 px, with 28 px around it.
     */
    private int viewWidth = dp2Px(216);
    private float centerX = viewWidth / 2.0f;
    private float centerY = viewWidth / 2.0f;

    private int shadowRadius = dp2Px(56);
    private float circleRadius = (viewWidth - shadowRadius) / 2.0f;

    private final Paint colorPaint = new Paint();

    public BigMirageView(Context context) {
        this(context, null);
    }

    public BigMirageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigMirageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Software rendering is requested so the shadow layer set on colorPaint is drawn around
        // the circle, not only for text.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        colorPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The measured height only caps the width, so the view stays square and fits both bounds.
        viewWidth = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), viewHeight);
        setMeasuredDimension(viewWidth, viewWidth);

        centerX = viewWidth / 2.0f;
        centerY = viewWidth / 2.0f;
        // The gradient bounds and the radius depend on the measured side, so they are recomputed
        // here before the paint is rebuilt.
        circleRadius = (viewWidth - shadowRadius) / 2.0f;

        setColorPaint();
    }

    public void setShadowRadius(int shadowRadius) {
        // The argument is in dp. circleRadius follows at once, and onMeasure recomputes it from
        // the new value on the next layout.
        this.shadowRadius = dp2Px(shadowRadius);
        this.circleRadius = (viewWidth - this.shadowRadius) / 2.0f;
    }

    public void setColor(List<MirageBean.Color> colorList) {
        this.colorList = colorList;

        setColorPaint();

        invalidate();
    }

    private void setColorPaint() {
        // A null or empty list leaves the paint as it was, and onDraw then draws nothing.
        if (this.colorList == null || this.colorList.isEmpty()) {
            return;
        }

        int shaderColor;
        if (this.colorList.size() > 1) {
            int[] colors = new int[this.colorList.size()];
            for (int i = 0; i < colors.length; i++) {
                MirageBean.Color color = this.colorList.get(i);
                // Each component is masked to its low 8 bits, so both -1 and 511 become 255.
                colors[i] = Color.rgb((color.getRed() & 0xff), (color.getGreen() & 0xff), (color.getBlue() & 0xff));
            }

            // The gradient runs straight down the center line from y = 0 to the bottom of the
            // square. Null positions spread the colors evenly, and CLAMP holds the end colors
            // beyond it.
            LinearGradient linearGradient = new LinearGradient(centerX, 0, centerX, viewWidth, colors, null, Shader.TileMode.CLAMP);
            colorPaint.setShader(linearGradient);

            // With several colors, the glow takes the first color.
            shaderColor = colors[0];
        } else {
            MirageBean.Color color = this.colorList.get(0);
            shaderColor = Color.rgb((color.getRed() & 0xff), (color.getGreen() & 0xff), (color.getBlue() & 0xff));
            colorPaint.setColor(shaderColor);
            // The shader is cleared so the solid color set above is the one that paints.
            colorPaint.setShader(null);
        }

        // 80 % opacity gives an alpha of 204 for the glow pass.
        colorPaint.setAlpha((int) (255 * 0.8f));
        // A 24 dp blur with no offset spreads the glow evenly around the circle.
        colorPaint.setShadowLayer(dp2Px(24), 0, 0, shaderColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.colorList == null || this.colorList.isEmpty()) {
            return;
        }

        // The translucent pass carries the glow, and the opaque pass without shadow then covers
        // the fill. setColorPaint then restores the glow paint for the next draw.
        canvas.drawCircle(centerX, centerY, circleRadius, colorPaint);

        colorPaint.setAlpha(255);
        colorPaint.clearShadowLayer();
        canvas.drawCircle(centerX, centerY, circleRadius, colorPaint);
        setColorPaint();
    }

    private int dp2Px(float dpVal) {
        // Rounds to the nearest pixel: 216 dp at density 2.75 is 594.0, and adding 0.5 before
        // truncating still gives 594.
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
    }
}
