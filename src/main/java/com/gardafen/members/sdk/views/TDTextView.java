/*
 * Text view with the custom font that adds screen-reader support for table rows. After bindRow
 * supplies a controller and row data, its context menu lists the row's links, and each link opens
 * its URL through the controller. When accessibility focus lands on it while a screen reader is
 * on, it announces spoken hints for collapsible message rows or clickable text in place of the
 * default focus event.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.controllers.RowListController;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.views.rows.CollapsibleMessageRow;

import org.json.JSONArray;
import org.json.JSONException;

public class TDTextView extends TextView {
    private RowListController controller;
    private TableRowData rowData;

    public TDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppUtils.applyCustomFont(context, this, attrs);
    }

    public void bindRow(RowListController rowController, TableRowData rowData) {
        controller = rowController;
        this.rowData = rowData;
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        // The links menu needs a screen reader, bound row data and a "links" key in the raw JSON;
        // otherwise only the default menu is built.
        if (SdkState.isScreenReaderOn() && rowData != null && rowData.rawData != null && rowData.rawData.has("links")) {

            MainActivity.instance.contextMenuOpen = true;

            // Clears existing items before the links submenu and the default items are added.
            menu.clear();

            SubMenu links = menu.addSubMenu("Links");
            try {
                JSONArray linkArray = rowData.rawData.getJSONArray("links");

                if (linkArray.length() > 0) {
                    for (int i = 0; i < linkArray.length(); i++) {
                        // Each link needs both "url" and "string"; a missing key throws, which
                        // ends the loop but keeps the items already added.
                        final String url = linkArray.getJSONObject(i).getString("url");
                        final String string = linkArray.getJSONObject(i).getString("string");

                        // don't show links that are just "bold"
                        if (!url.equals("http://bold")) {
                            links.add(string).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // Returning false lets the menu carry on with its default
                                    // handling of the click.
                                    controller.navigateToUrl(url);
                                    return false;
                                }
                            });
                        }
                    }
                }

            } catch (JSONException e) {
            }
        }

        super.onCreateContextMenu(menu);
        // The announcement is made for every context menu, with or without links.
        announceForAccessibility(SdkState.baseHelper.getLocalizedString("Menu Open"));
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        // announce custom hints when a message row text or a clickable text gains accessibility focus
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED &&
                !(this instanceof ErrorView) &&
                SdkState.isScreenReaderOn() && !SdkState.started) {
            // Looks two levels up, for a row that holds this text inside an intermediate
            // container.
            View parent = (View) getParent();
            if (parent.getParent() instanceof CollapsibleMessageRow) {
                // A collapsed row gets only the expand hint; an expanded row speaks the header's
                // description or this text, followed by navigation and collapse hints.
                if (!((CollapsibleMessageRow) parent.getParent()).isExpanded()) {
                    announceForAccessibility(
                            SdkState.baseHelper.getLocalizedString("Double tap to expand.")
                    );
                } else if (getId() == ViewIds.messageHeader) {
                    announceForAccessibility(
                            getContentDescription().toString() + ". " +
                                    SdkState.baseHelper.getLocalizedString("Swipe right for details.") + " " +
                                    SdkState.baseHelper.getLocalizedString("Double tap to collapse.")
                    );
                } else {
                    announceForAccessibility(
                            getText().toString() + ". " +
                                    SdkState.baseHelper.getLocalizedString("Swipe right for next.") + " " +
                                    SdkState.baseHelper.getLocalizedString("Double tap to collapse.")
                    );
                }

                // Returning without calling super replaces the default focus event with the
                // announcement.
                return;
            } else if (hasOnClickListeners()) {
                // Text with click listeners is announced as a button, followed by a hint to
                // activate it.
                announceForAccessibility(
                        SdkState.baseHelper.getLocalizedString("%s button.", getText()) + " " +
                                SdkState.baseHelper.getLocalizedString("Double tap to activate.")
                );

                return;
            }
        }

        // Other event types, ErrorView instances, no screen reader, and SdkState.started being
        // true all fall through to the default behavior.
        super.sendAccessibilityEvent(eventType);
    }
}
