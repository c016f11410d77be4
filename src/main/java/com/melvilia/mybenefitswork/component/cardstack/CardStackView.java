package com.melvilia.mybenefitswork.component.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of cards, one under another. Tapping a card selects it (its holder turns active) and
 * tapping it again puts it back; the listener hears whether a card is expanded.
 */
public class CardStackView extends LinearLayout {

    public interface ItemExpandListener {
        void onItemExpand(boolean expanded);
    }

    public abstract static class CardStackViewHolder {
        public final View itemView;

        public CardStackViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public Context getViewContext() {
            return itemView.getContext();
        }

        /** Called when the card is selected (true) or put back (false). */
        public void setActive(boolean active) {
        }
    }

    private CardStackAdapter<?> adapter;
    private ItemExpandListener itemExpandListener;
    private final List<CardStackViewHolder> holders = new ArrayList<>();
    private int selectPosition = -1;

    public CardStackView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItemExpendListener(ItemExpandListener listener) {
        this.itemExpandListener = listener;
    }

    public void setAdapter(CardStackAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /** Selects the card at position; an already selected card stays selected. */
    public void selectPosition(int position) {
        if (position != selectPosition) {
            toggle(position);
        }
    }

    /** Selects the card at position (a tap), or puts it back when it is already selected. */
    private void toggle(int position) {
        if (position < 0 || position >= holders.size()) {
            return;
        }
        if (selectPosition == position) {
            holders.get(position).setActive(false);
            selectPosition = -1;
        } else {
            if (selectPosition != -1) {
                holders.get(selectPosition).setActive(false);
            }
            holders.get(position).setActive(true);
            selectPosition = position;
        }
        if (itemExpandListener != null) {
            itemExpandListener.onItemExpand(selectPosition != -1);
        }
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        removeAllViews();
        holders.clear();
        selectPosition = -1;
        if (adapter == null) {
            return;
        }
        CardStackAdapter<Object> items = (CardStackAdapter<Object>) adapter;
        for (int i = 0; i < items.getItemCount(); i++) {
            CardStackViewHolder holder = items.onCreateViewHolder(this, items.getItemLayoutId(i));
            items.onBindViewHolder(items.getItem(i), i, holder);
            holder.setActive(false);
            final int position = i;
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            });
            holders.add(holder);
            addView(holder.itemView);
        }
    }
}
