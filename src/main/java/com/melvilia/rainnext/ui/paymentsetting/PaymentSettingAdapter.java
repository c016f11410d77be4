/*
 * Supplies one row per card to the payment list, each showing the brand, a masked number built
 * from a format string, and a delete button. A delete tap reports the row's current adapter
 * position and the card's id to the registered listener, which decides what happens next. setCards
 * keeps the caller's list itself, not a copy, and does not notify; removeCardAt shrinks that same
 * list and animates the single removal.
 */
package com.melvilia.rainnext.ui.paymentsetting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.rain.module.LayoutIds;
import app.rain.module.StringIds;
import app.rain.module.ViewIds;

import com.melvilia.core.model.Rain.CardDetails;

import java.util.ArrayList;

public class PaymentSettingAdapter extends RecyclerView.Adapter<PaymentSettingAdapter.CardViewHolder> {
    private OnCardDeleteListener deleteListener;
    /**
     * Most recently inflated row; onBindViewHolder only uses its context to read the mask format
     * string, so an earlier onCreateViewHolder must have set it.
     */
    private View parentView;
    private ArrayList<CardDetails> cardList = new ArrayList<>();

    public interface OnCardDeleteListener {
        void onCardDelete(int position, String cardId);
    }

    private void onDeleteClicked(final int position, final CardDetails card, View view) {
        // Without a listener, delete taps are ignored.
        if (deleteListener != null) {
            deleteListener.onCardDelete(position, card.getId());
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the layout params are set by hand to fill the width and
        // wrap the height.
        parentView = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.cardItem, null, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentView.setLayoutParams(layoutParams);
        return new CardViewHolder(parentView);
    }

    public void removeCardAt(int position) {
        // The position must lie within the list; notifying only this item lets the rows below
        // shift without a full redraw.
        cardList.remove(position);
        notifyItemRemoved(position);
    }

    public void setDeleteListener(OnCardDeleteListener deleteListener2) {
        deleteListener = deleteListener2;
    }

    public void setCards(ArrayList<CardDetails> items) {
        cardList = items;
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    @Override
    public void onBindViewHolder(CardViewHolder cardViewHolder, int position) {
        CardDetails card = cardList.get(position);
        cardViewHolder.brandText.setText(card.getBrand());
        cardViewHolder.maskText.setText(String.format(parentView.getContext().getString(StringIds.cardMaskFormat), String.valueOf(card.getMask())));
        // The listener reads the holder's current position at click time, so rows that shift
        // after a removal still report the right index.
        cardViewHolder.deleteButton.setOnClickListener(view -> {
            int current = cardViewHolder.getAdapterPosition();
            // A holder that is being removed reports NO_POSITION, so taps on it are dropped.
            if (current != RecyclerView.NO_POSITION) {
                onDeleteClicked(current, card, view);
            }
        });
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        private TextView brandText;
        private TextView maskText;
        private TextView deleteButton;

        public CardViewHolder(View view) {
            super(view);
            brandText = view.findViewById(ViewIds.brandText);
            maskText = view.findViewById(ViewIds.maskText);
            deleteButton = view.findViewById(ViewIds.deleteButton);
        }
    }
}
