/*
 * Draws a thin horizontal divider under each visible list item, in the settings divider colour,
 * spanning the list's width inside its padding.
 */
package com.melvilia.mybenefitswork.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.mybenefitswork.R;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Paint dividerPaint;

    public ListDividerDecoration(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(ATTRS);
        attributes.recycle();

        int colorDivider = ContextCompat.getColor(context, R.color.item_settings_divider_line);
        dividerPaint = new Paint();
        dividerPaint.setColor(colorDivider);
        // The 2-pixel stroke is centred on the line's y, so half of it falls below the item's
        // bottom edge.
        dividerPaint.setStrokeWidth(2f);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Example: an item with bottom 120 and bottomMargin 4 gets its line at y=124; with
            // width 400 and 16 px padding on each side, it runs from x=16 to x=384.
            float bottom = (float) (child.getBottom() + params.bottomMargin);

            c.drawLine(left, bottom, right, bottom, dividerPaint);
        }
    }


}
