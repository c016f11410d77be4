/*
 * Adapts ItemTouchHelper gestures to an ItemTouchListener: drag moves go to onItemMove and swipes
 * go to onItemDismiss, both as adapter positions. Long-press dragging is off, so a drag only
 * begins when started explicitly through the ItemTouchHelper. During a swipe the row is translated
 * and faded by hand. View holders that implement DragStateAware are told when a gesture picks them
 * up and when the row is released, and clearView restores the full opacity that the swipe took
 * away.
 */
package com.melvilia.mybenefitswork.reorder.touch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ReorderTouchCallback extends ItemTouchHelper.Callback {
    private final ItemTouchListener listener;

    public ReorderTouchCallback(ItemTouchListener listener) {
        super();
        this.listener = listener;
    }

    @Override public boolean isLongPressDragEnabled() {
        // Returning false means holding a row never starts a drag.
        return false;
    }

    @Override public boolean isItemViewSwipeEnabled() {
        // Swiping is enabled here, but grids return zero swipe flags, so in practice only list
        // rows can be swiped.
        return true;
    }

    // Grids drag in all directions without swiping; lists drag vertically and swipe sideways.
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager){
            final int dragFlags = ItemTouchHelper.RIGHT |
                    ItemTouchHelper.LEFT |
                    ItemTouchHelper.UP |
                    ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }else{

            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types never trade places; returning false leaves the source where
        // it is.
        if (source.getItemViewType() != target.getItemViewType()) return false;
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, whatever onItemMove returned.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // START and END swipes are treated the same; the direction is not passed on.
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // onItemSelected runs when a drag or swipe starts, and onItemClear runs in clearView when
        // it ends.
        if(actionState != ItemTouchHelper.ACTION_STATE_IDLE){
            if(viewHolder instanceof DragStateAware){
                ((DragStateAware) viewHolder).onItemSelected();
            }
        }
        // The DragStateAware hook runs before the base class handles the new selection.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The base clearView undoes the translation but not the alpha set in onChildDraw, so
        // opacity is reset here; without it a recycled row could stay faded.
        viewHolder.itemView.setAlpha(1.0f);
        if(viewHolder instanceof DragStateAware){
            ((DragStateAware) viewHolder).onItemClear();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            // Worked example: for a row 400 px wide, dX = -100 gives alpha 1 - 100/400 = 0.75, and
            // at dX = ±400 the row is fully transparent.
            viewHolder.itemView.setAlpha(alpha);
            // The base drawing is skipped for swipes, so the row has to be moved here.
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drags and idle states keep the default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
