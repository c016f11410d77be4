/*
 * Builds a pharmacy list row. It keeps its data in its own rowData2 field and passes that to each
 * shared TableRow binder in bindData, which ends by attaching the row. It adds a branded badge and
 * a 24-hour label. It also overrides accessibility focus, so screen readers hear a prepared label,
 * an address built from the raw pharmacy JSON, or the content description.
 */
package com.gardafen.members.sdk.views.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.LayoutIds;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.controllers.RowListController;
import com.gardafen.members.sdk.tablerows.TableRowData;

import org.json.JSONException;

public final class PharmacyRow extends TableRow {
    private MainActivity activity;
    private RowListController controller;
    private LinearLayout container;
    private int position;
    private TableRowData rowData2;

    public PharmacyRow(final MainActivity context, final TableRowData data, final RowListController controller, final LinearLayout container, final int position) {
        super(context);
        rowData2 = data;
        activity = context;
        this.controller = controller;
        this.container = container;
        this.position = position;

        addRowView();
        setTag(ViewIds.rowDataTag, rowData2);
        bindData();
    }

    private void addRowView() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowBackground = inflater.inflate(LayoutIds.layoutPharmacyRow, null);
        addView(rowBackground);
    }

    protected void bindData() {
        setSelectableStatus(rowData2);
        bindClickListener(controller, rowData2, this);
        bindCarrot(rowData2);
        bindBrandedBadge(rowData2);
        // The returned label view is stored in the base tagLabel field.
        tagLabel = show24x7Label(this, rowData2.is24hr, rowData2.brandColor);
        bindRemoteImage(controller, rowData2);
        bindRightLabel(rowData2);
        bindLinksV1(controller, rowData2);
        bindNameLabel(rowData2);
        bindSubLabel(rowData2);
        applyRowBackground(controller, rowData2, position);
        bindStoredImages(controller, rowData2);
        attachToLayout(controller, rowData2, position, container);
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {

        //Announce the accessibility label set to the row
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && SdkState.isScreenReaderOn() && !SdkState.started) {
            // This path applies only while SdkState.started is false; with an empty label it falls
            // through to the address path.
            if (rowData2 != null && rowData2.getAccessibilityLabel() != null && !rowData2.getAccessibilityLabel().isEmpty()) {
                announceForAccessibility(rowData2.accessibilityLabel);
                return;
            }
        }

        // Rows whose raw data has a pharmacy_id get an address announcement; other rows use the
        // content description.
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && SdkState.isScreenReaderOn() && rowData2 != null) {
            //Make the whole row an a11y target and include any address info in the announcement text
            if (rowData2.rawData != null && rowData2.rawData.has("pharmacy_id")) {
                String doubleTap = "\n" + SdkState.baseHelper.getLocalizedString("Double tap to activate.");
                // When is24hr is set, the suffix becomes '. 24 hour location.' followed by a
                // newline and the double-tap hint.
                if (rowData2.is24hr) {
                    doubleTap = ". " + SdkState.baseHelper.getLocalizedString("24 hour location.") + doubleTap;
                }

                //Add the address part of the pharmacy record to the accessibility announcement
                StringBuilder str = new StringBuilder();
                try {
                    // getString makes StoreName required: if it is missing, the JSONException
                    // branch returns with nothing announced and no event sent. The address fields
                    // use optString, which returns an empty string when absent.
                    String name = rowData2.rawData.getString("StoreName");
                    String addr1 = rowData2.rawData.optString("Address|AddressLine1", "");
                    String addr2 = rowData2.rawData.optString("Address|AddressLine2", "");
                    String city = rowData2.rawData.optString("Address|City");
                    String state = rowData2.rawData.optString("Address|State");
                    String zip = rowData2.rawData.optString("Address|ZipCode");

                    // E.g. StoreName 'Main', AddressLine1 '1 Oak', no AddressLine2, City 'Town',
                    // State 'ST' and ZipCode '123' give 'Main', a newline, then '1 Oak Town, ST
                    // 123'; empty parts are left out.
                    str.append(name).append("\n");
                    if(!addr1.isEmpty()){
                        str.append(addr1).append(" ").append(addr2);
                    }
                    if(!city.isEmpty()){
                        str.append(city).append(", ");
                    }
                    if(!state.isEmpty()){
                        str.append(state) .append(" ");
                    }
                    if(!zip.isEmpty()){
                        str.append(zip);
                    }

                    // Returning here means the default focus event is not sent, so only this text
                    // is announced.
                    announceForAccessibility(str.append(doubleTap).toString());
                    return;
                } catch (JSONException jsonException) {
                    return;
                }
            }

            //Otherwise announce the content description
            if (getContentDescription() != null) {
                // Here the hint follows a period, while the address path puts it on a new line.
                String doubleTap = SdkState.baseHelper.getLocalizedString("Double tap to activate.");
                announceForAccessibility(getContentDescription().toString() + ". " + doubleTap);
                return;
            }

            super.sendAccessibilityEvent(eventType);
            return;
        }

        // Any other event type, or focus while the screen reader is off, keeps the default
        // handling.
        super.sendAccessibilityEvent(eventType);
    }
}
