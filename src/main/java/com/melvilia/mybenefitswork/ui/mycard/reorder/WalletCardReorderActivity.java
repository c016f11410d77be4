/*
 * Copies the cached cards into a local list, shows them in a RecyclerView and lets
 * ReorderTouchCallback call onItemMove as rows are dragged. saveOrder compares each card's stored
 * cardOrder with its new 1-based position and sends one edit request for each card that differs.
 * It counts the replies in pending, and onCardSaved sets the result once the last reply is in. The
 * adapter, the drag callback and the save step all share the local list, so its order is the order
 * that gets sent.
 */
package com.melvilia.mybenefitswork.ui.mycard.reorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.model.Card;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.reorder.touch.ItemTouchListener;
import com.melvilia.mybenefitswork.reorder.touch.ReorderTouchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * Reorders the wallet cards that MyWalletFragment stored in AppManager: rows are dragged into
 * place, and "Save" sends each moved card's new cardOrder (1-based) with the card edit call.
 * Returns "isOrderUpdated" so the wallet reloads.
 */
public class WalletCardReorderActivity extends BaseActivity implements ItemTouchListener {

    /**
     * Holds the same Card objects as AppManager's list but in a list of its own. Drags reorder
     * only this list, while setCardOrder on save also changes the cached cards.
     */
    private final List<Card> cards = new ArrayList<>();
    private RecyclerView.Adapter<CardRowHolder> adapter;
    private ItemTouchHelper touchHelper;
    /**
     * Number of edit replies still awaited. It is set before any request goes out and drops by one
     * for each reply, success or failure.
     */
    private int pending;
    /**
     * True once the server has accepted at least one card's new order.
     */
    private boolean updated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_card_reorder);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.reorder_cards_title));
        if (AppManager.getInstance().getCards() != null) {
            cards.addAll(AppManager.getInstance().getCards());
        }
        RecyclerView list = findViewById(R.id.reorder_card_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<CardRowHolder>() {
            @Override
            public CardRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.reorder_card_item, parent, false);
                return new CardRowHolder(row);
            }

            @Override
            public void onBindViewHolder(final CardRowHolder holder, int position) {
                holder.name.setText(cards.get(position).getCardName());
                // as on the benefit reorder screen, a long press picks the row up to drag it
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // touchHelper is assigned right after the adapter is built in onCreate, so
                        // it is set before any long press can reach this listener.
                        touchHelper.startDrag(holder);
                        return true;
                    }
                });
            }

            @Override
            public int getItemCount() {
                return cards.size();
            }
        };
        list.setAdapter(adapter);
        touchHelper = new ItemTouchHelper(new ReorderTouchCallback(this));
        touchHelper.attachToRecyclerView(list);
        findViewById(R.id.reorder_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOrder();
            }
        });
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The swap keeps cards in the same order as the rows on screen, and saveOrder reads that
        // order later.
        Collections.swap(cards, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // A dismiss only rebinds the row at its position; nothing is removed from the list.
        adapter.notifyItemChanged(position);
    }

    private void saveOrder() {
        List<Card> moved = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            // Example: cards stored with orders 1,2,3 as A,B,C and dragged to B,A,C give B at
            // index 0 (order 2, not 1) and A at index 1 (order 1, not 2). Two requests go out and
            // C is left alone.
            if (cards.get(i).getCardOrder() != i + 1) {
                moved.add(cards.get(i));
            }
        }
        // Nothing moved, so the screen closes with no request and no result set.
        if (moved.isEmpty()) {
            finish();
            return;
        }
        showProgress();
        // pending is set to the full count before any request starts, so an early reply cannot
        // bring it to zero too soon.
        pending = moved.size();
        for (final Card card : moved) {
            // indexOf finds the card's current position, and adding 1 turns it into the 1-based
            // cardOrder.
            final int order = cards.indexOf(card) + 1;
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("id", String.valueOf(card.getId()))
                    .addFormDataPart("cardOrder", String.valueOf(order))
                    .build();
            BenefitsApiClient.getInstance().editCard(getPreferenceStore().getBearerToken(), body, new BenefitPlanListCallback() {
                @Override
                public void onSuccess(BaseResponse response) {
                    if (response.isSuccess()) {
                        // The cached Card takes the new order only when the server accepts it, so
                        // a later save sends any card that failed again.
                        card.setCardOrder(order);
                        updated = true;
                    } else {
                        showAlertDialog(response.getMessage());
                    }
                    onCardSaved();
                }

                @Override
                public void onError(Throwable t) {
                    showAlertDialog(t.getMessage());
                    onCardSaved();
                }
            });
        }
    }

    /**
     * Each reply calls this once, whether it succeeded, was refused or failed, so the block at
     * zero runs once per save. The result is set either way, but the screen closes itself only
     * when at least one card was saved.
     */
    private void onCardSaved() {
        pending--;
        if (pending == 0) {
            hideProgressDialog();
            Intent data = new Intent();
            data.putExtra("isOrderUpdated", updated);
            setResult(RESULT_OK, data);
            if (updated) {
                finish();
            }
        }
    }

    /**
     * Holds the row's name view, looked up once when the row is inflated rather than on every
     * bind.
     */
    static class CardRowHolder extends RecyclerView.ViewHolder {
        final TextView name;

        CardRowHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.reorder_card_name);
        }
    }
}
