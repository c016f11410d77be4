/*
 * Makes a link found in HTML row text clickable. Taps on in-app action URLs go straight to the
 * controller's navigateToUrl. Other URLs raise a confirmation modal on MainActivity.instance with
 * a single Continue button. That button holds an ExternalBrowserListener, which reads this span's
 * url to open the page.
 */
package com.gardafen.members.sdk.views.rows;

import android.view.View;

import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.RowListController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.views.ToggleClickableSpan;

import java.util.ArrayList;

class ExternalLinkSpan extends ToggleClickableSpan {

    final String url;
    final RowListController controller;

    ExternalLinkSpan(TableRow tableRow, String url, RowListController controller) {
        super();

        this.url = url;
        this.controller = controller;
    }

    @Override
    public void onClick(View widget) {

        // The prefix test is case-sensitive, and the full URL, prefix included, is passed on.
        if(url.startsWith("http://gardafen/action/")){
            this.controller.navigateToUrl(this.url);
        } else {

            ArrayList<FormField> fields = new ArrayList<>();

            String color = this.controller.screen.barColor;

            FormField field = new FormField();
            field.title = SdkState.baseHelper.getLocalizedString("Continue");
            field.color = color;
            // With an empty or white bar color, a white or clear background gives lightBlue and
            // any other background is reused, e.g. bar "white" with background "teal" gives teal.
            if(color.isEmpty() || color.equalsIgnoreCase("white")){
                if (this.controller.screen.backgroundColor.equalsIgnoreCase("white") || this.controller.screen.backgroundColor.equalsIgnoreCase("clear")) {
                    field.color = "lightBlue";
                } else {
                    field.color = this.controller.screen.backgroundColor;
                }
            }
            field.image = "icn-ok";
            field.clickActionListener = new ExternalBrowserListener(this);

            fields.add(field);

            // The modal is shown through the shared activity, while the cancel label still comes
            // from this controller's context.
            MainActivity.instance.showModal(
                    SdkState.baseHelper.getLocalizedString("Opening link..."),
                    null,
                    SdkState.baseHelper.getLocalizedString("You will be redirected to an external webpage"),
                    this.controller.context.getString(android.R.string.cancel),
                    fields,
                    false, null);
        }
    }
}
