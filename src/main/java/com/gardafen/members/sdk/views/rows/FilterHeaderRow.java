/*
 * Creates a filter section header row. It inflates its layout at a fixed height, shows the
 * filter_super_header text from the row's raw data, and attaches itself followed by a bottom
 * divider. Attaching the row and adding the divider use the same placement rule, so the divider
 * lands right after the row.
 */
package com.gardafen.members.sdk.views.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardafen.members.sdk.LayoutIds;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.controllers.ConsultDetailController;
import com.gardafen.members.sdk.controllers.RowListController;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.tablerows.FilterRow;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.views.TDTextView;

public final class FilterHeaderRow extends TableRow {
    private MainActivity activity;
    private RowListController controller;
    private LinearLayout container;
    private int position;
    private TDTextView headerView;

    public FilterHeaderRow(final MainActivity context, final FilterRow data, final RowListController controller, final LinearLayout container, final int position) {
        super(context);
        rowData = data;
        activity = context;
        this.controller = controller;
        this.container = container;
        this.position = position;

        addHeaderView();
        bindHeader();
    }

    private void addHeaderView() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowBackground = inflater.inflate(LayoutIds.layoutFilterHeaderRow, null);

        // Full width, with a height of 55 times the base font size in pixels; e.g. a base size of
        // 2 gives 110.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, Math.round(55 * SdkState.baseFontSize));
        super.setLayoutParams(params);
        addView(rowBackground);
    }

    protected void bindHeader() {
        headerView = findViewById(ViewIds.filterHeader);
        if (headerView != null) {
            // optString yields an empty string when the key is missing, so the header is blank
            // instead of failing.
            headerView.setText(rowData.rawData.optString("filter_super_header"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        attachToLayout(controller, rowData, position, container);
    }

    @Override
    protected void addBottomDivider(RowListController cont, final TableRowData rowData, final LinearLayout container) {
        if (rowData != null && !rowData.hideBottomDivider) {
            View bottomDivider = cont.createSeparator(false, cont instanceof ConsultDetailController);
            if (container != null) {
                container.addView(bottomDivider);
            } else {
                int index = cont.contentLayout.getChildCount() - 3;
                cont.contentLayout.addView(bottomDivider, index);
            }
        }
    }

    @Override
    protected void attachToLayout(RowListController cont, final TableRowData rowData, final int positionType, final LinearLayout container) {
        if (container != null) {
            container.addView(this);
        } else {
            // Without a container, the row goes before the last three children of contentLayout;
            // e.g. with 10 children it lands at index 7.
            int index = cont.contentLayout.getChildCount() - 3;
            cont.contentLayout.addView(this, index);
        }
        // The divider is added after the row, so its recomputed index is one higher: with 11
        // children it goes in at 8, right after the row.
        addBottomDivider(cont, rowData, container);
    }

    @Override
    public void applyFonts() {
        super.applyFonts();
        if (headerView != null) {
            // The header always uses the light font, overriding whatever the base class applied.
            TextStyle.setFont(headerView, FontFactory.lightFont());
        }
    }
}
