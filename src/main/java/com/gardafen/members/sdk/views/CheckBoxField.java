/*
 * Builds one checkbox row for a FieldOption: a CheckmarkBox beside a label whose text may carry
 * tappable link spans. Every check change, whether from the user or from code, passes through one
 * internal listener. That listener forwards the change to the single listener and then to the list
 * listeners, and clears any error mark and banner. setChecked skips it through the ignoreChanges
 * flag. The enabled flag is shared by clicks, touches and the read-required agreement lock, so
 * setEnabled(true) is what lets a locked agreement stay checked. With a screen reader on and
 * several links, a links context menu takes the place of span taps.
 */
package com.gardafen.members.sdk.views;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.Link;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.LinkMovement;

import java.util.ArrayList;
import java.util.List;

public final class CheckBoxField extends LinearLayout {
    private FieldOption item;
    private MainActivity activity;
    private ScreenController controller;
    private CheckmarkBox checkBox;
    private TextView label;
    /**
     * Gates row clicks and touch highlighting, and doubles as the agreement lock: the
     * read-required listener reverts any check while it is false.
     */
    private boolean enabled = true;
    private CompoundButton.OnCheckedChangeListener singleListener;
    /**
     * Called in insertion order after singleListener on each change that is not suppressed;
     * setCheckedChangeListener skips entries already present.
     */
    private List<CompoundButton.OnCheckedChangeListener> listeners = new ArrayList<>();
    /**
     * Base color for the label and its links; onTouchEvent swaps in its contrast color while
     * pressed.
     */
    private int textColor = Color.BLACK;

