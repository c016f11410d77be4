/*
 * Renders one message-thread row from an inflated layout and binds its labels through the TableRow
 * helpers. When focused by a screen reader, it speaks a summary built from the row data in place
 * of the default event. Rows not yet viewed get header styling when constructed. Each label gets
 * its own message-thread font.
 */
package com.gardafen.members.sdk.views.rows;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.LayoutIds;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.controllers.RowListController;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.FontFactory;

public final class MessageRow extends TableRow {
    private MainActivity activity;
    private RowListController controller;
    private int position;
    private LinearLayout parentLayout;

    private boolean plainStyle;

    /**
     * The fields are set before inflateLayout and bindData because the bind helpers read them. The
     * row data is also stored as a view tag.
     */
    public MessageRow(MainActivity ctx, TableRowData rowData, RowListController controller, LinearLayout parentLayout, int position, boolean plainStyle) {
        super(ctx);

        this.rowData = rowData;
        this.activity = ctx;
        this.controller = controller;
        this.parentLayout = parentLayout;
        this.position = position;
        this.plainStyle = plainStyle;

        inflateLayout();

        if(!rowData.viewed) {
            styleHeader(controller);
        }

        setTag(ViewIds.rowDataTag, this.rowData);

        bindData();
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root and then added as this row's only child.
        rowBackground = inflater.inflate(LayoutIds.messageRow, null);
        addView(rowBackground);
    }

    protected void bindData() {
        bindClickListener(controller, rowData, this);
        bindRightLabel(rowData);
        bindNameLabel(rowData);
        bindSenderLabel(rowData);
        bindSubLabel(rowData);
        bindMessageCount(rowData);
        bindSubLabelLower(rowData, controller);
        applyRowBackground(controller, rowData, position);
        bindStoredImages(controller, rowData);
        bindEllipsizedLabel(rowData);
        attachToLayout(controller, rowData, position, parentLayout);
    }

    /**
     * The label becomes a centered, grey, regular-font label filling its parent when plainStyle is
     * set or the label equals exactly "YOU HAVE NO MESSAGES".
     */
    @Override
    protected TextView bindNameLabel(TableRowData data) {
        TextView nameLabel = super.bindNameLabel(data);

        if(plainStyle || data.nameLabel.equals("YOU HAVE NO MESSAGES")) {
            TextStyle.setFont(nameLabel, FontFactory.regularFont());
            nameLabel.setTextColor(0xff888888);
            nameLabel.setGravity(Gravity.CENTER);
            nameLabel.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            nameLabel.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        return nameLabel;
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        // The spoken summary is used only when the SDK has not started, a screen reader is on, and
        // the event is accessibility focus. Every other event goes to the default handling.
        if(SdkState.started || !SdkState.isScreenReaderOn() || eventType != AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            super.sendAccessibilityEvent(eventType);
            return;
        }

        StringBuilder announceBuilder = new StringBuilder();
        if(!rowData.viewed) {
            announceBuilder.append(SdkState.baseHelper.getLocalizedString("Unread message.") + " ");
        }

        // The preview is cut at the first space after 150 characters, or kept whole if none is
        // found. Short previews are kept whole.
        int endAt = rowData.subLabelLower.length();
        // Example: for a 200-character preview whose first space at or after index 150 is at 163,
        // endAt is 163.
        if(endAt > 150) {
            endAt = rowData.subLabelLower.toString().indexOf(' ', 150);
            if(endAt == -1) {
                endAt = rowData.subLabelLower.length();
            }
        }

        // A sub label shorter than 9 characters uses the "at" wording, and a longer one uses "on".
        if(rowData.subLabel.length() < 9) {
            announceBuilder.append(SdkState.baseHelper.getLocalizedString("Message from %s at %s.", rowData.messageSenderLabel, rowData.subLabel));
        } else {
            announceBuilder.append(SdkState.baseHelper.getLocalizedString("Message from %s on %s.", rowData.messageSenderLabel, rowData.subLabel));
        }

        announceBuilder.append(" ").append(rowData.nameLabel).append(". ").append(rowData.subLabelLower.subSequence(0, endAt));

        // Truncation is detected by comparing endAt with the original length, so any cut
        // is reported as "Content truncated."
        if(endAt != rowData.subLabelLower.length()) {
            announceBuilder.append(". ").append(SdkState.baseHelper.getLocalizedString("Content truncated."));
        } else {
            announceBuilder.append(".");
        }

        // More than one thread speaks the count, and any other value speaks "1 thread."
        if(rowData.tdMessage.numThreads > 1) {
            announceBuilder.append(" ").append(SdkState.baseHelper.getLocalizedString("%s threads.", rowData.tdMessage.numThreads));
        } else {
            announceBuilder.append(" ").append(SdkState.baseHelper.getLocalizedString("1 thread."));
        }
        announceBuilder.append(" ").append(SdkState.baseHelper.getLocalizedString("Double tap to open message"));

        // In this case the summary is announced and the original event is not sent.
        announceForAccessibility(announceBuilder.toString());
    }

    /**
     * Does not call the base version. Each view that exists gets its message-thread font.
     */
    @Override
    public void applyFonts() {
        if(nameView != null) {
            TextStyle.setFont(nameView, FontFactory.messageThreadNameFont());
        }

        if(senderView != null) {
            TextStyle.setFont(senderView, FontFactory.messageThreadSublabelFont());
        }

        if(subLabelLowerView != null) {
            TextStyle.setFont(subLabelLowerView, FontFactory.messageThreadSublabelFont());
        }

        if(badgeView != null) {
            TextStyle.setFont(badgeView, FontFactory.messageThreadSublabelFont());
        }

        if(subLabelView != null) {
            TextStyle.setFont(subLabelView, FontFactory.messageThreadSublabelFont());
        }
    }
}
