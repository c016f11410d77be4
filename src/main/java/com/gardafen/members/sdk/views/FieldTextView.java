/*
 * Renders a form field's title as read-only text, storing the last text given to setText
 * (upper-cased when capitalization is on) and building spans for its links before handing the
 * result to the underlying TextView. Every setText runs applyLinkSpans, which styles bold markers
 * and attaches clickable spans that navigate through the ScreenController, and then applyFont,
 * which picks colour and typeface from the field's options. Field options also steer layout
 * params, gravity and touch handling. Screen-reader users get spoken hints plus a context menu
 * listing the links. The field-based constructor registers the view as field.view.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Link;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.CustomTypefaceSpan;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.LinkMovement;

/**
 * Displays a field's text.
 * Creates a clickable span where links are found
 */
public final class FieldTextView extends TextView implements com.gardafen.members.sdk.utils.FormFieldView {
    /**
     * Kept for resolving colour names in applyFont and for the activity cast in
     * onCreateContextMenu.
     */
    private Context context;
    private FormField field;
    /**
     * The text last passed to setText, upper-cased when capitalizeText is set; getText returns
     * this rather than the displayed spanned buffer, and applyLinkSpans rebuilds spans from it.
     */
    private CharSequence text = "";
    /**
     * Only set by the three-argument constructor; without it no navigating spans are built and
     * link clicks do nothing.
     */
    private ScreenController actionController;
    private boolean bold;
    private boolean capitalizeText;
    /**
     * Base colour for text and clickable spans; black unless the field names a colour, and
     * onTouchEvent swaps in its contrast colour while pressed.
     */
    private int textColor = Color.BLACK;

    /**
     * Builds a view with no field, so applyFont uses the default body font in black and
     * applyLinkSpans adds no spans.
     */
    public FieldTextView(Context context) {
        super(context);
        this.context = context;
        applyFont();
    }

