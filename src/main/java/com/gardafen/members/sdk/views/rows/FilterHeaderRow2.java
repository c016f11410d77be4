/*
 * Builds a collapsible filter row from the row's JSON. The row has a header that shows the filter
 * title and a summary of the selected options, and below it a vertical list of checkbox options
 * read from "filter_options". The constructor first builds the header, then the options, which add
 * up contentHeight, and then binds the row through the TableRow helpers. Tapping the header
 * animates currentHeight between headerHeight and contentHeight, and onMeasure forces the row to
 * that exact height. While the row is expanded, a listener on the enclosing ScreenScrollView moves
 * the header so it stays visible. Option taps write "selected" back into the JSON, and
 * getSelectionSummary reparses that JSON to refresh the header text.
 */
package com.gardafen.members.sdk.views.rows;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.FilterController;
import com.gardafen.members.sdk.controllers.RowListController;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.tablerows.FilterRow;
import com.gardafen.members.sdk.utils.CustomTypefaceSpan;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.views.ActionCallback;
import com.gardafen.members.sdk.views.CheckmarkBox;
import com.gardafen.members.sdk.views.ScreenScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FilterHeaderRow2 extends TableRow {
    private Context context;
    private RowListController controller;
    private FilterRow filterData;
    private LinearLayout parentLayout;
    private int position;

    /**
     * These are static, so all instances share them, and each constructor recomputes them from its
     * own density. The values in use are therefore those of the most recently constructed row.
     */
    private static int headerHeight;
    private static int optionHeight;
    private static int dividerHeight;

    public boolean hasSuperHeader = false;

    /**
     * onMeasure forces the row to currentHeight, which moves between headerHeight and
     * contentHeight during animations. contentHeight is headerHeight, plus two dividers and one
     * optionHeight per built option once the options array exists.
     */
    private int currentHeight;
    private int contentHeight;
    /**
     * expanded2 changes only when an animation ends. While animating is true, expand and collapse
     * both return at once, so a second toggle cannot start mid-animation.
     */
    private boolean expanded2;
    private boolean animating;

    /**
     * Keyed by option title. A repeated title replaces the earlier entry, and rows without
     * cell_data are stored under the empty string.
     */
    public HashMap<String, View> optionViews = new HashMap<String, View>();
    private ArrayList<String> selectedFilters;

    /**
     * Header height plus divider thickness. It sizes the header layout, sets the option list's top
     * margin, and is the threshold in the pinning check.
     */
    private int headerOffset;

    private ScreenScrollView scrollView;

    private RelativeLayout headerLayout;
    public TextView headerText;
    private ImageView arrowIcon;
    private LinearLayout optionsLayout;

    private int lastWidth;

    /**
     * Field initializers run after super(ctx) and before the constructor body, so density is ready
     * for the pixel sizes computed there.
     */
    private float density = getResources().getDisplayMetrics().density;

    public FilterHeaderRow2(MainActivity ctx, FilterRow filterData, RowListController controller, LinearLayout parentLayout, int position) {
        super(ctx);

        // Example at density 2.0: header 110 px, option 90 px, divider 26 px.
        headerHeight = Math.round(density * 55f);
        optionHeight = Math.round(density * 45f);
        dividerHeight = Math.round(density * 13f);

        // Both heights start at headerHeight, so a row that returns early below still measures as
        // a bare header height.
        currentHeight = headerHeight;
        contentHeight = headerHeight;

        // On this early return the row gets no header, options or bindings, and context,
        // controller and the other fields stay null.
        if(filterData == null || filterData.rawData == null) {
            return;
        }

        this.context = ctx;
        // Any option whose title is in this list is shown checked during buildOptions, even if its
        // JSON flag is false.
        selectedFilters = filterData.selectedFilter;

        headerOffset = headerHeight + ctx.getResources().getDimensionPixelSize(Dimens.dividerSize);

        this.filterData = filterData;
        this.controller = controller;
        this.parentLayout = parentLayout;
        this.position = position;
        this.rowBackground = this;

        // The order is required. setHeaderView needs headerOffset and creates headerText and
        // headerLayout, which buildOptions uses through updateHeaderText. buildOptions adds the
        // options container first, so the header, added next, is drawn on top of the options when
        // it is translated.
        setHeaderView(ctx);
        buildOptions();

        addView(headerLayout);

        bindData();

        if(this.filterData.rawData.has("filter_super_header")) {
            this.hasSuperHeader = true;
        }
    }

    /**
     * Animates the height from contentHeight down to headerHeight over 250 ms while turning the
     * arrow from 0 to 180 degrees. It does nothing if the row is already collapsed or an animation
     * is running. At the end it resets the header translation and unregisters the scroll listener,
     * because pinning applies only while expanded.
     */
    private void collapse() {
        if(!expanded2 || animating) {
            return;
        }

        final ValueAnimator animator = ValueAnimator.ofFloat(contentHeight, headerHeight);
        animator.setDuration(250);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: halfway through the animation the fraction is 0.5, so the arrow sits at
                // 90 degrees.
                arrowIcon.setRotation(animation.getAnimatedFraction() * 180);
                // Each frame stores the new height and requests layout, so onMeasure picks it up.
                currentHeight = Math.round((Float)animation.getAnimatedValue());
                requestLayout();
            }
        });

        animating = true;
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                expanded2 = false;
                animating = false;

                // The header returns to the top of the row, undoing any pinning offset from the
                // scroll listener.
                headerLayout.setTranslationY(0);
                if (scrollView != null) {
                    scrollView.removeScrollListener(scrollListener);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private int getCheckedColor() {
        return getResources().getColor(ColorRes.checkedColor);
    }

    /**
     * Mirrors collapse. It grows the row from headerHeight to contentHeight and turns the arrow
     * from 180 back to 0. The scroll listener is registered before the animation, but expanded2
     * only becomes true at the end, so until then the listener just keeps the header translation
     * at zero.
     */
    private void expand() {
        if(expanded2 || animating) {
            return;
        }

        // lazy load scrollview
        if (scrollView == null) {
            // The search runs only while scrollView is null. A row that has no ScreenScrollView
            // ancestor therefore searches again on every expand.
            scrollView = findScrollView(this.getParent());
        }
        if (scrollView != null) {
            scrollView.addScrollListener(scrollListener);
        }

        final ValueAnimator animator = ValueAnimator.ofFloat(headerHeight, contentHeight);
        animator.setDuration(250);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arrowIcon.setRotation(180 - (animation.getAnimatedFraction() * 180));
                currentHeight = Math.round((Float)animation.getAnimatedValue());
                requestLayout();
            }
        });

        animating = true;
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                expanded2 = true;
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Walks up the parent chain recursively and returns the nearest ScreenScrollView ancestor, or
     * null once it reaches the root.
     */
    private ScreenScrollView findScrollView(ViewParent parent) {
        if(parent == null) {
            return null;
        }

        if(parent instanceof ScreenScrollView) {
            return (ScreenScrollView)parent;
        }

        return findScrollView(parent.getParent());
    }

    // keeps the header pinned to the top of the scroll view while the expanded options scroll past
    private ActionCallback scrollListener = new ActionCallback() {
        @Override
        public void perform() {
            if(!expanded2 || scrollView == null) {
                headerLayout.setTranslationY(0);
                return;
            }

            // Both positions are screen coordinates, so the result does not depend on how deeply
            // the row is nested inside the scroll view.
            int[] headerLocation = {0, 0};
            FilterHeaderRow2.this.getLocationOnScreen(headerLocation);

            int[] scrollLocation = {0, 0};
            scrollView.getLocationOnScreen(scrollLocation);

            // Pinning applies only when the row's top is at or above the scroll view's top and its
            // bottom still reaches that top. Example: scroll top 100, row top 40, currentHeight
            // 500, headerOffset 120 gives 40+500-120=420≥100, so the header moves down 60 px to
            // sit at the scroll top. Once that sum falls below 100, the header stops at
            // currentHeight - headerHeight, near the row's bottom.
            if(headerLocation[1] <= scrollLocation[1] && (headerLocation[1] + currentHeight) >= scrollLocation[1]) {
                if((headerLocation[1] + currentHeight - headerOffset) >= scrollLocation[1]) {
                    headerLayout.setTranslationY(scrollLocation[1] - headerLocation[1]);
                } else {
                    headerLayout.setTranslationY(currentHeight - headerHeight);
                }
            } else {
                headerLayout.setTranslationY(0);
            }
        }
    };

    /**
     * Counts only the entries that hold a "cell_data" object, and collects the titles of those
     * marked selected. A selected entry with an empty title counts toward the total but is left
     * out of the list. The result pairs the selected titles with the option count.
     */
    public static Pair<ArrayList<String>, Integer> parseOptions(JSONArray optionsArr) {
        ArrayList<String> results = new ArrayList<String>();
        int numOptions = 0;

        for(int i = 0; i < optionsArr.length(); i++) {
            JSONObject optionCell = optionsArr.optJSONObject(i);
            if(optionCell == null) {
                continue;
            }

            JSONObject cellData = optionCell.optJSONObject("cell_data");
            if(cellData == null) {
                continue;
            }

            numOptions++;

            boolean selected = cellData.optBoolean("selected");

            if(selected) {
                String title = cellData.optString("title");
                if(!title.isEmpty()) {
                    results.add(title);
                }
            }
        }

        return new Pair(results, numOptions);
    }

    /**
     * Reparses the JSON, so it reflects every setCellSelected call made so far. Example: 5 options
     * with 3 selected gives "(3)", one selected gives "(its title)", and none selected gives "".
     */
    private String getSelectionSummary() {
        if(filterData.rawData == null) {
            return "";
        }

        JSONArray optionsArr = filterData.rawData.optJSONArray("filter_options");
        if(optionsArr == null) {
            return "";
        }

        Pair<ArrayList<String>, Integer> results = parseOptions(optionsArr);

        // Equal counts produce the localized "All". This also holds with zero options, since 0
        // equals 0.
        if(results.first.size() == results.second) {
            return "(" + SdkState.baseHelper.getLocalizedString("All") + ")";
        }

        if(results.first.size() == 1) {
            return "(" + results.first.get(0)+ ")";
        }

        if(results.first.size() > 1) {
            return "(" + results.first.size() + ")";
        }

        return "";
    }

    /**
     * Creates the options container, placed below the header by a top margin of headerOffset. It
     * then adds one FrameLayout row per JSON entry between two spacer views, and each row adds
     * optionHeight to contentHeight. Example: 3 options at density 2 give 110+52+270=432 px.
     */
    private void buildOptions() {
        optionsLayout = new LinearLayout(context);
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams optionsLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        optionsLp.topMargin = headerOffset;
        optionsLayout.setLayoutParams(optionsLp);
        optionsLayout.setBackgroundColor(getResources().getColor(ColorRes.optionsBackground));
        addView(optionsLayout);

        JSONArray optionsArr = filterData.rawData.optJSONArray("filter_options");
        if(optionsArr == null) {
            return;
        }

        // The divider heights are added only when the options array exists. Otherwise
        // contentHeight stays at headerHeight and expanding does not grow the row.
        contentHeight += dividerHeight * 2;

        // top divider
        final View topDivider = new View(context);
        LinearLayout.LayoutParams dividerLp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        topDivider.setLayoutParams(dividerLp1);
        optionsLayout.addView(topDivider);

        // Unlike parseOptions, an entry without cell_data still gets a row, with an empty title
        // and unchecked. So the visible row count can be higher than the count the summary uses.
        for(int i = 0; i < optionsArr.length(); i++) {
            JSONObject optionCell = optionsArr.optJSONObject(i);
            if(optionCell == null) {
                continue;
            }

            FrameLayout layout = new FrameLayout(context);
            FrameLayout.MarginLayoutParams lp = new FrameLayout.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, optionHeight);
            layout.setLayoutParams(lp);
            layout.setPadding(Math.round(density * 25f), 0, 0, 0);
            layout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

            JSONObject cellData = optionCell.optJSONObject("cell_data");
            String title = cellData == null ? "" : cellData.optString("title");
            String color = cellData == null ? "" : cellData.optString("checkbox_color");
            boolean selected = cellData != null && cellData.optBoolean("selected");

            // An option is checked if either its JSON flag is set or its title is in
            // selectedFilters.
            if (!title.isEmpty() && selectedFilters != null && selectedFilters.contains(title)) {
                selected = true;
            }

            // now add the text field
            final TextView optionLabel = new TextView(context);

            FrameLayout.LayoutParams labelLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelLp.gravity = Gravity.CENTER_VERTICAL;
            optionLabel.setLayoutParams(labelLp);
            // At density 2 the left padding is round(95)=95 px, which leaves room for the checkbox
            // that is centered at the left of the row.
            optionLabel.setPadding(Math.round(density*95/2), 0, Math.round(density * 16/2), 0);
            optionLabel.setText(title);
            optionLabel.setGravity(Gravity.CENTER_VERTICAL);
            optionLabel.setTextColor(Color.BLACK);
            optionLabel.setLines(2);
            TextStyle.setFont(optionLabel, FontFactory.fieldBodyFont());
            optionLabel.setEllipsize(TextUtils.TruncateAt.END);
            layout.addView(optionLabel);

            // add the checkbox
            final CheckmarkBox checkbox = new CheckmarkBox(context, color);
            // The checkbox does not take taps itself. The row's click handler drives it through
            // performClick.
            checkbox.setClickable(false);
            if(selected) {
                checkbox.setChecked(true);
                optionLabel.setTextColor(getCheckedColor());
                // Writes the checked state back into the JSON so the summary counts selections
                // that came from selectedFilters. The header text is refreshed once for each
                // preselected option.
                setCellSelected(cellData, true);
                updateHeaderText(getSelectionSummary(), headerText);

                // Content descriptions are set only while SdkState.started is false. Each joins
                // the localized title phrase, the checked state and the action hint.
                if (!SdkState.started){
                final String check, checkbox2, option_desc;
                check = SdkState.baseHelper.getLocalizedString("Checked.");
                checkbox2 = SdkState.baseHelper.getLocalizedString("%s, checkbox.", title);
                option_desc = SdkState.baseHelper.getLocalizedString("Double tap to activate.");
                    final String option_desc2 = checkbox2 + " " + check + " " + option_desc;
                    layout.setContentDescription(option_desc2);
                }
            }

            if (!SdkState.started && !checkbox.isChecked()) {
                final String n_check, checkbox2, option_desc;
                n_check = SdkState.baseHelper.getLocalizedString("Not checked.");
                checkbox2 = SdkState.baseHelper.getLocalizedString("%s, checkbox.", title);
                option_desc = SdkState.baseHelper.getLocalizedString("Double tap to activate.");
                String option_desc3 = checkbox2 + " " + n_check + " " + option_desc;
                layout.setContentDescription(option_desc3);
            }

            layout.addView(checkbox);
            // These are the params the checkbox holds once added to the FrameLayout. Setting
            // gravity on them centers the box vertically.
            final FrameLayout.LayoutParams checkboxLp = (FrameLayout.LayoutParams)checkbox.getLayoutParams();
            checkboxLp.gravity = Gravity.CENTER_VERTICAL;

            final String optionTitle = title;

            // Toggles the checkbox, then reads its new state. It recolors the label, rewrites the
            // description, writes the state into the JSON and refreshes the header summary. When
            // the controller is a FilterController, it also asks the controller to sync rows for
            // this title.
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkbox.performClick();
                    boolean checked = checkbox.isChecked();
                    if(checked) {
                        optionLabel.setTextColor(getCheckedColor());
                        if (!SdkState.started){
                            final String check, checkbox2, option_desc;
                            check = SdkState.baseHelper.getLocalizedString("Checked.");
                            checkbox2 = SdkState.baseHelper.getLocalizedString("%s, checkbox.", title);
                            option_desc = SdkState.baseHelper.getLocalizedString("Double tap to activate.");
                            String option_desc2 = checkbox2 + " " + check + " " + option_desc;
                            layout.setContentDescription(option_desc2);
                        }
                    } else {
                        optionLabel.setTextColor(Color.BLACK);
                        if (!SdkState.started){
                            final String n_check, checkbox2, option_desc;
                            n_check = SdkState.baseHelper.getLocalizedString("Not checked.");
                            checkbox2 = SdkState.baseHelper.getLocalizedString("%s, checkbox.", title);
                            option_desc = SdkState.baseHelper.getLocalizedString("Double tap to activate.");
                            String option_desc3 = checkbox2 + " " + n_check + " " + option_desc;
                            layout.setContentDescription(option_desc3);
                        }
                    }
                    setCellSelected(cellData, checked);
                    updateHeaderText(getSelectionSummary(), headerText);

                    if(controller instanceof FilterController) {
                        ((FilterController) controller).syncFilterRows(optionTitle, headerText);
                    }
                }
            });
            optionsLayout.addView(layout);
            // Only entries that produced a row add height, which keeps contentHeight matching the
            // rows actually built.
            contentHeight += optionHeight;
            optionViews.put(title, layout);
        }

        // bottom divider
        final View bottomDivider = new View(context);
        LinearLayout.LayoutParams dividerLp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        bottomDivider.setLayoutParams(dividerLp2);
        optionsLayout.addView(bottomDivider);
    }

    /**
     * Reapplies the body font to the header text and to the first child of each option
     * FrameLayout. That child is the label, because it is added before the checkbox. The spacer
     * dividers are plain Views and are skipped. When called from setHeaderView, optionsLayout does
     * not exist yet, so only the header text is updated.
     */
    private void updateFonts() {
        if(headerText != null) {
            TextStyle.setFont(headerText, FontFactory.fieldBodyFont());
        }

        if(optionsLayout != null) {
            for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                if (optionsLayout.getChildAt(i) instanceof FrameLayout) {
                    View view = ((FrameLayout) optionsLayout.getChildAt(i)).getChildAt(0);
                    if (view instanceof TextView) {
                        TextStyle.setFont((TextView) view, FontFactory.fieldBodyFont());
                    }
                }
            }
        }
    }

    /**
     * Replaces the "selected" flag in the shared JSON object. Any exception is printed and
     * otherwise ignored.
     */
    private static void setCellSelected(JSONObject cellData, boolean selected) {
        try {
            cellData.remove("selected");
            cellData.put("selected", selected);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a header layout that is headerOffset tall. It holds the title text, headerHeight
     * tall; a right-aligned arrow; and a divider line starting at headerHeight that fills the
     * remaining dividerSize. The horizontal padding goes on the row itself, not on the header.
     */
    private void setHeaderView(Context ctx) {
        headerLayout = new RelativeLayout(ctx);
        headerLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams headerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerOffset);
        headerLayout.setLayoutParams(headerLp);
        int horzPadding = ctx.getResources().getDimensionPixelSize(Dimens.horizontalPadding);
        setPadding(horzPadding, 0, horzPadding, 0);

        headerText = new TextView(ctx);
        updateFonts();
        headerText.setMaxLines(3);
        headerText.setGravity(Gravity.CENTER_VERTICAL);
        // The 70 dp right padding keeps the text clear of the arrow on the right.
        headerText.setPadding(Math.round(density * 10), 0, Math.round(density * 70), 0);
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        headerText.setLayoutParams(textLp);
        headerText.setEllipsize(TextUtils.TruncateAt.END);
        headerLayout.addView(headerText);

        // This first call shows the bare title, with a "Nothing selected" description.
        // buildOptions overwrites it for any preselected option.
        updateHeaderText("", headerText);

        arrowIcon = new ImageView(ctx);
        arrowIcon.setImageResource(DrawableRes.arrowDown);
        RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowLp.rightMargin = Math.round(density * 20);
        arrowLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowLp.topMargin = Math.round(density * 22);
        arrowIcon.setLayoutParams(arrowLp);
        // Starts at 180 degrees, the same angle collapse ends on.
        arrowIcon.setRotation(180);
        arrowIcon.setColorFilter(0xffbbbbbb);
        headerLayout.addView(arrowIcon);

        // Toggles expand and collapse, and swaps the words "expand" and "collapse" in the current
        // content description at once, rather than when the animation ends.
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded2) {
                    expand();

                    if (!SdkState.started) {
                        String label = headerLayout.getContentDescription().toString();
                        String replaced = label.replace("expand", "collapse");
                        headerLayout.setContentDescription(replaced);
                    }
                } else {
                    collapse();

                    if (!SdkState.started) {
                        String label = headerLayout.getContentDescription().toString();
                        String replaced = label.replace("collapse", "expand");
                        headerLayout.setContentDescription(replaced);
                    }
                }
            }
        });

        View divider = new View(ctx);
        divider.setBackgroundColor(ctx.getResources().getColor(ColorRes.dividerColor));
        RelativeLayout.LayoutParams dividerLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ctx.getResources().getDimensionPixelSize(Dimens.dividerSize));
        dividerLayout.topMargin = headerHeight;
        divider.setLayoutParams(dividerLayout);
        headerLayout.addView(divider);
    }

    /**
     * Runs the shared TableRow bind helpers in a fixed order. The last one, attachToLayout,
     * receives parentLayout and position.
     */
    protected void bindData() {
        bindClickListener(controller, filterData, this);
        bindCarrot(filterData);
        bindBrandedBadge(filterData);
        bindRemoteImage(controller, filterData);
        bindRightLabel(filterData);
        bindLinksV1(controller, filterData);
        bindNameLabel(filterData);
        bindSenderLabel(filterData);
        bindSubLabel(filterData);
        bindMessageCount(filterData);
        bindSubLabelLower(filterData, controller);
        applyRowBackground(controller, filterData, position);
        bindStoredImages(controller, filterData);
        bindEllipsizedLabel(filterData);
        attachToLayout(controller, filterData, position, parentLayout);
    }

    /**
     * Builds two texts. The visible span is the title in the body typeface and black, followed by
     * " " + selection in the checked color; for header "Status" and selection "(2)" it shows
     * "Status (2)". The spoken description is the localized header phrase, then the current
     * selection or "Nothing selected", then a collapse or expand hint chosen from expanded2.
     */
    public void updateHeaderText(String currSelection, TextView headerText) {
        final SpannableStringBuilder span = new SpannableStringBuilder();
        String rawFilterHeader =filterData.rawData.optString("filter_header");
        span.append(rawFilterHeader);
        final String header;
        span.setSpan(new CustomTypefaceSpan(FontFactory.fieldBodyFont().getTypeface()), 0, rawFilterHeader.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // At this point the buffer holds only the title, so black applies to the title alone.
        span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        header = SdkState.baseHelper.getLocalizedString("%s filter header.", rawFilterHeader);
        String final_header = header + " ";
        if(currSelection != null && !currSelection.isEmpty()) {
            final String selection = " " + currSelection;
            span.append(selection);
            span.setSpan(new CustomTypefaceSpan(FontFactory.fieldBodyFont().getTypeface()), span.length() - selection.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(getCheckedColor()), span.length() - selection.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            final String currently_selected = SdkState.baseHelper.getLocalizedString("Currently selected: %s", selection);
            final_header = final_header + currently_selected;
        } else {
            final String nothing_sel = SdkState.baseHelper.getLocalizedString("Nothing selected");
            final_header = final_header + nothing_sel;
        }
        if (expanded2) {
            String ended2 = SdkState.baseHelper.getLocalizedString("Double tap to collapse.");
            String ended3 = final_header + ". " + ended2;
            if (!SdkState.started)
                headerLayout.setContentDescription(ended3);
        } else{
            String ended = SdkState.baseHelper.getLocalizedString("Double tap to expand.");
            String ended4 = final_header + ". " + ended;
            if (!SdkState.started){
                headerLayout.setContentDescription(ended4);
            }
        }

        // Sets the TextView passed in, not necessarily the headerText field.
        headerText.setText(span);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // When the width changes after the first layout, the pin offset is recomputed because the
        // row's position may have shifted. The first layout, where lastWidth is 0, only records
        // the width.
        if(getWidth() != lastWidth) {
            if (lastWidth != 0) {
                scrollListener.perform();
            }

            lastWidth = getWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height constraint. An EXACTLY spec of currentHeight makes the row's
        // height follow the animation frame by frame.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Reapplies the body font to the header and option labels after the base class fonts.
     */
    @Override
    public void applyFonts() {
        super.applyFonts();
        updateFonts();
    }
}
