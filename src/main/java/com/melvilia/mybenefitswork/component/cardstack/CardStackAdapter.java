/*
 * Holds the items of a card stack and builds their cards. CardStackView.setAdapter calls attach
 * and then rebuilds. Each rebuild asks getItemLayoutId for a view type, onCreateViewHolder for a
 * holder and onBindViewHolder to fill it, once per item in list order. updateData swaps the items
 * and, once attached, triggers that rebuild; before attach the items simply wait for setAdapter's
 * rebuild.
 */
package com.melvilia.mybenefitswork.component.cardstack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the cards of a CardStackView: one view holder per item, bound in list order.
 */
public abstract class CardStackAdapter<T> {

    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * The adapter's own list: addAll copies the references, so later edits to the caller's list
     * show only after the next updateData, and a null argument leaves the stack empty.
     */
    private final List<T> data = new ArrayList<>();
    private CardStackView stackView;

    public CardStackAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    protected abstract CardStackView.CardStackViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(T item, int position, CardStackView.CardStackViewHolder holder);

    public abstract int getItemLayoutId(int position);

    /** Replaces the cards and redraws the stack. */
    public void updateData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        if (stackView != null) {
            stackView.rebuild();
        }
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public int getItemCount() {
        return data.size();
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    void attach(CardStackView stackView) {
        this.stackView = stackView;
    }
}
