/*
 * Drives a menu screen built from FieldRowView rows. After the form attaches, it marks the first
 * row active and appends a hidden "Close Menu" label that closes the menu when tapped.
 * announceMenu shows that label and sends a focus event to the first row only while a screen
 * reader is on. Actions on a row are tracked and run only once the menu has closed; other actions
 * go straight to the superclass.
 */
package com.gardafen.members.sdk.controllers;

import android.graphics.Color;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.views.FieldRowView;

public final class MenuController extends ScreenController {
    private TextView closeMenuLabel;

    /**
     * Activates the first FieldRowView among the content children and leaves the rest untouched;
     * it does nothing if there are no rows.
     */
    private void focusFirstMenuItem() {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            if (child instanceof FieldRowView) {
                ((FieldRowView) child).setActive(true);
                break;
            }
        }
    }

    @Override
    public void onFormAttached(Screen screen) {
        super.onFormAttached(screen);

        focusFirstMenuItem();
        // The label is appended after the rows and stays GONE until announceMenu reveals it;
        // tapping it closes the menu with an empty completion callback.
        closeMenuLabel = new TextView(context);
        closeMenuLabel.setText(SdkState.baseHelper.getLocalizedString("Close Menu button.") + " " + SdkState.baseHelper.getLocalizedString("Double tap to activate."));
        closeMenuLabel.setTextColor(Color.WHITE);
        closeMenuLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.appState.closeMenu(new MainActivity.TimeoutCallback() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
        closeMenuLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        closeMenuLabel.setVisibility(View.GONE);
        contentLayout.addView(closeMenuLabel);
    }

    public void announceMenu() {
        if (SdkState.isScreenReaderOn()) {
            // closeMenuLabel is null until onFormAttached has run, so the label is shown only once
            // it exists.
            if (closeMenuLabel != null) {
                closeMenuLabel.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                View child = contentLayout.getChildAt(i);
                if (child instanceof FieldRowView) {
                    child.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    break;
                }
            }
        }
    }
    /**
     * The given row becomes active and every other row inactive; a view that is not one of these
     * rows leaves all of them inactive.
     */
    public void setActiveItem(View child) {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View target = contentLayout.getChildAt(i);
            if (target instanceof FieldRowView) {
                if (target == child) {
                    ((FieldRowView) target).setActive(true);
                }
                else {
                    ((FieldRowView) target).setActive(false);
                }
            }
        }
    }

    @Override
    public void onActionSelected(final FieldAction action, final FormField field) {
        if (field != null && field.view != null && field.view instanceof FieldRowView) {
            // Tracking needs a helper and a non-empty title; it logs the title with "Menu" and an
            // empty third argument.
            if (SdkState.baseHelper != null && !field.title.isEmpty()) {
                SdkState.baseHelper.trackEvent(field.title, "Menu", "");
            }
            // The superclass action runs inside the close callback, so it happens after the menu
            // closes; MenuController.super is needed because the call sits in an anonymous class.
            activity.appState.closeMenu(new MainActivity.TimeoutCallback() {
                @Override
                public void run() {
                    MenuController.super.onActionSelected(action, field);
                }
            });
            return;
        }
        super.onActionSelected(action, field);
    }

}
