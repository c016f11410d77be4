/*
 * One indicator dot: a View drawing a filled circle whose radius and color move between
 * minimum/maximum and normal/selected values by a 0–1 progress. Its measured size comes from the
 * maximum radius plus padding, so growing the circle never needs a new layout. Resource values
 * loaded in initView replace the field defaults, and setters called afterwards replace the
 * resource values.
 */
package com.melvilia.core.widget.bubble;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.melvilia.core.ColorIds;
import com.melvilia.core.DimenIds;
import com.melvilia.core.utils.DisplayUtils;

class BubbleDot extends View
{
  private int normalColor = 0xfffafafa;
  private int selectedColor = 0xffe64a19;
  private int currentColor = 0xfffafafa;

  private float radius;

  private Paint paint;

  // 圆形变化渐变颜色
  private ArgbEvaluator evaluator;

  private float centerX, centerY;
  private int minRadius;
  private int maxRadius;
  private int padding;

  public BubbleDot(Context context)
  {
    super(context);
    // minRadius is still 0 here because initView runs next, so the radius starts at 0 until
    // setRadiusRange, setProgress or resetToNormal sets it.
    radius = minRadius;
    initView(context);
  }

  private void initView(Context context){
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(currentColor);
    evaluator = new ArgbEvaluator();
    Resources res = context.getResources();
    selectedColor = res.getColor(ColorIds.colorThird);
    normalColor = res.getColor(ColorIds.colorFourth);
    // getDimension already returns pixels.
    minRadius = Math.round(res.getDimension(DimenIds.dimenSecond));
    maxRadius = Math.round(res.getDimension(DimenIds.dimenFirst));
    padding = Math.round(res.getDimension(DimenIds.dimenThird));

  }

  public float getCenterX()
  {
    // centerX is relative to the dot; adding getX gives the center in the parent row's
    // coordinates.
    return centerX + getX();
  }

  public float getCenterY()
  {
    return centerY + getY();
  }

  public int getCurrentColor()
  {
    return currentColor;
  }

  public float getRadius()
  {
    return radius;
  }

  /**
   * @param progress 0--1
   */
  public void setProgress(float progress)
  {
    // Example: min 4, max 10 and progress 0.3 give radius 5.8 and a color 30% of the way to
    // selected.
    radius = minRadius + (maxRadius - minRadius) * progress;
    currentColor = (int) evaluator.evaluate(progress, normalColor, selectedColor);
    paint.setColor(currentColor);
    invalidate();
  }

  public void resetToNormal()
  {
    radius = minRadius;
    currentColor = normalColor;
    paint.setColor(currentColor);
    invalidate();
  }

  public void setNormalColor(int normalColor)
  {
    this.normalColor = normalColor;
  }

  public void setSelectedColor(int selectedColor)
  {
    this.selectedColor = selectedColor;
  }

  public void setRadiusRange(int maxSize, int minSize)
  {
    if(maxSize!=-1 && minSize!=-1)
    {
      // The radius also jumps to the maximum, so a fresh dot shows large until its first scroll
      // update.
      this.radius = maxSize;
      this.maxRadius = maxSize;
      this.minRadius = minSize;
    }
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    canvas.drawCircle(centerX, centerY, radius, paint);

  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);
    // Integer division: a 27 px wide dot gets centerX 13.
    centerX = (r - l) / 2;
    centerY = (b - t) / 2;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Ignores the measure specs; max radius 10 and padding 3 give a 26 px square.
    int size = maxRadius * 2 + padding * 2;
    setMeasuredDimension(size, size);
  }

}
