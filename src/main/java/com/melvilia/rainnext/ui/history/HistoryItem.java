package com.melvilia.rainnext.ui.history;

/**
 * This class acts as the base class for list items to decide the view type of the view
 */
public abstract class HistoryItem {
    public abstract int getViewType();
}
