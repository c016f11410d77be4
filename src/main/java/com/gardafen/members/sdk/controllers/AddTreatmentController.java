/*
 * Manages a list of treatment rows on a form screen, each built from a map of treatment values and
 * shown as a subtitle cell with Yes/No options. buildTreatmentField turns the values into a
 * FormField and holds it in pendingFields along with the field it should follow.
 * insertPendingFields later places the row and wires a tap that opens a remove/edit dialog, either
 * right away while setupScreen replays cached treatments or when flushPendingFields runs.
 * treatmentCount, emptyHistoryField and editingField carry state between these steps: the
 * empty-history placeholder gives way to the first treatment and returns after the last is
 * removed, and editingField makes the next build replace that row in place. setupScreen must run
 * before any build, since it sets the link view used as the insertion anchor.
 */
package com.gardafen.members.sdk.controllers;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.JsonUtils;
import com.gardafen.members.sdk.views.FieldView;
import com.gardafen.members.sdk.views.YesNoFieldView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddTreatmentController extends ScreenController {
    /**
     * Goes up on every build and down on every removal, so an edit, which removes and then
     * rebuilds, nets zero. The remove handler only restores the empty placeholder when this is
     * below 1.
     */
    private int treatmentCount = 0;
    /**
     * Row chosen for editing from the dialog; while it is set, the next buildTreatmentField
     * replaces that row at its position and then clears it.
     */
    private FormField editingField;
    /**
     * Holds at most one insertion, under the key "add" for the new field and "after" for the field
     * it should follow; it is rebuilt on each build and cleared once inserted.
     */
    private HashMap<String, FormField> pendingFields;
    /**
     * Copy of the empty_treatment_history field, kept when the first treatment removes it so it
     * can be put back once no treatments remain.
     */
    private FormField emptyHistoryField;
    /**
     * Treatment ids are dropped from this list when their row is removed; that step is skipped
     * while the list is null.
     */
    private ArrayList<String> pendingRemovals;
    /**
     * Set to this in setupScreen so that listener bodies, where this is the listener, can pass the
     * controller as the edit screen's modal delegate.
     */
    private AddTreatmentController controller;
    /**
     * The add-treatment link; its field is the default insertion anchor, and its action value
     * names the screen opened for editing.
     */
    private FieldView treatmentLinkView;

    public String getCancelText() {
        return context.getString(android.R.string.cancel);
    }

    public String getEditText() {
        return SdkState.baseHelper.getLocalizedString("Edit Treatment");
    }

    public String getRemoveText() {
        return SdkState.baseHelper.getLocalizedString("Remove Treatment");
    }

    /**
     * Shows the remove/edit dialog for a treatment field.
     *
     * @param yesNoView the treatment field view
     */
    private void showTreatmentDialog(final YesNoFieldView yesNoView) {
        if (yesNoView == null) {
            return;
        }
        String title = yesNoView.getField().title;
        // A non-empty title gets a leading newline before it goes into the dialog title; an empty
        // one is used as is.
        if (!title.isEmpty()) {
            title = "\n" + title;
        }
        Dialog dialog = activity.createDialog();

        dialog.show();
        TextView dialogTitle = (TextView) dialog.findViewById(ViewIds.dialogTitle);
        dialogTitle.setText(title);
        TextView cancelButton = (TextView) dialog.findViewById(ViewIds.dialogCancel);
        cancelButton.setText(getCancelText());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.dismissDialog();
            }
        });

        RadioGroup dialogOptions = (RadioGroup) dialog.findViewById(ViewIds.dialogOptions);

        // Remove treatment
        RadioButton removeTreatment = AppUtils.createRadioButton(activity);
        removeTreatment.setText(getRemoveText());
        removeTreatment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed first so that the scan below no longer finds it.
                removeTreatmentField(yesNoView.getField().name);

                boolean showAddTreatment = false;

                // check for remaining treatment fields
                for (Map.Entry<String, View> entry : fieldViews.entrySet()) {
                    if (entry.getValue() instanceof FormFieldView
                        && ((FormFieldView) entry.getValue()).getField()
                        .params.contains("TDFieldOptionIsTreatment")) {
                        showAddTreatment = true;
                        break;
                    }
                }

                // no treatment fields remaining; show empty state
                if (!showAddTreatment && treatmentCount < 1) {
                    FormField emptyTreatmentHistory = null;
                    for (FormField field : getScreen().fields) {
                        if (field.name.equals("empty_treatment_history")) {
                            emptyTreatmentHistory = field;
                            break;
                        }
                    }
                    if (emptyTreatmentHistory != null) {
                        insertFieldAfter(emptyTreatmentHistory, treatmentLinkView.getField());
                    } else if (emptyHistoryField != null) {
                        insertFieldAfter(emptyHistoryField, treatmentLinkView.getField());
                    }
                }
                // drop the treatment id from the pending removals
                if (pendingRemovals != null) {
                    try {
                        String treatmentField = "";
                        FormField field = yesNoView.getField();
                        Iterator<String> keys = field.action.data.keys();
                        // The id is the value under the first key ending in '1', the same suffix
                        // buildTreatmentField reads as the title; if no key matches, getString on
                        // the empty key throws and the catch skips the removal.
                        while (keys.hasNext() && treatmentField.isEmpty()) {
                            String key = keys.next();
                            if (!key.isEmpty() && key.charAt(key.length() - 1) == '1') {
                                treatmentField = key;
                            }
                        }
                        String treatmentId = field.action.data.getString(treatmentField);
                        if (pendingRemovals.contains(treatmentId)) {
                            pendingRemovals.remove(treatmentId);
                        }
                    } catch (JSONException ignored) {
                    }
                }

                activity.dismissDialog();
            }
        });

        dialogOptions.addView(removeTreatment);

        // Edit treatment
        RadioButton editTreatment = AppUtils.createRadioButton(activity);
        editTreatment.setText(getEditText());
        editTreatment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording the row here makes the next buildTreatmentField replace it in place
                // instead of adding a new row.
                editingField = yesNoView.getField();
                try {
                    if (editingField != null) {
                        // The row's action data, the treatment map stored when it was built,
                        // becomes the edit screen's prefilled values.
                        HashMap<String, String> editingValues = (HashMap<String, String>) JsonUtils
                            .toJavaValue(yesNoView.getField().action.data);
                        // The edit screen is looked up by the link field's action value; if none
                        // is found, nothing is opened.
                        Screen newScreen = SdkState.sessionManager.findScreenByIdentifier(treatmentLinkView.getField().action.value);
                        if (newScreen == null) {
                            return;
                        }
                        newScreen.progress = -1;
                        newScreen.modalDelegate = controller;
                        EditTreatmentController screenController = new EditTreatmentController();
                        screenController.editingValues = editingValues;
                        screenController.screen = newScreen;
                        navigationController.pushScreen(screenController, true);
                    }
                } catch (JSONException ignored) {
                }
                activity.dismissDialog();
            }
        });

        dialogOptions.addView(editTreatment);
    }

    /**
     * Places arr's "add" field after its "after" field, and if the new view is a YesNoFieldView,
     * makes a tap on it open the remove/edit dialog. Both keys must be present, and a null "add"
     * does nothing.
     */
    private void insertPendingFields(HashMap<String, FormField> arr) {
        if (arr.containsKey("add") && arr.containsKey("after")) {
            FormField toAdd = arr.get("add");
            if (toAdd != null) {
                FormField after = arr.get("after");
                insertFieldAfter(toAdd, after);

                if (fieldViews.get(toAdd.name) instanceof YesNoFieldView) {
                    final YesNoFieldView view = (YesNoFieldView) fieldViews.get(toAdd.name);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTreatmentDialog(view);

                        }
                    });
                }
            }
        }
    }

    /**
     * Keeps treatmentCount in step with the views, since each removal of a treatment row here also
     * lowers the counter.
     */
    private void removeTreatmentField(String name) {
        treatmentCount--;
        removeFieldById(name);
    }

    @Override
    public void setupScreen(Screen screen) {
        controller = this;
        super.setupScreen(screen);

        // link view used as the insertion anchor for treatments
        FormField addField = FormField.getFieldByName(screen.fields, "add_treatment_link");
        if (addField != null && addField.view instanceof FieldView) {
            treatmentLinkView = (FieldView) addField.view;
        }

        // Cached treatment fields
        HashMap cachedPendingResponses = navigationController.savedFieldValues.get(this.screen.name);
        if (cachedPendingResponses != null) {
            for (String key : (Set<String>) cachedPendingResponses.keySet()) {
                Object obj = cachedPendingResponses.get(key);
                if (obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    // filter non-treatment fields
                    String fieldType = json.keys().next();
                    // Only JSON whose first key contains "_TREAT." is treated as a treatment;
                    // other saved values are passed over.
                    if (fieldType == null || !fieldType.contains("_TREAT.")) {
                        continue;
                    }
                    try {
                        buildTreatmentField(JsonUtils.toMap(json));
                        if (pendingFields != null && !pendingFields.isEmpty()) {
                            insertPendingFields(pendingFields);
                            pendingFields.clear();
                        }
                    } catch (JSONException ignored) {
                    }
                }
            }
        }
        // The controller is registered as the screen's delegate only after the cached rows are in
        // place.
        this.screen.delegate = this;
    }

    /**
     * Builds a pending treatment field from treatment values.
     *
     * @param treatment HashMap of treatment values.
     */
    public void buildTreatmentField(final HashMap treatment) {
        AppUtils.dismissKeyboard(activity);
        String title = "", treatmentFieldActive = "", subtitle = "";
        String diseaseField = "";
        String diseaseType = "";

        // The last character of each key picks its role: '5' the active flag, '1' the title, '2'
        // the disease field and '3' the disease type; other suffixes are ignored. For example,
        // keys ending in 1, 2, 3 and 5 with values Aspirin, Skin, Chronic and YES.
        for (Object fieldName : treatment.keySet()) {
            char fieldType = ((String) fieldName).charAt(((String) fieldName).length() - 1);
            String value = (String) treatment.get(fieldName);
            switch (fieldType) {
                case '5': {
                    treatmentFieldActive = value;
                    break;
                }
                case '1': {
                    title = value;
                    break;
                }
                case '2': {
                    diseaseField = value;
                    break;
                }
                case '3': {
                    diseaseType = value;
                }
                default:
                    break;
            }
        }
        // Only the exact string "YES" counts as active; anything else, including a missing flag,
        // marks the row TDFieldOptionIsInactive.
        boolean isActive = treatmentFieldActive.equals("YES");
        ArrayList<String> fieldParams = new ArrayList<String>();
        if (!isActive) {
            fieldParams.add("TDFieldOptionIsInactive");
        }
        // Without an edit or placeholder case, the new row goes right after the add-treatment
        // link.
        FormField after = treatmentLinkView.getField();
        boolean last = false;

        // first treatment replaces the empty history placeholder
        if (fieldViews.containsKey("empty_treatment_history")) {
            // store field so we can put it back whenever none are remaining
            if (emptyHistoryField == null) {
                emptyHistoryField = FormField.getFieldByName(getScreen().fields,
                    "empty_treatment_history");
            }
            removeFieldById("empty_treatment_history");
            // The first treatment, which takes the placeholder's place, is flagged as last.
            last = true;
        }
        else {
            // store the index of the preceding view when editing a treatment
            int index = -2;
            if (editingField != null && editingField.view != null && editingField.view.getParent() != null
                && editingField.view.getParent() instanceof LinearLayout) {
                LinearLayout card = (LinearLayout) editingField.view.getParent();
                index = card.indexOfChild(editingField.view) - 1;
            }

            // when editing, replace the edited field at its position
            if (index >= -1) {
                View child = ((LinearLayout) editingField.view.getParent()).getChildAt(index);
                if (child instanceof FormFieldView) {
                    after = ((FormFieldView) child).getField();
                }
                // An edited row keeps its own last flag; a new row added while the placeholder is
                // gone is not flagged last.
                last = editingField.params.contains("TDFieldOptionIsLast") ? true : false;
                removeTreatmentField(editingField.name);
                editingField = null;
            } else {
                last = false;
            }
        }
        // add tag for last item
        if (last) {
            fieldParams.add("TDFieldOptionIsLast");
        }
        fieldParams.add("TDFieldOptionIsTreatment");

        // dont leave a trailing comma
        if (diseaseField != null && !diseaseField.isEmpty()) {
            subtitle = diseaseField;
        }
        if (diseaseType != null && !diseaseType.isEmpty()) {
            if (!subtitle.isEmpty()) {
                subtitle = subtitle + ", " + diseaseType.toLowerCase(Locale.ENGLISH);
            } else {
                subtitle = diseaseType;
            }
        }
        // Now create the field.
        FormField field = new FormField();
        field.params = fieldParams;
        // The name joins the four raw values with dashes, for example "Aspirin-Skin-Chronic-YES",
        // so two treatments with identical values share a name.
        field.name = title + "-" + diseaseField + "-" + diseaseType + "-" + treatmentFieldActive;
        field.title = title;
        field.text = subtitle;
        field.type = "cellWithSubtitle";
        FieldAction action = new FieldAction();

        try {
            // The whole treatment map is kept as action data, which the edit and remove handlers
            // read back; if conversion fails, data stays unset.
            JSONObject data = (JSONObject) JsonUtils.toJsonValue(treatment);
            action.data = data;
        } catch (JSONException ignored) {
        }
        field.action = action;

        // Yes/No options
        List<FieldOption> options = new ArrayList<FieldOption>();
        // Exactly one of Y and N is selected, following isActive.
        String[] defaultOptions = new String[]{"Y", "N"};

        for (int i = 0; i < defaultOptions.length; i++) {
            String optionTitle = defaultOptions[i];
            boolean selected = false;
            if (isActive && optionTitle.equals("Y")) {
                selected = true;
            } else if (!isActive && optionTitle.equals("N")) {
                selected = true;
            }
            FieldOption option = new FieldOption();
            option.name = optionTitle;
            option.text = optionTitle;
            option.value = optionTitle;
            option.selected = selected;
            options.add(option);
        }

        field.options = options;

        // Hold the pending field
        pendingFields = new HashMap<>();
        pendingFields.put("add", field);

        pendingFields.put("after", after);

        treatmentCount++;
    }

    @Override
    public void flushPendingFields() {
        // After the superclass flush, the waiting treatment row is inserted and any edit in
        // progress is cleared.
        super.flushPendingFields();
        if (pendingFields != null && !pendingFields.isEmpty()) {
            insertPendingFields(pendingFields);
            pendingFields.clear();
            if (editingField != null) {
                editingField = null;
            }
        }
    }

    /**
     * Removes the DermAddTreatment template fields from the form values before building the request.
     *
     * @return RequestParams
     */
    @Override
    public RequestParams getRequestParams() {
        // Every field name from the DermAddTreatment screen is dropped from the request values
        // before the superclass builds the request; if that screen cannot be found, nothing is
        // removed.
        Screen p = SdkState.sessionManager.findScreenByName("DermAddTreatment");
        if (p != null && p.fields != null) {
            for (FormField f : p.fields) {
                if (requestParams.params.containsKey(f.name)) {
                    requestParams.params.remove(f.name);
                }
            }
        }
        return super.getRequestParams();
    }
}
