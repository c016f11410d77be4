/*
 * Builds a pharmacy screen that shows one pharmacy as a row above its other fields. fillFields
 * adds every field not flagged as ignored, keeps the select button, and, when the screen data
 * carries a PharmacyLocation, inflates a pharmacy row with name, address, distance and a 24-hour
 * tag and inserts it at the top. refreshFonts then restyles the labels created for that row.
 */
package com.gardafen.members.sdk.controllers;

import android.view.View;
import android.widget.TextView;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.LayoutIds;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.PharmacyLocation;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.views.FormButtonView;
import com.gardafen.members.sdk.views.TagLabel;
import com.gardafen.members.sdk.views.rows.TableRow;

public final class PharmacyRowController extends ScreenController {
    private TextView storeNameLabel;
    private TextView addressLabel;
    private TextView distanceLabel;
    private TagLabel twentyFourHourTag;
    /**
     * Public so other code can reach the select button; it stays null when the screen has no
     * "selectButton" field of this type.
     */
    public FormButtonView selectButton;

    @Override
    public void fillFields(Screen screen) {
        // The base fillFields is not called; fields are added here directly, so those flagged to
        // be ignored never get a view.
        this.screen = screen;

        for (FormField field : screen.fields) {
            if (field.params.contains("TDFieldOptionIgnore")) {
                continue;
            }
            addField(this.contentLayout, null, field);
        }

        View btn = this.fieldViews.get("selectButton");
        if (btn != null && (btn instanceof FormButtonView)) {
            this.selectButton = ((FormButtonView) btn);
        }

        Object temp = screen.data.get("pharmacy_data");
        if (temp != null) {
            // The value under "pharmacy_data" is cast directly, so anything other than a
            // PharmacyLocation makes this throw.
            PharmacyLocation pl = (PharmacyLocation) temp;
            // The screen action is replaced with one carrying the pharmacy's raw JSON, so actions
            // taken from this screen act on that pharmacy.
            this.screen.action = new FieldAction();
            this.screen.action.data = pl.rawData;

            View row = this.context.getLayoutInflater().inflate(LayoutIds.pharmacyRow, null);

            this.storeNameLabel = (TextView) row.findViewById(ViewIds.storeName);
            if (this.storeNameLabel != null) {
                this.storeNameLabel.setText(pl.storeName);
            }

            this.addressLabel = (TextView) row.findViewById(ViewIds.address);
            if (this.addressLabel != null) {
                this.addressLabel.setText(pl.addressString);
            }

            this.distanceLabel = (TextView) row.findViewById(ViewIds.distance);
            if (this.distanceLabel != null) {
                this.distanceLabel.setText(
                    PharmacySearchViewController.formatDistance(pl.distance)
                );
            }

            View arrow = row.findViewById(ViewIds.arrow);
            if (arrow != null) {
                // INVISIBLE rather than GONE keeps the arrow's space in the layout while hiding
                // it.
                arrow.setVisibility(View.INVISIBLE);
            }

            this.twentyFourHourTag = TableRow.show24x7Label(
                row,
                pl.rawData.optString("twenty_four_hour_flg").equals("Y"),
                screen.barColor 
            );

            // Index 0 places the pharmacy row above the fields added in the loop.
            this.contentLayout.addView(row, 0);
        }
        // The top padding is negative, five times the base font size, pulling content upward; e.g.
        // a base size of 16 gives -80 px.
        this.contentLayout.setPadding(
            0, -Math.round(SdkState.baseFontSize * 5.0f), 0,
            this.context.getResources().getDimensionPixelSize(Dimens.bottomPadding)
        );
    }

    @Override
    public void refreshFonts() {
        // Each label is null-checked because it exists only when pharmacy_data was present during
        // fillFields.
        super.refreshFonts();
        if (this.storeNameLabel != null) {
            TextStyle.setFont(this.storeNameLabel, FontFactory.listCellTitleFont());
        }
        if (this.addressLabel != null) {
            TextStyle.setFont(this.addressLabel, FontFactory.fieldBodyFont());
        }
        if (this.distanceLabel != null) {
            TextStyle.setFont(this.distanceLabel, FontFactory.listCellSubtitleFont());
        }
        if (this.twentyFourHourTag != null) {
            this.twentyFourHourTag.refresh();
        }
    }
}
