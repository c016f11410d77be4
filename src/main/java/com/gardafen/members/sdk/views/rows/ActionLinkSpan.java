/*
 * Makes a marked stretch of row text clickable and decides where a tap goes. In-app action URLs go
 * straight to the RowListController. Any other URL first raises a confirmation modal with a single
 * button. That button carries an ActionBrowserListener, which holds this span and later reads its
 * url and controller to open the browser.
 */
package com.gardafen.members.sdk.views.rows;

import android.view.View;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.RowListController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.views.ToggleClickableSpan;

import java.util.ArrayList;

class ActionLinkSpan extends ToggleClickableSpan {

    final String url;
    final RowListController controller;

    ActionLinkSpan(TableRow tableRow, String url, RowListController controller) {
        super();

        this.url = url;
        this.controller = controller;

    }

    @Override
    public void onClick(View widget) {
        // Action URLs never show the modal. The prefix test is case-sensitive, and the controller
        // gets the full URL with the prefix included.
        if(url.startsWith("http://gardafen/action/")){
           controller.navigateToUrl(this.url);
        } else {
            ArrayList<FormField> fields = new ArrayList<>();

            String color = this.controller.screen.barColor;

            FormField field = new FormField();
            field.title = SdkState.baseHelper.getLocalizedString("Okay");
            field.color = color;
            // The button color falls back when the bar color is empty or white. A white or clear
            // background gives lightBlue, e.g. bar "" with background "Clear". Any other
            // background is reused, e.g. bar "White" with background "navy" gives navy.
            if(color.isEmpty() || color.equalsIgnoreCase("white")){
                if (this.controller.screen.backgroundColor.equalsIgnoreCase("white") || this.controller.screen.backgroundColor.equalsIgnoreCase("clear")) {
                    field.color = "lightBlue";
                } else {
                    field.color = this.controller.screen.backgroundColor;
                }
            }
            field.image = "icn-ok";
            field.clickActionListener = new ActionBrowserListener(this);

            fields.add(field);

            controller.context.showModal(
                    SdkState.baseHelper.getLocalizedString("Go to Browser"),
                    null,
                    SdkState.baseHelper.getLocalizedString("You will be redirected to an external webpage"),
                    this.controller.context.getString(android.R.string.cancel),
                    fields,
                    false, null);
        }
    }
}
