/*
 * Turns the invoices array in the screen's data into table rows. Each invoice that has at least
 * one item becomes one row, titled with the first item's description and subtitled with that
 * item's creation time formatted in a time zone. getListData supplies the array that buildRowData
 * later reads as listData, and onShow also clears row actions.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.AppUtils;

import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InvoiceListController extends RowListController {
    @Override
    public void onShow() {
        super.onShow();
        resetRowActions();
    }

    @Override
    public JSONArray getListData() {
        // Returns null when screen_data is absent, is not a JSON object, or has no invoices array.
        if (screen.data.containsKey("screen_data")) {
            Object data = screen.data.get("screen_data");
            if (data instanceof JSONObject)
                return ((JSONObject) data).optJSONArray("invoices");
        }

        return null;
    }

    @Override
    public void buildRowData() {
        // With no list data the method returns before clearing, so rows built earlier stay in
        // place.
        if (listData == null)
            return;

        rows.clear();
        JSONObject invoice, invoiceItem;
        JSONArray invoiceItems;
        String description, chargeDate, timeZone;
        for (int i = 0; i < listData.length(); i++) {
            invoice = listData.optJSONObject(i);
            if (invoice == null)
                continue;

            invoiceItems = invoice.optJSONArray("invoice_items");
            if (invoiceItems == null || invoiceItems.length() == 0)
                continue;

            invoiceItem = invoiceItems.optJSONObject(0);
            if (invoiceItem == null)
                continue;

            description = invoiceItem.optString("description");
            chargeDate = invoiceItem.optString("created_at");
            timeZone = getTimeZone();
            // When getTimeZone gives null, the device's default zone ID, read from a fresh
            // GregorianCalendar, is used instead.
            if (timeZone == null) {
                GregorianCalendar gcal = new GregorianCalendar();
                timeZone = gcal.getTimeZone().getID();
            }
            chargeDate = AppUtils.formatDateTimeLong(timeZone, chargeDate);

            TableRowData rowData = new TableRowData(description, chargeDate, invoice, this);
            rows.add(rowData);
        }
    }
}
