/*
 * Fills a card payment form inherited from CardFormController. It maps the form's views, looked up
 * by key, onto the card fields, adds a card-scan button, and reloads the screen each time it is
 * shown.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.controllers.shared.CardFormController;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.views.FormFieldView;

public final class PaymentFormController extends CardFormController {
    @Override
    public void onShow(ScreenResponse response) {
        super.onShow(response);
        reloadScreen();
    }

    @Override
    public void bindFields(Screen screen) {
        // Each lookup yields null when the screen has no field with that key; a view of another
        // type would make the cast throw.
        this.firstNameField = (FormFieldView) this.fieldViews.get("first_nm");
        this.lastNameField = (FormFieldView) this.fieldViews.get("last_nm");
        this.cardNumberField = (FormFieldView) this.fieldViews.get("masked_card_number");
        this.expMonthField = (FormFieldView) this.fieldViews.get("exp_month");
        this.expYearField = (FormFieldView) this.fieldViews.get("exp_year");
        this.address1Field = (FormFieldView) this.fieldViews.get("address1");
        this.address2Field = (FormFieldView) this.fieldViews.get("address2");
        this.cityField = (FormFieldView) this.fieldViews.get("city");
        this.stateField = (FormFieldView) this.fieldViews.get("state");
        this.zipField = (FormFieldView) this.fieldViews.get("zip");
        // Called after all fields are bound, so the scan button can rely on the card number and
        // expiry fields being set.
        addScanCardButton();
    }
}
