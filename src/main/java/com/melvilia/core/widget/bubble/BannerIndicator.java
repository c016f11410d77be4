/*
 * A ViewPager page indicator: a FrameLayout centering a horizontal row of BubbleDot views, with a
 * BubbleConnector blob drawn between the current and next dot while pages scroll. bindPager
 * creates one dot per adapter page, records the row's Y once after its first layout, and on each
 * scroll step resizes the two active dots, resets the others, rebuilds the connector path and
 * redraws. Colors and sizes only reach dots created after they are set, so call their setters
 * before bindPager or setBubbleCount.
 */
package com.melvilia.core.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class BannerIndicator extends FrameLayout
{
  private int bubbleNormalColor;
  private int bubbleSelectedColor;
  private LinearLayout indicatorLayout;
  private BubbleConnector connector;
  /**
   * -1 means unset; setRadiusRange ignores the pair unless both are set.
   */
  int bubbleMaxSize = -1;
  int bubbleMinSize = -1;

  public BannerIndicator(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }


  private void addBubbles(int count)
  {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT

    );

    for (int i = 0; i < count; ++i)
    {
      BubbleDot bubbleDot = new BubbleDot(getContext());
      // A color of 0 counts as unset, leaving the dot's resource color in place.
      if(bubbleNormalColor!=0)
      {
        bubbleDot.setNormalColor(bubbleNormalColor);
      }
      if(bubbleSelectedColor!=0)
      {
        bubbleDot.setSelectedColor(bubbleSelectedColor);
      }
      bubbleDot.setRadiusRange(bubbleMaxSize, bubbleMinSize);
      indicatorLayout.addView(bubbleDot, params);
    }
  }

  private void createContainer()
  {
    indicatorLayout = new LinearLayout(getContext());
    indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
    indicatorLayout.setGravity(Gravity.CENTER_VERTICAL);

    FrameLayout.LayoutParams params = new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
    );
    addView(indicatorLayout, params);
  }

  private void init()
  {
    // Giving the view a background, even a transparent one, lets this ViewGroup run onDraw, which
    // the connector relies on.
    setBackgroundColor(0);
    connector = new BubbleConnector();
    // 创建容纳所有子视图的线性布局
    createContainer();
  }

  public void bindPager(final ViewPager pager)
  {
    // The pager needs an adapter before binding; the count is read once, so later page changes
    // need setBubbleCount.
    int pageCount = pager.getAdapter().getCount();
    addBubbles(pageCount);
    // Waits for the first layout so the row's Y is known, hands it to the connector, then removes
    // itself so it runs once.
    indicatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener()
            {
              @Override
              public void onGlobalLayout()
              {
                connector.setOffsetY((int) indicatorLayout.getY());
                indicatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              }
            }
    );

    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      @Override
      public void onPageScrollStateChanged(int state)
      {
        // State 0 is ViewPager.SCROLL_STATE_IDLE: once scrolling settles the connector is hidden.
        if (state == 0)
        {
          connector.setVisible(false);
        }
      }

      @Override
      public void onPageScrolled(int p1, float positionOffset, int positionOffsetPixels)
      {
        int dotCount = indicatorLayout.getChildCount();
        //不是最后一页
        if (p1 < dotCount - 1)
        {
          for (int i = 0; i < dotCount; i++)
          {
            // Resets every dot except the current and next, so dots passed over in a fast scroll
            // don't stay enlarged.
            if (i != p1 && i != p1 + 1)
            {
              BubbleDot dot = (BubbleDot) indicatorLayout.getChildAt(i);
              dot.resetToNormal();
            }
          }

          connector.setVisible(true);
          BubbleDot curDot = (BubbleDot) indicatorLayout.getChildAt(p1);
          BubbleDot nextDot = (BubbleDot) indicatorLayout.getChildAt(p1 + 1);
          // Example: p1=1 and offset 0.3 move dot 2 30% and dot 1 70% of the way from minimum to
          // maximum size.
          nextDot.setProgress(positionOffset);
          curDot.setProgress(1 - positionOffset);
          connector.updatePath(curDot, nextDot, positionOffset);

          if (positionOffset == 0)
          {
            connector.setVisible(false);
          }
        }
        else
        {
          // On the last page there is no next dot, so only the connector is hidden.
          connector.setVisible(false);
        }

        invalidate();
      }

      @Override
      public void onPageSelected(int p1)
      {
      }
    });
  }

  public void setBubbleCount(int count)
  {
    int curCount = indicatorLayout.getChildCount();
    if (count < curCount)
    {
      // Shrinking removes dots from the front of the row; new dots are appended at the end.
      indicatorLayout.removeViews(0, curCount - count);
    }
    else if (count > curCount)
    {
      //为缺少的圆点创建实例
      addBubbles(count - curCount);
    }
  }

  public void setBubbleSizes(int maxSize, int minSize)
  {
    this.bubbleMaxSize = maxSize;
    this.bubbleMinSize = minSize;
  }


  @Override
  protected void onDraw(Canvas canvas)
  {
    // Drawn in onDraw, the connector lands under the dots, which the ViewGroup draws afterwards in
    // dispatchDraw.
    connector.draw(canvas);
    super.onDraw(canvas);
  }

  public void setBubbleNormalColor(int bubbleNormalColor)
  {
    this.bubbleNormalColor = bubbleNormalColor;
  }

  public void setBubbleSelectedColor(int bubbleSelectedColor)
  {
    this.bubbleSelectedColor = bubbleSelectedColor;
  }
}
