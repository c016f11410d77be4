/*
 * Collects a card's name, phone and web address and sends them through CardUpdatePresenter, which
 * answers through the CardUpdateView callbacks below. onCreate reads the edit flag and card from
 * the intent and fills the fields in from that card. saveCard checks the name, builds the form and
 * calls the presenter only when the network is up. onUpdateResult sets the result extra before
 * onUpdateFinished finishes the activity, so the caller gets the outcome. In edit mode the form
 * carries the card id; in add mode it carries the card type and, when the caller gave one, a sort
 * position.
 */
package com.melvilia.mybenefitswork.ui.mycard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.model.Card;
import com.melvilia.mybenefitswork.R;

import okhttp3.MultipartBody;

/**
 * Adds a wallet card, or edits the card passed as "wallet_edit_card" when "isEditCard" is true.
 * The card goes up as a multipart form with the Card JSON field names; on success the wallet is
 * told to reload ("isOrderUpdated").
 */
public class AddCardActivity extends BaseActivity implements CardUpdateView {

    private EditText cardName;
    private EditText cardPhone;
    private EditText cardUrl;
    private boolean isEditCard;
    private Card editCard;
    private CardUpdatePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        setupBackToolbar();
        cardName = findViewById(R.id.add_card_name);
        cardPhone = findViewById(R.id.add_card_phone);
        cardUrl = findViewById(R.id.add_card_url);
        presenter = new CardUpdatePresenter(this);

        isEditCard = getIntent().getBooleanExtra("isEditCard", false);
        // Edit mode needs both extras. With isEditCard true but no card, the title still says
        // edit, but the fields stay empty and the form is built as an add.
        editCard = (Card) getIntent().getSerializableExtra("wallet_edit_card");
        setToolbarTitle(getString(isEditCard ? R.string.edit_card_title : R.string.add_card_title));
        if (isEditCard && editCard != null) {
            cardName.setText(editCard.getCardName());
            cardPhone.setText(editCard.getPhone());
            cardUrl.setText(editCard.getUrl());
        }
        findViewById(R.id.add_card_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCard();
            }
        });
    }

    private void saveCard() {
        String name = cardName.getText().toString().trim();
        // Only the name is required. Phone and URL go up as empty strings when left blank.
        if (TextUtils.isEmpty(name)) {
            cardName.setError(getString(R.string.add_card_name_required));
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("cardName", name)
                .addFormDataPart("phone", cardPhone.getText().toString().trim())
                .addFormDataPart("url", cardUrl.getText().toString().trim());
        if (isEditCard && editCard != null) {
            body.addFormDataPart("id", String.valueOf(editCard.getId()));
        } else {
            // a card the member adds is a plain card (type 2), the kind the wallet lets them edit and remove
            body.addFormDataPart("cardType", "2");
            // hasExtra guards the default of 0. Without the extra no cardOrder part is sent at
            // all, rather than an order of 0.
            if (getIntent().hasExtra("sort_order")) {
                body.addFormDataPart("cardOrder", String.valueOf(getIntent().getIntExtra("sort_order", 0)));
            }
        }
        if (isNetworkConnected()) {
            // The flag tells the presenter whether this is an edit or an add. The bearer token
            // comes from the stored session.
            presenter.updateCard(getPreferenceStore().getBearerToken(), body.build(), isEditCard);
        } else {
            showNoNetworkError();
        }
    }

    @Override
    public void onUpdateResult(boolean success) {
        // The result code is RESULT_OK whether or not the update worked. isOrderUpdated carries
        // the actual outcome to the wallet.
        Intent data = new Intent();
        data.putExtra("isOrderUpdated", success);
        setResult(RESULT_OK, data);
    }

    @Override
    public void showError(String message) {
        showAlertDialog(message);
    }

    @Override
    public void onUpdateFinished() {
        finish();
    }
}
