/*
 * Manages a checkable field that can hold several free-text responses, each paired with a
 * relationship dropdown when the field is a family-history one. Responses are rebuilt from
 * field.text at construction by splitting on "|", and getFieldValue joins them back in the same
 * response/relationship form. Each response is placed by an explicit top margin summed from the
 * measured heights of the responses before it, so adding and removing views must keep those
 * margins in step. responseViews holds the count and order, while view tags link each response to
 * its remove button and relationship field. The "Add new" button sits below the last response and
 * is hidden whenever the list is empty.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MultiResponseFieldView extends OptionFieldView {

    private int sideMargin;

    private FieldView addButton;
    private View divider;

    /**
     * Kept in insertion order; its size decides when remove buttons show and whether the add
     * button is visible.
     */
    private List<FormFieldView> responseViews = new ArrayList<>();

    public MultiResponseFieldView(MainActivity activity, FormField field) {
        super(activity, field);
        sideMargin = activity.resolvePixelSize(Dimens.form_side_margin);

        FormField buttonCell = new FormField();
        buttonCell.params.add("TDFieldOptionBold");
        buttonCell.params.add("TDFieldOptionAdjustIcon");
        buttonCell.name = "addNewResponse";
        buttonCell.title = SdkState.baseHelper.getLocalizedString("Add new");
        buttonCell.type = "text";
        buttonCell.color = "green";
        buttonCell.image = "icn-add-white";
        buttonCell.clickActionListener = new FieldConsumer() {
          @Override
          public void bind(FormField field) {
            addNewResponse();
          }
        };

        addButton = new FieldView(activity, buttonCell);
        // Stays hidden until updateButtons finds at least one response.
        addButton.setVisibility(View.GONE);
        addView(addButton);

        addDivider();

        setUpResponseFields(field.text);

        // Cleared once parsed; from here on the responses are held by the child views.
        field.text = "";
        updateTitleText();

        iconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    private void addDivider() {
        // The button needs its id before the divider's BELOW rule reads it a few lines down.
        addButton.setId(ViewIds.add_response_button);
        divider = new View(activity);

        RelativeLayout.LayoutParams dividerParams =
            new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(Dimens.divider_size_field));
        dividerParams.addRule(RelativeLayout.BELOW, addButton.getId());
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(getResources().getColor(ColorRes.divider_color));
        // INVISIBLE rather than GONE keeps the divider's height in the layout while it is hidden.
        divider.setVisibility(View.INVISIBLE);
        addView(divider);
    }

    private void addNewResponse() {
        // Refuses to add while any existing response or relationship is invalid; validateResponses
        // also marks those fields.
        if (! validateResponses()) return;

        // A lone response has no remove button, so the first one gets its button once a second is
        // about to be added.
        if (responseViews.size() == 1) {
            addRemoveButton(responseViews.get(0));
        }

        FormFieldView responseView = createResponseField("");
        responseView.editText.requestFocus();
        InputMethodManager imm =
            (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(responseView.editText, 1);
        updateButtons();
    }

  private FormFieldView createResponseField(String text) {
    String relationship = "";
    // Family-history text comes as "response/relationship". With a single part, that part is taken
    // as the relationship and the response is left empty. For example, "Diabetes/Mother" gives
    // text "Diabetes" and relationship "Mother", while "Mother" gives text "" and relationship
    // "Mother". The text is split at its last slash, so slashes inside the response are kept and
    // an empty relationship after the slash leaves the response as it is.
    boolean shouldApplyRelationshipOptions =
        field.params.contains("TDFieldOptionIsFamilyHistory") && !text.isEmpty();

    if (shouldApplyRelationshipOptions) {
      int slashIndex = text.lastIndexOf('/');

      if (slashIndex >= 0) {
        relationship = text.substring(slashIndex + 1);
        text = text.substring(0, slashIndex);
      } else {
        relationship = text;
        text = "";
      }
    }

    final FormFieldView responseView = new FormFieldView(activity, text, field.placeholder);
    responseView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

    if (field.params.contains("TDFieldOptionIsFamilyHistory")) {
      // Family-history responses take the two-thirds size option, beside the third-size
      // relationship field built below.
      responseView.field.params.add("TDFieldOptionTwoThirdsSize");
    }

    // One vertical margin plus, for each earlier response, its measured height and another margin:
    // with a margin of 8 and two earlier responses 48 pixels tall this gives 8 + 56 + 56 = 120.
    int topMargin = activity.resolvePixelSize(Dimens.form_cell_vert_margin);
    if (responseViews.size() > 0) {
      for (View v : responseViews) {
        topMargin += v.getMeasuredHeight();
        topMargin += activity.resolvePixelSize(Dimens.form_cell_vert_margin);
      }
    }

    addView(responseView);

    LinearLayout spinnerContainer = null;

    if (field.params.contains("TDFieldOptionIsFamilyHistory")) {
      // The relationship field takes the same top margin and the left side margin, so it sits on
      // the left of its response.
      spinnerContainer = createRelationshipField(relationship);
      spinnerContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
      addView(spinnerContainer);

      RelativeLayout.LayoutParams spinnerContainerParams =
          (RelativeLayout.LayoutParams) spinnerContainer.getLayoutParams();
      spinnerContainerParams.topMargin = topMargin;
      spinnerContainerParams.leftMargin = activity.resolvePixelSize(Dimens.form_side_margin);

      if (dividerView != null) {
        spinnerContainerParams.addRule(RelativeLayout.BELOW, dividerView.getId());
      }

      // This tag ties the relationship field to its response; validation, value building and
      // removal all look it up.
      responseView.setTag(ViewIds.relationship_field, spinnerContainer);
    }

    // Layout the new response view in the correct position.
    RelativeLayout.LayoutParams params =
        (RelativeLayout.LayoutParams) responseView.getLayoutParams();
    params.topMargin = topMargin;
    params.leftMargin = sideMargin;
    params.rightMargin = sideMargin;

    if (dividerView != null) {
      params.addRule(RelativeLayout.BELOW, dividerView.getId());
    }

    if (spinnerContainer != null) {
      // With the relationship field on the left, the response is pushed to the right edge.
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    // measure the view so topMargin computation on following inserts is accurate.
    responseView.measure(
        View.MeasureSpec.makeMeasureSpec(
            getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

    if (responseViews.size() != 0) {
      // Responses after the first get their remove button here; the first gets its own from
      // addNewResponse or setUpResponseFields.
      addRemoveButton(responseView);
    }

    responseView.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    // Added to the list only now, so the margin loop above did not count the new view itself.
    responseViews.add(responseView);

    return responseView;
  }

  private FormFieldView createRelationshipField(String relationship) {
        FormField familyHistoryCell = new FormField();
        familyHistoryCell.name = "additionalRelationship";
        familyHistoryCell.type = "formTextField";
        familyHistoryCell.title = SdkState.baseHelper.getLocalizedString("Relationship");
        familyHistoryCell.params.add("TDFieldOptionThirdSize");

        // The dropdown lists this field's own options, which is why the relationship text can be
        // matched against them by index below.
        familyHistoryCell.options = field.options;

        FormFieldView spinnerContainer = new FormFieldView(activity, null, familyHistoryCell);
        // When all four subviews exist, the down arrow's left margin is taken out: the icon moves
        // left and the container narrows by the same amount, so a 12 pixel margin shrinks a 300
        // pixel container to 288.
        if (spinnerContainer.downArrow != null && spinnerContainer.fieldContainer != null &&
            spinnerContainer.dropdown != null && spinnerContainer.dropdownIcon != null) {
          FrameLayout.LayoutParams downArrowParams =
              (FrameLayout.LayoutParams) spinnerContainer.downArrow.getLayoutParams();
          int downArrowPadding = downArrowParams.leftMargin;
          downArrowParams.leftMargin = 0;

          FrameLayout.LayoutParams dropdownIconParams =
              (FrameLayout.LayoutParams) spinnerContainer.dropdownIcon.getLayoutParams();
          dropdownIconParams.leftMargin -= downArrowPadding;
          LinearLayout.LayoutParams fieldContainerParams =
              (LinearLayout.LayoutParams) spinnerContainer.fieldContainer.getLayoutParams();
          fieldContainerParams.width -= downArrowPadding;

          spinnerContainer.dropdown.setPadding(0, 0, 0, 0);
        }

        // Selects the first option whose text equals the relationship; with no match the dropdown
        // keeps its default selection.
        for (int i = 0; i < field.options.size(); i++) {
          if (field.options.get(i).text.equals(relationship)) {
            spinnerContainer.setDropdownSelection(i);
            break;
          }
        }

        return spinnerContainer;
    }

    private void updateButtons() {
        // Only fields marked as last show or hide the divider.
        if (responseViews.size() == 0) {
            addButton.setVisibility(View.GONE);
            if (field.params.contains("TDFieldOptionIsLast")) {
                divider.setVisibility(View.INVISIBLE);
            }
            return;
        }

        addButton.setVisibility(View.VISIBLE);
        if (field.params.contains("TDFieldOptionIsLast")) {
            divider.setVisibility(View.VISIBLE);
        }

        View lastField = responseViews.get(responseViews.size() - 1);
        // The add button is anchored below whichever response is currently last through this id.
        lastField.setId(ViewIds.last_response_field);

        RelativeLayout.LayoutParams addButtonParams =
            (RelativeLayout.LayoutParams) addButton.getLayoutParams();
        addButtonParams.topMargin = activity.resolvePixelSize(Dimens.form_cell_vert_margin);
        addButtonParams.rightMargin = sideMargin;
        addButtonParams.bottomMargin = activity.resolvePixelSize(Dimens.form_cell_vert_margin);
        addButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addButtonParams.addRule(RelativeLayout.BELOW, lastField.getId());
    }

    private void setUpResponseFields(String response) {
        // Empty text means no responses and leaves the icon unchecked.
        if (response.isEmpty()) return;

        iconView.setSelected(true);
        iconView.setImageResource(DrawableRes.icon_checkbox);

        // For example "Diabetes/Mother|Asthma/Father" yields two responses; String.split drops
        // trailing empty parts, so "A||" yields just one.
        String[] options = response.split("\\|");
        for (int i = 0; i < options.length; i++) {
            createResponseField(options[i]);
        }

        updateButtons();

        // createResponseField gives remove buttons only to the second and later responses, so the
        // first gets one here when there are several.
        if (responseViews.size() > 1) {
            addRemoveButton(responseViews.get(0));
        }
    }

    private void clearResponseFields() {
        AppUtils.dismissKeyboard(activity);

        // Remove every response view together with its relationship field.
        for (FormFieldView responseView : responseViews) {
            // The relationship field is a separate child of this view, so it must be removed along
            // with its response.
            removeFamilyLayout(responseView);

            int index = indexOfChild(responseView);
            if (index != -1) {
                removeView(responseView);
            }
        }

        // The list is cleared after the loop so it is not changed while being iterated.
        responseViews.clear();
        addButton.setVisibility(View.GONE);
    }

    private void addRemoveButton(final FormFieldView responseView) {
        FieldView removeButton;
        RelativeLayout removeButtonContainer;

        // A response keeps its remove button after it is hidden, so a later call only shows it
        // again.
        if (responseView.getTag(ViewIds.remove_button) != null) {
            ((View) responseView.getTag(ViewIds.remove_button)).setVisibility(View.VISIBLE);
            return;
        }

        FormField removeButtonCell = new FormField();
        removeButtonCell.params.add("TDFieldOptionBold");
        removeButtonCell.params.add("TDFieldOptionAdjustIcon");
        removeButtonCell.name = "remove_field";
        removeButtonCell.title = SdkState.baseHelper.getLocalizedString("Remove");
        removeButtonCell.type = "text";
        removeButtonCell.color = "red";
        removeButtonCell.image = "icn-close-white";

        removeButtonCell.clickActionListener = new FieldConsumer() {
          @Override
          public void bind(FormField field) {
            removeResponseField(responseView);
          }
        };

        removeButton = new FieldView(activity, removeButtonCell);
        removeButtonContainer = new RelativeLayout(activity);
        removeButtonContainer.setId(ViewIds.remove_button_container);

        removeButtonContainer.setLayoutParams(
            new LinearLayout.LayoutParams(FormFieldView.LayoutParams.MATCH_PARENT, FormFieldView.LayoutParams.WRAP_CONTENT));

        RelativeLayout.LayoutParams removeParams =
            new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        removeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        removeButton.setLayoutParams(removeParams);

        removeButtonContainer.addView(removeButton);
        responseView.addView(removeButtonContainer, 0);

        // This tag is what the early return above and removeResponseField look for.
        responseView.setTag(ViewIds.remove_button, removeButton);

        // The title moves into the button's container, so the title and the right-aligned remove
        // button share that container.
        if (responseView.titleView != null) {
            responseView.removeView(responseView.titleView);
            removeButtonContainer.addView(responseView.titleView);
        }
    }

    private void removeFamilyLayout(FormFieldView responseView) {
      Object relationship = responseView.getTag(ViewIds.relationship_field);
      if (relationship != null && relationship instanceof FormFieldView) {
        FormFieldView spinnerContainer = (FormFieldView) relationship;
        int spinnerContainerIndex = indexOfChild(spinnerContainer);
        if (spinnerContainerIndex != -1) {
          removeView(spinnerContainer);
        }
      }
    }

    private void removeResponseField(FormFieldView responseView) {
        AppUtils.dismissKeyboard(activity);

        int index = indexOfChild(responseView);
        if (index != -1) {
            // move every view after the removed one up by the removed view's height and margin.
            if (getChildCount() - index != 1) {
                // Removing a 48 pixel response with an 8 pixel margin moves a following child from
                // a top margin of 120 to 64. The add button and divider were added before any
                // response, so they are not shifted, while the removed response's own relationship
                // field, added just after it, is shifted and then removed.
                for (int i = index + 1; i < getChildCount(); i++) {
                    RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams)getChildAt(i).getLayoutParams();
                    params.topMargin =
                        params.topMargin - activity.resolvePixelSize(Dimens.form_cell_vert_margin) -
                        responseView.getMeasuredHeight();
                }
            }
            removeView(responseView);
            removeFamilyLayout(responseView);
        }

        if (responseViews.contains(responseView)) {
            responseViews.remove(responseView);
        }

        // Down to one response, its remove button is hidden so the last response cannot be
        // removed.
        if (responseViews.size() == 1) {
            FieldView secondRemoveBtn = (FieldView)responseViews.get(0).getTag(ViewIds.remove_button);
            if (secondRemoveBtn != null) {
                secondRemoveBtn.setVisibility(View.GONE);
            }
        }

        updateButtons();
    }

    @Override public void reset() {
        super.reset();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof com.gardafen.members.sdk.utils.FormFieldView) { ((com.gardafen.members.sdk.utils.FormFieldView)v).reset(); }
        }
    }

    @Override protected void toggleSelection() {
        super.toggleSelection();
        // After the base class toggles, the first response is added when there are none; otherwise
        // every response is cleared.
        if (responseViews.size() == 0) {
            addNewResponse();
        } else {
            clearResponseFields();
        }
    }

    @Override protected void onCheckTapped() {
        // With no responses a tap acts as a toggle and opens the first response; otherwise it
        // clears them all and unchecks the icon.
        if (responseViews.size() == 0) {
            toggleSelection();
        } else {
            clearResponseFields();
            iconView.setImageResource(android.R.color.transparent);
            iconView.setSelected(false);
        }
    }

    public boolean validateResponses() {
        iconView.isSelected();
        boolean valid = true;
        // Keeps looping after a failure so every invalid response and relationship field is put
        // into its idle state, not just the first.
        for (FormFieldView responseView : responseViews) {
            if (!responseView.isValid()) {
                responseView.setIdleState();
                valid = false;
            }

            Object tagRelationship = responseView.getTag(ViewIds.relationship_field);
            if (tagRelationship != null && tagRelationship instanceof FormFieldView) {
              FormFieldView relationship = (FormFieldView) tagRelationship;
              if (!relationship.isValid()) {
                relationship.setIdleState();
                valid = false;
              }
            }
        }
        return valid;
    }

    @Override public HashMap<String, Object> getFieldValue() {
        // When the icon is unchecked, options with empty text are marked selected; when it is
        // checked, the first option with non-empty text is marked and the loop stops. No option is
        // unmarked here.
        for (FieldOption fo : field.options) {
            if (fo.text.isEmpty()) {
                if (!iconView.isSelected()) {
                    fo.selected = true;
                }
                continue;
            }
            if (iconView.isSelected()) {
                fo.selected = true;
                break;
            }
        }

        HashMap<String, Object> map = super.getFieldValue();
        String key = field.name;
        String value = "";

        // Establish delimiter
        String delimiter = "|";

        // Join the response values, each followed by its relationship if present
        FormFieldView f;
        // Responses "Diabetes" with "Mother" and "Asthma" with "Father" join to
        // "Diabetes/Mother|Asthma/Father", the same form setUpResponseFields parses.
        for (int i = 0; i < responseViews.size(); i++) {
          f = responseViews.get(i);
          if (i != 0) {
            value += delimiter;
          }

          String additionalValue = "";
          if (field.params.contains("TDFieldOptionIsFamilyHistory")) {
            Object tagRelationship = f.getTag(ViewIds.relationship_field);
            if (tagRelationship != null && tagRelationship instanceof FormFieldView) {
              FormFieldView spinnerContainer = (FormFieldView) tagRelationship;
              additionalValue = "/" + spinnerContainer.text;
            }
          }

          value += f.getFieldValue() + additionalValue;
        }

        // The value is stored under the plural key instead of the "_ids" one.
        key = key.replace("_ids", "s");
        map.put(key, value);

        return map;
    }
}
