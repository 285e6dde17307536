/*
 * Renders a small circle filled with a list's colors, as a top-to-bottom gradient when there are
 * several and a flat fill when there is one. setColorList recycles the previous bitmap and paints
 * the circle once into a fresh 47dp square bitmap, and onDraw only copies that bitmap to the
 * view's top-left corner. A null or empty list leaves the view blank.
 */
package com.quavidex.cshine.weidge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.quavidex.cshine.bean.MirageBean;

import java.util.List;

/**
 * 渐变色圆形小图
 */
public class SmallMirageView extends View {
    private Bitmap srcBitmap;
    /**
     * Serves as both the oval bounds inside the bitmap and the destination in onDraw, so the
     * bitmap is drawn unscaled.
     */
    private RectF srcBitmapRectF = new RectF();//渐变图绘制区域
    private Paint srcPaint;//渐变图画笔

    private Paint colorPaint;
    /**
     * Field initializers run after the View constructor, so getResources() is already usable here.
     */
    private int bitmapWidth = dp2Px(47f);
    private List<MirageBean.Color> colorList;

    public SmallMirageView(Context context) {
        this(context, null);
    }

    public SmallMirageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallMirageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        srcBitmapRectF.set(0, 0, bitmapWidth, bitmapWidth);

        srcPaint = new Paint();
        srcPaint.setAntiAlias(true);//抗锯齿
        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);//抗锯齿
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制静态渐变图
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            canvas.drawBitmap(srcBitmap, null, srcBitmapRectF, srcPaint);
        }
    }

    /**
     * 外部设置渐变色，并刷新
     */
    public void setColorList(List<MirageBean.Color> colorList) {
        // The old bitmap is released before replacement; a null or empty list leaves srcBitmap
        // null.
        if (null != srcBitmap && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
        this.colorList = colorList;
        createColorBitmap();

        invalidate();
    }

    public List<MirageBean.Color> getColorList() {
        return colorList;
    }


    /**
     * 将设置的渐变颜色绘制成Bitmap
     */
    private void createColorBitmap() {
        if (null == colorList || colorList.size() == 0) {
            return;
        }

        srcBitmap = Bitmap.createBitmap(bitmapWidth, bitmapWidth, Bitmap.Config.ARGB_8888);
        if (colorList.size() > 1) {
            int[] colors = new int[colorList.size()];
            for (int i = 0; i < colors.length; i++) {
                MirageBean.Color color = colorList.get(i);
                // Masking keeps each channel's low 8 bits, so a channel held as a signed byte such
                // as -56 becomes 200, within Color.rgb's 0 to 255 range.
                colors[i] = Color.rgb(color.getRed() & 0xff, color.getGreen() & 0xff, color.getBlue() & 0xff);
            }
            // Vertical gradient along the center column; null positions space the colors evenly,
            // e.g. three colors sit at top, middle and bottom.
            Shader shader = new LinearGradient(bitmapWidth / 2, 0,
                    bitmapWidth / 2, bitmapWidth, colors, null, Shader.TileMode.CLAMP);
            colorPaint.setShader(shader);
        } else {
            MirageBean.Color color = colorList.get(0);
            colorPaint.setColor(Color.rgb(color.getRed() & 0xff, color.getGreen() & 0xff, color.getBlue() & 0xff));
            // colorPaint is reused, so a shader left from an earlier list would otherwise override
            // the flat color.
            colorPaint.setShader(null);
        }
        Canvas canvas = new Canvas(srcBitmap);
        canvas.drawOval(srcBitmapRectF, colorPaint);
    }

    /**
     * dp转px
     */
    private int dp2Px(float dp) {
        // At density 3, 47dp gives 141.0 + 0.5, truncated to 141.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
