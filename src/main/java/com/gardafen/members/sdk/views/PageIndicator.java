/*
 * Draws a row of dots, one per page, each coloured by blending a fixed grey with dotColor using
 * that page's entry in dotAlphas. setPagesCount sizes the alpha array and makes the first dot
 * fully weighted, and setDotAlphas replaces the weights and redraws. onDraw reads one alpha per
 * page, so the array must hold at least pagesCount entries.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.utils.ColorUtils;

public final class PageIndicator extends View {

    private Paint paint;
    private float radius;
    private int dotSize;
    private int dotSpacing;
    private int dotColor;
    private int pagesCount = 1;
    private int inactiveColor = 0xFFBEBEBE;

    /**
     * Per-dot blend ratios passed to ColorUtils.blendColors together with the grey and dotColor.
     */
    float dotAlphas[];

    public PageIndicator(Context context) {
        super(context);
        paint = new Paint();
        initDimensions(context);
    }

    private void initDimensions(Context context) {
        dotSize = context.getResources().getDimensionPixelSize(Dimens.pageIndicatorDotSize);
        dotSpacing = context.getResources().getDimensionPixelSize(Dimens.pageIndicatorDotSpacing);
        dotColor = context.getResources().getColor(ColorRes.pageIndicatorDot);
        radius = dotSize / 2f;
        paint.setAntiAlias(true);
    }

    public void setDotAlphas(float[] alphas) {
        dotAlphas = alphas;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < pagesCount; i++) {
            // Dots sit in one row from the left edge, each step being one dot plus one gap. y
            // stays 0, so every centre is half a dot down.
            int x = i * (dotSize + dotSpacing);
            int y = 0;
            float dotCenterX = x + dotSize / 2f;
            float dotCenterY = y + dotSize / 2f;
            int color = ColorUtils.blendColors(inactiveColor, dotColor, dotAlphas[i]);
            paint.setColor(color);
            canvas.drawCircle(dotCenterX, dotCenterY, radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width covers every dot, with gaps only between them. For example, 3 pages with 8 px dots
        // and 4 px spacing give 3*8 + 4*2 = 32 px. Height is one dot, whatever the parent's
        // measure specs allow.
        int width = dotSize * pagesCount + dotSpacing * (pagesCount - 1);
        int height = dotSize;
        setMeasuredDimension(width, height);
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    public void setPagesCount(int count) {
        pagesCount = count;
        // A new zeroed array replaces any earlier alphas, so previous weights are lost. A count of
        // 0 leaves an empty array and no dot is set.
        dotAlphas = new float[count];
        if (count > 0) {
            dotAlphas[0] = 1;
        }
    }
}
