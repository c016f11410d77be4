/*
 * Draws divider lines between RecyclerView items using the theme's list divider drawable, and
 * reserves room for each line beside its item. The constructor loads the drawable and checks the
 * orientation code. getItemOffsets then insets each item by the divider's size, and onDraw paints
 * into that inset through drawVertical, drawHorizontal, or both. One reusable Rect holds each
 * child's decorated bounds while drawing. When the theme has no divider, items get no inset and
 * nothing is drawn.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.newPBM.pharmacysearch;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "o";
    private Drawable divider = null;
    /**
     * Codes accepted by setOrientation: 0 draws vertical lines between columns, 1 draws horizontal
     * lines between rows, and 3 draws both.
     */
    private int orientation = 0; // HORIZONTAL by default
    /**
     * Reused for every child in the draw loops, so no Rect is allocated per child.
     */
    private Rect bounds = new Rect();

    public DividerItemDecoration(Context context, int orientation) {
        // Resolves android:attr/listDivider from the context's theme; the TypedArray is recycled
        // once the drawable has been read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        if (divider == null) {
            Log.w(TAG, "@android:attr/listDivider was not set in the theme used for this "
                            + "DividerItemDecoration. Please set that attribute all call setDrawable()");
        }
        a.recycle();

        // Goes through setOrientation so an unsupported code throws here rather than at draw time.
        setOrientation(orientation);
    }

    /**
     * Paints a vertical line along the right edge of each child, spanning the full usable height.
     * In a grid only the first spanCount children are visited, so the lines come from the first
     * row's cells. With 3 columns, children 0 and 1 get lines and the last column gets none. A
     * missing child stops the loop.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        c.save();
        final int top;
        final int bottom;
        // With clipToPadding, the lines run only between the top and bottom padding and the canvas
        // is clipped to the padded box; otherwise they cover the whole view height.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        int childCount = parent.getChildCount();
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            childCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }

        for (int i = 0; i < (childCount - 1); i++) {
            final View child = parent.getChildAt(i);
            if (child == null) {
                return;
            }
            // Decorated bounds include the right inset added by getItemOffsets, so the line lands
            // inside that inset; adding translationX keeps it attached to a child that is being
            // animated.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            final int right = bounds.right + Math.round(child.getTranslationX());
            final int left = right - divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
        c.restore();
    }

    /**
     * Paints a horizontal line along the bottom edge of each child across the usable width,
     * stopping one child short so no line follows the final item of a plain list.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        c.save();
        final int left;
        final int right;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        int childCount = parent.getChildCount();

        if (parent.getLayoutManager() instanceof GridLayoutManager) {

            // Skips the bottom grid row so no divider is drawn under it: 7 children in 3 columns
            // leaves 7 + 1 - 1 = 7, and 7 - 1 = 6 dividers are drawn.
            int last_visible_index = childCount % (((GridLayoutManager) (parent.getLayoutManager())).getSpanCount());
            childCount = childCount + 1 - ((last_visible_index == 0) ?
                    ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : last_visible_index);
        }
        for (int i = 0; i < (childCount - 1); i++) {
            final View child = parent.getChildAt(i);
            if (child == null) {
                return;
            }
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // The bottom of the decorated bounds contains the inset from getItemOffsets, so the
            // line fills that inset; adding translationY keeps it with a moving child.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == 1) { // VERTICAL
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        // Code 3 runs both passes, and each pass does its own canvas save and restore.
        if (orientation == 3) { // BOTH
            drawHorizontal(c, parent);
            drawVertical(c, parent);
        } else if (orientation != 1) { // HORIZONTAL
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void setOrientation(int orientation) {
        // Only 0, 1 and 3 are accepted; anything else throws IllegalArgumentException and leaves
        // the current orientation unchanged.
        if (orientation != 0 && orientation != 1 && orientation != 3) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }
}
