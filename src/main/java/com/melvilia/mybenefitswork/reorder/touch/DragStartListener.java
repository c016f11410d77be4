/*
 * Callback that is handed the view holder whose drag should begin.
 */
package com.melvilia.mybenefitswork.reorder.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
