/*
 * Draws the stretched blob joining two BubbleDot views during a page scroll. updatePath moves both
 * dot centers into the indicator's coordinates, pulls one center toward the other along a sine
 * curve, finds each circle's tangent points and builds one of three closed shapes. draw fills that
 * path only while visible, a flag BannerIndicator switches.
 */
package com.melvilia.core.widget.bubble;

import android.animation.ArgbEvaluator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

/**
 * 圆形之间的连接线
 */

class BubbleConnector
{
  private final ArgbEvaluator colorEvaluator = new ArgbEvaluator();

  private boolean visible = false;
  private final Paint paint;
  private final Path path;
  /**
   * Y of the dot row inside the indicator, set once after first layout; 0 until then.
   */
  private int offsetY;

  public BubbleConnector()
  {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    path = new Path();
  }

  /**
   * Returns the two points on circle 0 where lines from center 1 touch it; center (0,0), radius 1
   * and center 1 at (-2,0) give (-0.5, 0.866) and (-0.5, -0.866). Centers closer than radius0 make
   * asin return NaN.
   */
  private PointF[] computeTangents(float centerX0, float centerY0, float radius0, float centerX1, float centerY1)
  {
    double offset = radius0;
    float vectorX = centerX0 - centerX1;
    float vectorY = centerY0 - centerY1;

    double vectorLength = Math.sqrt(vectorX * vectorX + vectorY * vectorY);
    double angle = Math.asin(offset / vectorLength);
    double originAngle = Math.atan2(vectorY, vectorX);
    double angle1 = originAngle + angle;

    float x1 = (float) (-Math.sin(angle1) * offset) + centerX0;
    float y1 = (float) (Math.cos(angle1) * offset) + centerY0;

    double originAngle2 = originAngle - angle;
    float x2 = centerX0 + (float) (Math.sin(originAngle2) * offset);
    float y2 = centerY0 + (float) (offset * -Math.cos(originAngle2));

    return new PointF[]{new PointF(x1, y1), new PointF(x2, y2)};
  }

  protected void draw(Canvas canvas)
  {
    if (visible)
    {
      canvas.drawPath(path, paint);
    }
  }

  public void setOffsetY(int offsetY)
  {
    this.offsetY = offsetY;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public void updatePath(BubbleDot bubble0, BubbleDot bubble1, float progress)
  {
    float offsetX = ((View) bubble0.getParent()).getX();
    float radius0 = bubble0.getRadius();
    float radius1 = bubble1.getRadius();
    float centerX0 = bubble0.getCenterX() + offsetX;
    float centerY0 = bubble0.getCenterY() + offsetY;
    float centerX1 = bubble1.getCenterX() + offsetX;
    float centerY1 = bubble1.getCenterY() + offsetY;

    // offset = |dx|·sin(π·progress) is 0 at both ends and the full gap at 0.5; with centers 40 px
    // apart and progress 0.25 it is about 28.3.
    double radians = Math.PI * progress;
    double offset = Math.abs(centerX0 - centerX1) * Math.sin(radians);

    // Before halfway the leading end stretches out from dot 0; after it, the trailing end is
    // pulled back toward dot 1.
    if (progress < 0.5)
    {
      centerX1 = (float) (centerX0 + offset);
    }
    else
    {
      centerX0 = (float) (centerX1 - offset);
    }

    PointF[] bc0 = computeTangents(centerX0, centerY0, radius0, centerX1, centerY1);
    PointF[] bc1 = computeTangents(centerX1, centerY1, radius1, centerX0, centerY0);

    PointF a0 = bc0[0];
    PointF a1 = bc1[0];
    PointF b0 = bc1[1];
    PointF b1 = bc0[1];

    float ctrl0X = (a0.x + a1.x) / 2;
    // With both centers on one row, a0 and b1 mirror each other about center 0, so this equals
    // center 0's Y.
    float ctrl0Y = (a0.y + b1.y) / 2;
    path.reset();
    // Below 0.4 a teardrop from dot 0 in its color, up to 0.6 a pinched bridge in a blended color,
    // beyond that a teardrop ending at dot 1 in its color.
    if (progress < 0.4)
    {
      path.moveTo(a0.x, a0.y);
      path.quadTo(a1.x + radius1, ctrl0Y, b1.x, b1.y);
      paint.setColor(bubble0.getCurrentColor());
    }
    else if (progress < 0.6)
    {
      path.moveTo(a0.x, a0.y);
      path.quadTo(ctrl0X, ctrl0Y, b0.x, b0.y);
      path.lineTo(a1.x, a1.y);
      path.quadTo(ctrl0X, ctrl0Y, b1.x, b1.y);
      int color = (int) colorEvaluator.evaluate(progress, bubble0.getCurrentColor(), bubble1.getCurrentColor());
      paint.setColor(color);
    }
    else
    {
      path.moveTo(b0.x, b0.y);
      path.quadTo(a0.x - radius0, ctrl0Y, a1.x, a1.y);
      paint.setColor(bubble1.getCurrentColor());
    }

    path.close();
  }


}
