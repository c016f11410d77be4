package com.gardafen.members.sdk.controllers.shared;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.LayoutIds;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.views.AccessibleListView;
import com.gardafen.members.sdk.views.FormFieldView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Controller for "searchable" option fields. The user types into a search field and picks one of
 * the options shown in a list below it.
 *
 * Subclasses override optionText(int) to supply the text of each option and filterOptions(String)
 * to update the options when the search text changes.
 */
public class SearchableOptionsController extends ScreenController {

    protected FormFieldView searchField;
    protected ArrayList<JSONObject> options = new ArrayList<>();
    private boolean resultsAnimating;
    private LinearLayout optionContainer;
    private ListView resultsList;
    private int lastHeight;
    protected JSONObject selectedOption;
    // Adapter backing the results list
    public ArrayAdapter adapter;

    /**
     * Text watcher for handling live search
     * */
    protected TextWatcher searchWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void afterTextChanged(Editable s) {
            // Any edit to the search text drops the earlier choice, so populatePayload only sends
            // an option picked after the last edit.
            SearchableOptionsController.this.selectedOption = null;
            SearchableOptionsController.this.filterOptions(s.toString());
        }
    };

    /**
     * Returns the display text of the option at the given index. Subclasses override this.
     * */
    public String optionText(int optionIndex) {
        // Throws a NullPointerException, so any subclass whose adapter shows rows must override
        // this.
        throw null;
    }

    /**
     * Listener for showing the results. When the form's height changes, the fields below the search
     * field are hidden, the form is scrolled to the search field and the results list is resized.
     * */
    private View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {

        /**
         * Executes when the layout is changed and reacts only to a change in the form's height.
         * */
        public void onLayoutChange(View container, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
            // Only a change in the form's height counts; layout passes that keep the same height
            // are ignored, so the work below runs once per resize.
            if (SearchableOptionsController.this.lastHeight != container.getHeight()) {
                SearchableOptionsController.this.lastHeight = container.getHeight();
                // Every view after the search field except the results list is hidden, leaving the
                // list as the only thing below the field.
                int start = SearchableOptionsController.this.optionContainer.indexOfChild(searchField) + 1;
                for (;start < SearchableOptionsController.this.optionContainer.getChildCount();start++) {
                    View sibling = SearchableOptionsController.this.optionContainer.getChildAt(start);
                    if (!(sibling instanceof AccessibleListView))
                        sibling.setVisibility(View.GONE);
                }

                SearchableOptionsController.this.onFormFieldChanged.scrollTo(0, computeScrollOffset());
                // Posted so the list is sized after the current layout pass has placed the search
                // field on screen.
                SearchableOptionsController.this.activity.getMainHandler().post(() -> updateListHeight());
                SearchableOptionsController.this.onFormFieldChanged.disableScroll();
                // The list is created fully transparent and only becomes visible once the form has
                // been resized.
                SearchableOptionsController.this.resultsList.setAlpha(1);
            }
        }

        /**
         * Sizes the results list to fill the space below the search field.
         * */
        private void updateListHeight() {
            LinearLayout.LayoutParams lyt = (LinearLayout.LayoutParams) SearchableOptionsController.this.resultsList.getLayoutParams();
            lyt.height = computeResultsHeight();
            SearchableOptionsController.this.resultsList.setLayoutParams(lyt);
        }
    };

    /**
     * Returns the scroll offset that brings the search field to the top of the form: the heights
     * and margins of the fields above it plus its own top margin. The results list is skipped.
     * */
    private int computeScrollOffset() {
        // If the search field is not in the container, no scrolling is done.
        int selectedIndex = optionContainer.indexOfChild(searchField);
        int total = 0;
        if (selectedIndex == -1) return 0;
        // Walks from the search field back to the first child. For the field itself only its top
        // margin counts; for each view above it, height plus both margins. Example: one 80px view
        // with 8px margins above a field with a 12px top margin gives 80+8+8+12 = 108.
        for (int i = selectedIndex;i >= 0;i--) {
            View child = optionContainer.getChildAt(i);
            if (child == null || !(child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) continue;
            if (child instanceof AccessibleListView) continue;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            total += (i == selectedIndex ? params.topMargin : child.getMeasuredHeight() + params.bottomMargin + params.topMargin);
        }

        return total;
    }

    /**
     * Returns the height between the bottom of the search field and the bottom of the
     * onNetworkOffline view, used as the height of the results list.
     * */
    private int computeResultsHeight() {
        int[] coords = new int[2];
        searchField.getLocationOnScreen(coords);
        int formCoordY = coords[1] + searchField.getHeight();

        onNetworkOffline.getLocationOnScreen(coords);
        // This sum reduces to the bottom edge of onNetworkOffline, so the result is that bottom
        // edge minus the bottom of the search field.
        int keyboardApexY = formCoordY + (coords[1] + onNetworkOffline.getHeight() - formCoordY);
        // Both values are screen coordinates, so the result is a pixel height; it can be zero or
        // negative if onNetworkOffline ends above the field.
        return keyboardApexY - formCoordY;
    }

    /**
     * Binds the text change listener to the edit text field and the dropdown listener
     * */
    private void bindSearchField(FormFieldView view) {
        view.editText.addTextChangedListener(searchWatcher);
        view.setEditTextActionListener(() -> onSearchActivated(view));
        view.setOnDeactivatedListener(this::onDeactivated);
    }

    /**
     * Callback for the edit text action of a search field
     * */
    private void onSearchActivated(FormFieldView view) {
        activateSearchField(view);
    }

    /**
     * Stops tracking layout changes and hides the results.
     * */
    @Override
    public void onDeactivated() {
        // The listener is removed before hiding so the layout changes caused by hiding do not show
        // the results again.
        onFormFieldChanged.removeOnLayoutChangeListener(layoutListener);
        hideResults();
    }

    /**
     * Shows the results list and starts tracking layout changes of the form.
     * */
    private void showResults() {
        this.resultsList.setVisibility(View.VISIBLE);
        // Adding the listener is what shows the results: the next height change of the form runs
        // layoutListener.
        onFormFieldChanged.addOnLayoutChangeListener(layoutListener);
        this.resultsList.announceForAccessibility(SdkState.baseHelper.getLocalizedString("Results shown. Type to filter by text. Swipe right to select option."));
    }

    /**
     * Creates an instance of the dropdown results list and adds it to the option container
     * */
    private void createResultsList() {
        this.resultsList = new AccessibleListView(this.activity);

        // Height starts at 0 and is set later by updateListHeight. The negative top margin makes
        // the list overlap the bottom of the search field.
        LinearLayout.LayoutParams lyt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        int margin  = activity.resolvePixelSize(Dimens.resultsSideMargin);
        lyt.topMargin = -activity.resolvePixelSize(Dimens.resultsTopOverlap);
        lyt.leftMargin = margin;
        lyt.rightMargin = margin;

        this.resultsList.setLayoutParams(lyt);
        this.resultsList.setAlpha(0);
        // A hardware layer keeps the per-frame alpha changes of the hide animation cheap.
        this.resultsList.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.resultsList.setDividerHeight(0);
        this.resultsList.setVisibility(View.GONE);
        this.resultsList.setBackgroundColor(Color.WHITE);
        this.optionContainer.addView(this.resultsList);
        this.resultsList.setAdapter(adapter);
    }

    /**
     * Makes the given field the active search field, resets the filter and shows the results
     * unless they are still animating.
     * */
    private void activateSearchField(FormFieldView field) {
        this.searchField = field;
        // Resets the filter to show every option each time a field is activated.
        filterOptions("");
        // While the hide animation runs, showing is skipped, so a new activation during those 250
        // ms does not show the list.
        if (this.resultsAnimating) return;
        activity.getMainHandler().post(() -> showResults());
    }

    /**
     * Called by the text watcher when the search text changes. Subclasses override this to
     * update the options.
     * */
    public void filterOptions(String text) {
        // The base version only stops tracking layout changes; subclasses that override it should
        // call super to keep that.
        onFormFieldChanged.removeOnLayoutChangeListener(layoutListener);
    }

    /**
     * Binds the layout form to this controller and creates the results list below the first
     * search field.
     * */
    @Override
    public void bindFields(Screen screen) {
        super.bindFields(screen);

        adapter = new OptionAdapter(this.activity, LayoutIds.optionItem, options);

        for (FormField field : screen.fields) {
            // Only the first field marked TDFieldOptionSearch with a FormFieldView becomes the
            // search field; it gets the results list.
            if (!field.params.contains("TDFieldOptionSearch")) continue;
            if (field.view instanceof FormFieldView) {
                this.searchField = (FormFieldView) field.view;
                break;
            }
        }

        // With no search field, no container or results list is created, and later methods that
        // use them must not run.
        if (this.searchField == null) return;
        this.optionContainer = (LinearLayout) this.onFormFieldChanged.findViewById(ViewIds.fieldContainer);
        this.bindSearchField(this.searchField);
        createResultsList();
    }

    /**
     * Binds the search listeners to the loaded fields that are marked as search fields.
     * Subclasses should call super and add their own functionality.
     * */
    @Override
    public void onFieldsLoaded(List<FormField> fields) {
        super.onFieldsLoaded(fields);
        for (FormField field : fields) {
            if (!field.params.contains("TDFieldOptionSearch")) continue;
            // Binding is posted to the main handler so it runs after the loaded views are
            // attached.
            if (field.view instanceof FormFieldView)
                activity.getMainHandler().post(() -> bindField(field));
        }
    }

    /**
     * Binds the text change listener to the sub-field
     * */
    private void bindField(FormField field) {
        bindSearchField((FormFieldView) field.view);
    }

    /**
     * Hides the dropdown results from view. Used when an item is selected from the dropdown.
     * */
    protected void hideResults() {
        // A hide that starts while one is already animating is dropped, so at most one animator
        // runs.
        if (this.resultsAnimating) return;
        this.searchField.onFocusLost();
        onFormFieldChanged.enableScroll();
        int selectedIndex = this.optionContainer.indexOfChild(searchField);
        int start = 0;
        int total = 0;

        // Sums the heights of the views above the search field; this is the scroll offset the
        // animation starts from.
        for (;start < selectedIndex;start++) {
            View child = this.optionContainer.getChildAt(start);
            total += child.getHeight();
        }

        for (start = this.optionContainer.indexOfChild(searchField) + 1;start < optionContainer.getChildCount();start++) {
            View sibling = this.optionContainer.getChildAt(start);
            if (sibling != null && !(sibling instanceof AccessibleListView)) sibling.setVisibility(View.VISIBLE);
        }

        // Adjusts for text offset
        total -= activity.resolvePixelSize(Dimens.textOffset);

        // The animator runs from 100 to 0, so each unit scrolls total/100 pixels. Example: total
        // 400 gives 4px per unit and ends at scroll 0.
        float yIncrement = (float) total / 100f;
        final ValueAnimator animator = ValueAnimator.ofFloat(100f, 0f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                SearchableOptionsController.this.onFormFieldChanged.scrollTo(0, Math.round(yIncrement * value));
                SearchableOptionsController.this.resultsList.setAlpha(value / 100f);

                int start = SearchableOptionsController.this.optionContainer.indexOfChild(resultsList) + 1;
                for(;start < SearchableOptionsController.this.optionContainer.getChildCount();start++) {
                    View sibling = SearchableOptionsController.this.optionContainer.getChildAt(start);
                    // Views after the list fade in as the list fades out, because their alpha is
                    // the complement of the list's.
                    sibling.setAlpha(1 - (value / 100f));
                }
            }
        });

        animator.start();
        // The flag is set right after start; the end listener added below clears it and then
        // removes the list from layout.
        this.resultsAnimating = true;

        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {}
            public void onAnimationCancel(Animator animation) {}
            public void onAnimationRepeat(Animator animation) {}
            public void onAnimationEnd(Animator animation) {
                SearchableOptionsController.this.resultsAnimating = false;
                SearchableOptionsController.this.resultsList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Selects a specified option. Fills in the query text box w/ the results name.
     * */
    public void selectOption(int index) {
        // The text is set before the option is stored, because a watcher-triggered change would
        // clear selectedOption.
        setSearchText(optionText(index));
        this.searchField.onFocusLost();
        this.selectedOption = this.options.get(index);
        hideResults(); // This calls hideResults and shows the sub-fields/subviews.
    }

    /**
     * Updates the text of the search form field without triggering the search watcher.
     * */
    protected void setSearchText(String text) {
        if (this.searchField != null && this.searchField.editText != null) {
            // The watcher is detached while the text is set; otherwise it would clear the
            // selection and filter again.
            this.searchField.editText.removeTextChangedListener(this.searchWatcher);
            this.searchField.setTextValue(text);
            this.searchField.editText.addTextChangedListener(this.searchWatcher);
        }
    }

    /**
     * Adds the selected option, if any, to the request parameters.
     *
     * @param params The request parameters to be modified.
     * */
    @Override
    public void populatePayload(RequestParams params) {
        super.populatePayload(params);
        // The selected option's keys are written over any entries with the same keys set by super.
        if (this.selectedOption != null)
            params.addParams(this.selectedOption);
    }

    /**
     * Array adapter for the results list. Overrides the getView method to populate a row for
     * each index.
     * */
    private class OptionAdapter extends ArrayAdapter<JSONObject> {
        int layoutResID;
        Context context;

        public OptionAdapter(Context context, int layoutResourceID, ArrayList<JSONObject> dist) {
            super(context, layoutResourceID, dist);
            this.layoutResID = layoutResourceID;
            this.context = context;
        }

        /**
         * Gets the individual list view, does some formatting, adds listeners, etc.
         * */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            OptionViewHolder cellHolder;
            if(convertView == null) {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                convertView = inflater.inflate(layoutResID, parent, false);

                cellHolder = new OptionViewHolder();
                cellHolder.label = (TextView)convertView.findViewById(ViewIds.optionLabel);
                convertView.setTag(cellHolder);
            } else {
                cellHolder = (OptionViewHolder)convertView.getTag();
            }

            String optionText = optionText(position);
            cellHolder.label.setText(optionText);

            // The localized label is used as a regular expression, not compared as plain text.
            if (optionText != null && optionText.matches(SdkState.baseHelper.getLocalizedString("Current Location"))) {
                cellHolder.label.setTextColor(activity.getResources().getColor(ColorRes.accentText));
            } else {
                cellHolder.label.setTextColor(activity.getResources().getColor(ColorRes.primaryText));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.dismissKeyboard(activity);
                    // The click listener is set again on every bind so a recycled row selects its
                    // current position.
                    SearchableOptionsController.this.selectOption(position);
                }
            });

            return convertView;
        }

        /**
         * Holds the label of an option row
         * */
        class OptionViewHolder {
            TextView label;
        }
    }
}
