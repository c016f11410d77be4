/*
 * Receives drag moves and swipe dismissals from ReorderTouchCallback, given as adapter positions.
 */
package com.melvilia.mybenefitswork.reorder.touch;

public interface ItemTouchListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