    public CheckBoxField(final MainActivity activity, ScreenController controller, FieldOption item) {
        super(activity);
        this.item = item;
        this.activity = activity;
        this.controller = controller;

        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = getResources().getDimensionPixelSize(Dimens.checkboxBottomMargin);
        this.setLayoutParams(params);

        checkBox = new CheckmarkBox(activity,item.field.color);
        this.setLabelFor(checkBox.getId());

        this.addView(checkBox);
        if (SdkState.started){
            checkBox.setContentDescription("_CheckBoxFieldButton_FieldOption|"+item.text);
        }
        // The box is checked here, before the internal listener is attached at the end of the
        // constructor, so the initial state notifies no listener and clears no error.
        if(item.selected) {
            checkBox.setChecked(true);
        }

        label = new TextView(activity);
        label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        label.setTextColor(textColor);
        applyLabelFont();
        this.addView(label);
        this.setLabelFor(label.getId());

        // Only the first occurrence of each link string is linked, since indexOf finds the
        // earliest match, and strings that are empty or absent from the text get no span. For
        // example, text "Read the Terms" with link "Terms" is spanned from 9 to 14.
        if(item.links.size() > 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(item.text);
            for(final Link link : item.links) {
                if (!link.string.isEmpty()&&item.text.contains(link.string)) {
                    int start = item.text.indexOf(link.string);
                    ToggleClickableSpan cs = new ToggleClickableSpan(textColor) {
                        @Override public void onClick(View widget) {
                            // Taps do nothing while the links context menu is open. They also do
                            // nothing when a screen reader is on and there are two or more links,
                            // because the menu is then the way to pick one. An agreement field
                            // with an action runs that action instead of opening the link URL.
                            if(!activity.contextMenuOpen) {
                                if(!SdkState.isScreenReaderOn() || item.links.size() <= 1) {
                                    if(item.field != null && item.field.action != null && item.field.params.contains("TDFieldOptionIsAgreement")) {
                                        controller.handleAction(item.field.action, item.field);
                                    } else {
                                        controller.navigateToUrl(link.url);
                                    }
                                }
                            }
                        }
                    };
                    // For a read-required agreement, the box starts locked (enabled = false). Each
                    // attempt to check it is reverted and the field action runs instead. Only the
                    // first matching link adds such a listener.
                    if (item.field.params.contains("TDFieldOptionIsAgreement") && item.field.params.contains("TDFieldOptionReadRequired")) {
                        if(enabled && item.field != null && item.field.action != null){
                            enabled = false;
                            setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton cb, boolean checked) {
                                    if(enabled && checked) {
                                        cb.setChecked(true);
                                    } else {
                                        cb.setChecked(false);
                                        if(!enabled && checked) {
                                            if (item.field != null) {
                                                FieldAction fa = item.field.action;
                                                if (fa != null && fa.type != null) {
                                                    controller.handleAction(fa, item.field);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                    ssb.setSpan(cs, start, start + link.string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            label.setText(ssb);
            // A movement method is required for the TextView to deliver taps to the clickable
            // spans.
            label.setMovementMethod(new LinkMovement());

            setLabelFor(label.getId());
            setLabelFor(checkBox.getId());
            // With links, a click on the box is forwarded to the row's own click handler only
            // while enabled. No row click listener is set in this branch, so taps on the label
            // reach the spans rather than toggling the box.
            checkBox.setOnClickListener( (View v) -> { onCheckClick(this, v); });
        } else {
            label.setText(item.text);
            // Without links, a tap anywhere on the row toggles the box through onLabelClick.
            this.setOnClickListener((View v) -> { onLabelClick(v); });
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                // Changes made through setChecked stop here, so they reach no listener and leave
                // any error mark in place.
                if(ignoreChanges) return;
                if(singleListener != null) {
                    singleListener.onCheckedChanged(checkBox, isChecked);
                }
                for(int i = 0; i < listeners.size(); i++) {
                    CompoundButton.OnCheckedChangeListener l = listeners.get(i);
                    if(l != null) {
                        l.onCheckedChanged(checkBox, isChecked);
                    }
                }
                // Any other change clears a pending error mark and hides the banner shown with it.
                if(CheckBoxField.this.checkBox.getErrorStatus()) {
                    CheckBoxField.this.checkBox.setErrorStatus(false);
                    activity.hideBanner();
                }
            }
        });

        this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    private void onCheckClick(CheckBoxField cbField,View v) {
        if (enabled) cbField.callOnClick();
    }

    private void onLabelClick(View v) {
        // performClick on the compound button toggles it and so runs the internal listener, just
        // as a direct tap would.
        if (enabled) checkBox.performClick();
    }

    private void applyLabelFont() {
        TextStyle f = FontFactory.fieldBodyFont();
        TextStyle.setFont(label, f);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public boolean getCheckedValue() {
        return isChecked();
    }

    public void refresh() {
        applyLabelFont();
        updateAccessibility();
    }

    public void setError() {
        checkBox.setErrorStatus(true);
    }

    public void updateAccessibility(){

        // These descriptions are set only while the SDK is not started; the constructor's content
        // description is set only when it is, so the two never apply together.
        if (!SdkState.started && this.item.field.params.contains("TDFieldOptionIsAgreement")){

            label.setImportantForAccessibility( IMPORTANT_FOR_ACCESSIBILITY_YES );
            checkBox.setImportantForAccessibility( IMPORTANT_FOR_ACCESSIBILITY_YES );

            String announce = item.text;

            if (item.text != null && item.links != null && item.links.size()>0){
                // A single link whose string equals the whole text, ignoring case, gets the
                // activate hint; any other set of links gets the hint to open the links menu. For
                // example, text "Terms" with link "terms" gets the activate hint.
                if (item.links.size() == 1 && item.links.get(0).string.equalsIgnoreCase(item.text)){
                    announce += ". "+ SdkState.baseHelper.getLocalizedString("Double tap to activate.");
                } else {
                    announce += ". "+SdkState.baseHelper.getLocalizedString("Double tap and hold for links menu.");
                }
            }

            label.setContentDescription( announce );
            String checkDescription = SdkState.baseHelper.getLocalizedString("%s Agreement.", label.getText()) + " " + SdkState.baseHelper.getLocalizedString("Double tap to activate.");
            checkBox.setContentDescription( checkDescription );
        }
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        // The links menu is built only when a screen reader is on. Opening it sets
        // contextMenuOpen, which makes span taps do nothing. "Menu Open" is announced even when no
        // entries were added.
        if(SdkState.isScreenReaderOn() && item.links.size() > 0) {
            activity.contextMenuOpen = true;
            menu.clear();
            SubMenu linkMenu = menu.addSubMenu("Links");
            for(final Link link : item.links) {
                if(!link.url.equals("http://bold")) {
                    MenuItem mi = linkMenu.add(link.string);
                    mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            controller.navigateToUrl(link.url);
                            // Returning false lets the menu system carry on with its default
                            // handling of the item.
                            return false;
                        }
                    });
                }
            }
        }
        super.onCreateContextMenu(menu);
        announceForAccessibility( SdkState.baseHelper.getLocalizedString("Menu Open"));
    }

    @Override
    public boolean onTouchEvent (MotionEvent event) {
        // While enabled and without links, the row consumes the whole gesture, which it must do to
        // keep receiving MOVE and UP. The label shows the contrast color while pressed, and UP
        // clicks the row, which toggles the box through onLabelClick.
        if(enabled && item.links.size() <= 0) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                label.setTextColor(ColorUtils.toContrastColor(textColor));
            } else {
                label.setTextColor(textColor);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                callOnClick();
            }
            return true;
        } else {
            // Disabled rows and rows with links still turn UP into a row click, then fall back to
            // default touch handling.
            if(event.getAction() == MotionEvent.ACTION_UP) {
                callOnClick();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override public void sendAccessibilityEvent(int event) {
        // With a screen reader on and the SDK not started, the focus event is replaced by a spoken
        // line giving the checked state; all other events pass through unchanged.
        if(event == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && SdkState.isScreenReaderOn() && !SdkState.started) {
                if (isChecked()){
                    announceForAccessibility( label.getText() + ", checkbox. Checked. Double tap to activate.");
                } else {
                    announceForAccessibility( label.getText() + ", checkbox. Not checked. Double tap to activate.");
                }
        } else {
            super.sendAccessibilityEvent(event);
        }
    }

    /**
     * True only while setChecked runs, so the internal listener can tell changes made from code
     * apart from user ones.
     */
    boolean ignoreChanges;
    public void setChecked(boolean checked) {
        ignoreChanges = true;
        checkBox.setChecked(checked);
        ignoreChanges = false;
    }

    /**
     * Appends rather than replaces; a listener already in the list, compared by equals, is not
     * added again.
     */
    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
        if(!listeners.contains(l))
            listeners.add(l);
    }

    /**
     * Replaces any earlier single listener; it runs before the list listeners.
     */
    public void setCheckedChangeListenerSingle(CompoundButton.OnCheckedChangeListener singleListener) {
        this.singleListener = singleListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Also sets or clears the agreement lock, so setEnabled(true) allows a read-required
        // agreement to stay checked.
        checkBox.setEnabled(enabled);
        this.enabled = enabled;
    }

}