    public FieldTextView(Context context, FormField field) {
        super(context);
        this.context = context;
        this.field = field;
        field.view = this;

        // Set before applyFont so the first font pass is already bold.
        if (field.params.contains("TDFieldOptionBold")) this.bold = true;
        applyFont();
        // Must run before the setText calls below, since capitalizeText is only read when text is
        // set.
        readOptions();

        if (field.params.contains("TDFieldOptionTextAlignCenter")) {
            this.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // Footer fields sit flush with the edges; others get fieldMargin on left and right.
        int horizontalMargins = !field.isFooter() ? getResources().getDimensionPixelSize(Dimens.fieldMargin) : 0;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(horizontalMargins, 0, horizontalMargins, 0);
        this.setLayoutParams(params);

        // May replace the LinearLayout params just set with RelativeLayout params for single-line
        // or same-line fields.
        applyLayoutRules();

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A field click listener takes priority; the screen-reader path below runs only
                // without one.
                if (field.clickActionListener != null) {
                    field.clickActionListener.bind(field);
                } else if (SdkState.isScreenReaderOn() && field.title != null) {
                    if (field.links != null && field.links.size() > 0) {
                        // Navigates only when the whole text is a single link, compared ignoring
                        // case, e.g. text and link string both "Contact us"; actionController is
                        // read at click time, so the value set by the three-argument constructor
                        // counts.
                        if (field.links.size() == 1 && field.links.get(0).string.equalsIgnoreCase(getText().toString()) && actionController != null) {
                            actionController.navigateToUrl(field.links.get(0).url);
                        }
                    }
                }
            }
        });

        this.setText(field.title);

        // The HTML and plain branches reach the overridden setText through
        // TextView.setText(CharSequence), which refreshes the stored text, spans and font.
        if (field.params.contains("TDFieldOptionMarkdown")) {
            AppUtils.renderMarkdown(context, this, field.title);
        } else if (field.params.contains("TDFieldOptionHTML")) {
            this.setText(Html.fromHtml(field.title));
        } else {
            this.setText(field.title);
        }

    }

    /**
     * Once actionController is set, the text is rendered again so applyLinkSpans can build the
     * clickable spans that need it.
     */
    public FieldTextView(Context context, FormField field, ScreenController actionController) {
        this(context, field);
        this.actionController = actionController;

        if (field.params.contains("TDFieldOptionMarkdown")) {
            AppUtils.renderMarkdown(context, this, field.title);
        } else if (field.params.contains("TDFieldOptionHTML")) {
            this.setText(Html.fromHtml(field.title));
        } else {
            this.setText(field.title);
        }

        // field.links must be non-null here; the stored text is replaced by what
        // AppUtils.setFieldTextWithLinks returns.
        if (field.links.size() > 0) {
            this.text = AppUtils.setFieldTextWithLinks(field, this, textColor, actionController);
        }

        applyLayoutRules();
    }

    /**
     * Leaves the current params alone unless a single-line or same-line option is present; then
     * the view wraps its content inside a RelativeLayout, pinned to the parent's right edge when
     * TDFieldOptionRight is also set.
     */
    private void applyLayoutRules() {
        if (field.params.contains("TDFieldOptionSingleLine") || field.params.contains("TDFieldOptionSameLine")) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (field.params.contains("TDFieldOptionRight")) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            this.setLayoutParams(params);
        }
    }

    /**
     * Builds a spannable copy of the stored text, applies one rule per link in list order, then
     * shows the result through super.setText so the overridden setText is not re-entered.
     */
    private void applyLinkSpans() {
        if (text == null) return;

        SpannableString linkifiedText = new SpannableString(text);
        // Null or empty text stops here, before anything is displayed or letter spacing applied.
        if (linkifiedText.toString().length() == 0) {
            return;
        }

        if (field != null && field.links != null) {
            for (final Link link : field.links) {

                if (link.url == null) {
                    continue;
                }

                // The bold marker URL makes the first occurrence of the link string bold instead
                // of clickable; e.g. link string "free" in "Get free delivery" spans characters 4
                // to 8.
                if (link.url.equals("http://bold") && field.title.contains(link.string)) {
                    this.setMovementMethod(LinkMovementMethod.getInstance());
                    int index = linkifiedText.toString().indexOf(link.string);
                    if (index != -1) {
                        linkifiedText.setSpan(new CustomTypefaceSpan(FontFactory.fieldBodyFont().inBold().getTypeface()), index, index + link.string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (link.url.startsWith("http://gardafen/action/call") || link.url.startsWith("http://gardafen/action/screen")) {
                    // Action call and screen URLs show the stored text unchanged and return at
                    // once, so later links and the letter spacing below are skipped.
                    this.setMovementMethod(LinkMovementMethod.getInstance());

                    if (text != null) {
                        super.setText(text, BufferType.SPANNABLE);
                        return;
                    }

                } else if (link.field != null && link.field.params.contains("TDFieldOptionIsLink") && actionController != null && field.links.size() == 1) {
                    // A lone link to an IsLink field replaces the whole displayed text with the
                    // link string, made clickable end to end.
                    this.setMovementMethod(new LinkMovement());

                    linkifiedText = new SpannableString(link.string);

                    final ToggleClickableSpan clickableSpan = new ToggleClickableSpan(textColor) {
                        @Override
                        public void onClick(View widget) {
                            actionController.navigateToUrl(link.url);
                        }
                    };

                    // linkifiedText is the link string itself here, so index is 0 and the span
                    // covers all of it.
                    int index = linkifiedText.toString().indexOf(link.string);
                    linkifiedText.setSpan(clickableSpan, index, index + link.string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else if (link.field != null && actionController != null) {
                    // Any other link with a target field is made clickable where it first occurs
                    // in the stored text, and only if the title contains it.
                    if (field.title.contains(link.string)) {
                        this.setMovementMethod(new LinkMovement());

                        final ToggleClickableSpan clickableSpan = new ToggleClickableSpan(textColor) {
                            @Override
                            public void onClick(View widget) {
                                actionController.navigateToUrl(link.url);
                            }
                        };

                        // Worked example: in "Read our terms" the link "terms" is found at 9,
                        // giving a span from 9 to 14; if upper-casing means it is not found, index
                        // is -1 and no span is added.
                        int index = linkifiedText.toString().indexOf(link.string);
                        if (index != -1) {
                            linkifiedText.setSpan(clickableSpan, index, index + link.string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

            }
        }

        super.setText(linkifiedText, BufferType.SPANNABLE);

        // setLetterSpacing exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setLetterSpacing(AppUtils.getScaledLetterSpacing(getContext()));
        }
    }

    /**
     * Resolves colour and typeface from the field each time it runs; setText calls it, so pressed
     * colours from onTouchEvent and fonts set from outside are replaced on every text change.
     */
    public void applyFont() {
        if (this.field != null && !this.field.textColor.isEmpty()) {
            textColor = ColorUtils.getColorByName(context, this.field.textColor);
        }
        this.setTextColor(textColor);

        TextStyle style = FontFactory.fieldBodyFont();

        // Option checks run in order, so the pharmacy font wins over the header fonts; bold is
        // then layered on whichever style was picked.
        if (this.field != null && this.field.params.contains("TDFieldOptionFontPharmacy")) {
            style = FontFactory.listCellSubtitleFont();
        } else if (this.field != null && (this.field.params.contains("TDFieldOptionFontHeader") || this.field.params.contains("TDFieldOptionFontMediumHeader"))) {
            style = FontFactory.fieldHeaderFont();
        }

        if (bold) {
            style = style.inBold();
        }

        // When TextStyle.limitFontScale accepts the field, the font is applied through the
        // overload taking a 1.2f argument.
        if (TextStyle.limitFontScale(field)) {
            TextStyle.setFont(this, style, 1.2f);
        } else {
            TextStyle.setFont(this, style);
        }
    }

    /**
     * Scans the options once; capitalizeText is only ever set here.
     */
    private void readOptions() {
        for (String option : field.params) {
            if (option.equals("TDFieldOptionBold")) {
                bold = true;
            }
            if (option.equals("TDFieldOptionCapitalizeCharacters")) {
                capitalizeText = true;
            }
        }
    }

    private void refreshFont() {
        applyFont();
    }

    @Override
    public void reset() {
        this.refreshFont();
    }

    @Override
    public void validate() {

    }

    /**
     * Display-only view: it has no value, and setFieldValue and validate do nothing.
     */
    @Override
    public String getFieldValue() {
        return null;
    }

    @Override
    public void setFieldValue(Object value) {
    }

    @Override
    public int getBottomMargin() {
        return getResources().getDimensionPixelSize(Dimens.fieldBottomMargin);
    }

    @Override
    public FormField getField() {
        return field;
    }

    /**
     * Returns the stored plain text, not the spanned buffer on screen; the click and accessibility
     * code compare link strings against it.
     */
    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        // Needs field to be non-null with a non-null links list, and a context that is a
        // GardafenBaseActivity.
        if (SdkState.isScreenReaderOn() && field.links.size() > 0) {
            ((GardafenBaseActivity) context).contextMenuOpen = true;
            // With a screen reader on and links present, the menu is rebuilt as a single Links
            // submenu with one item per link except bold markers.
            menu.clear();
            SubMenu s = menu.addSubMenu("Links");
            for (final Link link : field.links) {
                if (!link.url.equals("http://bold")) {
                    MenuItem item = s.add(link.string);
                    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            if (actionController != null) actionController.navigateToUrl(link.url);
                            // Returning false leaves the menu system to continue its normal
                            // handling after navigation.
                            return false;
                        }
                    });
                }
            }
        }
        super.onCreateContextMenu(menu);
        // Announced whenever the menu is created, even when no links were added.
        this.announceForAccessibility("Menu Open");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Default TextView handling applies when the field has links or no click listener, or when
        // the parent is a FormFieldView, a FieldRowLayout or the relativeFieldContainer
        // RelativeLayout; other cases, such as a field with a click listener and no links in
        // another parent, get the handling below.
        if (field != null && (field.links.size() > 0 || (field.clickActionListener == null))
                || getParent() instanceof FormFieldView
                || getParent() instanceof FieldRowLayout
                || (getParent() instanceof RelativeLayout && ((RelativeLayout) getParent()).getId() == ViewIds.relativeFieldContainer)) {

            return super.onTouchEvent(event);
        }

        // Pressed feedback: contrast colour while down or moving, base colour on any other action.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            this.setTextColor(ColorUtils.toContrastColor(textColor));
        } else {
            this.setTextColor(textColor);
        }

        // Lifting the finger fires the click listener; the event is then forwarded to a FieldView
        // or IconButtonFieldView parent and always consumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.callOnClick();
        }

        if (getParent() instanceof FieldView) {
            ((FieldView) getParent()).handleTouch(event, false);
        } else if (getParent() instanceof IconButtonFieldView) {
            ((IconButtonFieldView) getParent()).onTouchEvent(event);
        }
        return true;
    }

    /**
     * Rebuilds the spans from the stored text, for callers that change links or text after
     * construction.
     */
    public void updateLinks() {
        applyLinkSpans();
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        if ((eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED ||
                eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) && (field != null && SdkState.isScreenReaderOn() && !SdkState.started)) {

            // While SdkState.started is false, the label falls back from accessibilityLabel to
            // title, stored text, field name, then an empty string.
            String text = field.accessibilityLabel != null ? field.accessibilityLabel :
                    (field.title != null ? field.title : (getText() != null ? getText().toString() : (field.name != null ? field.name : "")));
            // An empty label falls back to the text of the view registered as field.view.
            if (text.isEmpty() && field.view instanceof FieldTextView) {
                text = ((FieldTextView) field.view).getText().toString();
            }

            // Exactly one link equal to the whole text means a double tap activates it; otherwise
            // links are reached through the long-press menu built in onCreateContextMenu. These
            // hints are not passed through the localized-string helper, unlike the branch below.
            if (field.title != null && field.links != null && field.links.size() > 0) {
                if (field.links.size() == 1 && field.links.get(0).string.equalsIgnoreCase(getText().toString())) {
                    text += ". Double tap to activate.";
                } else {
                    text += ". Double tap and hold for links menu.";
                }
            } else if (field != null && (field.action != null || field.clickActionListener != null)) {
                text += ". Double tap to activate.";
            }

            this.announceForAccessibility(text);
        } else if ((eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED ||
                eventType == AccessibilityEvent.TYPE_VIEW_CLICKED)
                && SdkState.isScreenReaderOn()) {
            boolean isDatePicker = false;
            // The date picker check reads the grandparent, so this branch needs the view to have a
            // parent.
            if (getParent().getParent() instanceof FormFieldView) {
                isDatePicker = ((FormFieldView) getParent().getParent()).field.params.contains("TDFieldOptionDatePicker");
            }

            String text = getText() != null ? getText().toString() : "";
            String announcement = text;
            // Here the spoken text is this view's own stored text, with the same field.view
            // fallback when it is empty.
            if (text.isEmpty() && field != null && field.view instanceof FieldTextView) {
                announcement = ((FieldTextView) field.view).getText().toString();
            }

            // Same hint rules as above, passed through the localized-string helper.
            if (field != null && field.title != null && field.links != null && field.links.size() > 0) {
                if (field.links.size() == 1 && field.links.get(0).string.equalsIgnoreCase(getText().toString())) {
                    this.announceForAccessibility(announcement + ". " + SdkState.baseHelper.getLocalizedString("Double tap to activate."));
                } else {
                    this.announceForAccessibility(announcement + ". " + SdkState.baseHelper.getLocalizedString("Double tap and hold for links menu."));
                }
            } else if (field != null && (field.action != null || field.clickActionListener != null)) {
                this.announceForAccessibility(announcement + ". " + SdkState.baseHelper.getLocalizedString("Double tap to activate."));
            } else {
                this.announceForAccessibility(announcement);

                // Date picker labels get a second announcement with the current text filled into
                // the localized pattern.
                if (isDatePicker) {
                    this.announceForAccessibility(SdkState.baseHelper.getLocalizedString("Double tap to change %s dropdown selection.", text));
                }
            }
        } else {
            // Other events, or a screen reader that is off, use the default behaviour.
            super.sendAccessibilityEvent(eventType);
        }
    }

    /**
     * Only stores the flag; it takes effect at the next applyFont, e.g. the next setText or reset.
     */
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        // Layer type changes are ignored for Markdown fields, keeping whatever layer type is
        // already set.
        if (field.params.contains("TDFieldOptionMarkdown")) {
            return;
        }
        super.setLayerType(layerType, paint);
    }

    @Override
    public void setText(CharSequence newText, BufferType type) {
        // The BufferType argument is not used; applyLinkSpans always displays as spannable.
        // Capitalizing uses the default locale, e.g. "Terms" becomes "TERMS".
        if (capitalizeText) {
            this.text = newText.toString().toUpperCase();
        } else {
            this.text = newText;
        }
        applyLinkSpans();
        applyFont();
    }

}
