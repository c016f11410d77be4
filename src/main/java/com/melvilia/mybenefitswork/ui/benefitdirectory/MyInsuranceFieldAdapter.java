/*
 * Shows a list of insurance field title and value rows in a RecyclerView, and lets rows marked
 * editable switch between a read-only TextView and an inline EditText. The list comes in through
 * setFieldDetails and the callbacks through setListener. Both must be set before the RecyclerView
 * lays out, because getItemCount and the click handlers use them with no null checks.
 * onBindViewHolder styles each row and wires three listeners: tapping the value or the pencil
 * image opens the editor, and the keyboard's GO action reports the typed text through
 * FieldEditListener.onFieldSubmitted. The adapter never writes the new value back into its list.
 */
package com.melvilia.mybenefitswork.ui.benefitdirectory;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.InsuranceFieldItemViewBinding;

import com.melvilia.core.model.myInsuranceFlex.MyInsuranceFieldDetails;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class MyInsuranceFieldAdapter extends RecyclerView.Adapter<MyInsuranceFieldAdapter.FieldViewHolder> {
    private final Context context;
    private final AppManager appManager;
    private ArrayList<MyInsuranceFieldDetails> fieldDetails;
    /**
     * Null until setListener is called; every click and editor callback calls it directly.
     */
    private FieldEditListener listener;

    public MyInsuranceFieldAdapter(Context context) {
        this.context = context;
        appManager = AppManager.getInstance();
    }

    @NonNull
    @Override
    public FieldViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final InsuranceFieldItemViewBinding binding = InsuranceFieldItemViewBinding.inflate(layoutInflater, parent, false);
        return new FieldViewHolder(binding);
    }

    /**
     * Keeps the given list reference and calls no notify method, so the caller must refresh the
     * RecyclerView after replacing the list.
     */
    public void setFieldDetails(ArrayList<MyInsuranceFieldDetails> fieldDetails) {
        this.fieldDetails = fieldDetails;
    }

    @Override
    public void onBindViewHolder(@NonNull FieldViewHolder holder, int position) {
        final MyInsuranceFieldDetails details = fieldDetails.get(position);
        // A null value is treated as empty, so the lambdas bound below capture "" rather than
        // null.
        String value = details.getValue() == null ? "" : details.getValue();
        // An empty, non-editable row skips applyFieldStyle, so its recycled TextView keeps the
        // colour and underline set by its previous binding.
        if (!value.isEmpty()) {
            applyFieldStyle(holder.binding.valueText, details.getFieldType(), details.isEdit());
        } else if (details.isEdit()){
            applyFieldStyle(holder.binding.valueText, details.getFieldType(), details.isEdit());
        }
        // mutate() gives this row's drawable its own state, so the black tint, reset on every
        // bind, does not spread to other rows that share the same drawable resource.
        holder.binding.editImage.getDrawable().mutate().setColorFilter((context.getResources().getColor(R.color.text_black)), PorterDuff.Mode.MULTIPLY);
        holder.binding.titleText.setText(details.getFieldTitle());
        if (details.isEdit()) {
            holder.binding.editImage.setVisibility(View.VISIBLE);
            holder.binding.valueText.setVisibility(View.VISIBLE);
            holder.binding.editText.setVisibility(View.GONE);
            // An editable row with no value shows the carrier_member_edit string as a prompt;
            // onEditClicked compares the text against that same string.
            if (value.isEmpty()) {
                holder.binding.valueText.setText(context.getString(R.string.carrier_member_edit));
            } else {
                holder.binding.valueText.setText(value);
            }
        } else {
            holder.binding.valueText.setVisibility(View.VISIBLE);
            holder.binding.valueText.setText(value);
            holder.binding.editImage.setVisibility(View.GONE);
            holder.binding.editText.setVisibility(View.GONE);
        }
        // The enter_member_no format string receives the field title, and the result becomes the
        // EditText hint when the editor opens.
        final String label = String.format(context.getString(R.string.enter_member_no), details.getFieldTitle());
        holder.binding.editText.setImeOptions(EditorInfo.IME_ACTION_GO);
        // value is captured at bind time, so reopening the editor always starts from the bound
        // value, not from text typed earlier.
        holder.binding.valueText.setOnClickListener(v -> onEditClicked(holder, details, label, value, v));

        holder.binding.editImage.setOnClickListener(v -> toggleEditMode(holder, label, value, v));
        // position is the adapter position at bind time and is passed back unchanged in
        // onFieldSubmitted.
        holder.binding.editText.setOnEditorActionListener((v, actionId, event) -> handleEditorAction(details, holder, position, v, actionId, event));

    }

    /**
     * Opens the inline editor when the row is editable or shows the edit prompt; otherwise it
     * hands the value and field type to onReadOnlyFieldClicked. setEditMode(true) is called before
     * the text is filled in, and the cursor is then moved to the end of the value.
     */
    private void onEditClicked(@NonNull FieldViewHolder holder, MyInsuranceFieldDetails details, String label, String value, View v) {
        if (holder.binding.valueText.getText().equals(context.getString(R.string.carrier_member_edit)) || details.isEdit()) {
            holder.binding.valueText.setVisibility(View.GONE);
            holder.binding.editText.setVisibility(View.VISIBLE);
            holder.binding.editText.setHint(label);
            holder.binding.editText.setFocusableInTouchMode(true);
            holder.binding.editText.setEnabled(true);
            holder.binding.editText.requestFocus();
            listener.setEditMode(true, holder.binding.editText);
            holder.binding.editText.setText(value);
            holder.binding.editText.setSelection(holder.binding.editText.getText().length());
        } else {
            listener.onReadOnlyFieldClicked(value, details.getFieldType());
        }
    }

    /**
     * Switches on the EditText's current visibility. If the editor is open, it closes it, restores
     * the black tint and reports that editing stopped. Otherwise it opens the editor the same way
     * onEditClicked does, and tints the pencil with the branding secondary colour when branding
     * exists.
     */
    private void toggleEditMode(@NonNull FieldViewHolder holder, String label, String value, View v) {
        if (holder.binding.editText.getVisibility() == View.VISIBLE) {
            holder.binding.valueText.setVisibility(View.VISIBLE);
            holder.binding.editText.setVisibility(View.GONE);
            holder.binding.editImage.getDrawable().mutate().setColorFilter((context.getResources().getColor(R.color.text_black)), PorterDuff.Mode.MULTIPLY);
            listener.setEditMode(false, holder.binding.editText);
        } else {
            holder.binding.valueText.setVisibility(View.GONE);
            holder.binding.editText.setVisibility(View.VISIBLE);
            holder.binding.editText.setHint(label);
            holder.binding.editText.setFocusableInTouchMode(true);
            holder.binding.editText.setEnabled(true);
            holder.binding.editText.requestFocus();
            listener.setEditMode(true, holder.binding.editText);
            holder.binding.editText.setText(value);
            holder.binding.editText.setSelection(holder.binding.editText.getText().length());
            if (appManager.getBranding() != null) {
                holder.binding.editImage.getDrawable().mutate().setColorFilter(appManager.getBranding().getSecondaryColor(), PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Only IME_ACTION_GO is consumed; any other action returns false so default handling runs.
     * Focus first moves to the next view below, then the typed text is reported and edit mode is
     * ended. The EditText itself stays visible here.
     */
    private boolean handleEditorAction(MyInsuranceFieldDetails details, @NonNull FieldViewHolder holder, int position, TextView v, int actionId, android.view.KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_GO) {
            View next = v.focusSearch(View.FOCUS_DOWN);
            if (next != null) {
                next.requestFocus(View.FOCUS_DOWN);
            }
            listener.onFieldSubmitted(details.getFieldId(), details.getFieldTitle(), holder.binding.editText.getText().toString(), position);
            listener.setEditMode(false, holder.binding.editText);
            handled = true;
        }
        return handled;
    }

    /**
     * Example: fieldType 4 with isEdit false gets the branding colour, if any, plus an underline.
     * fieldType 1 with isEdit true gets the branding colour with no underline added. fieldType 1
     * with isEdit false is set black and its underline flag is cleared.
     */
    private void applyFieldStyle(TextView tv, int fieldType, boolean isEdit) {
        // Field types 3, 4 and 5 are shown as branded, underlined actionable values
        if (fieldType == 3 || fieldType == 5 || fieldType == 4 || isEdit) {
            if (appManager.getBranding() != null) {
                tv.setTextColor(appManager.getBranding().getSecondaryColor());
            }
            if (!isEdit) {
                tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.text_black));
            tv.setPaintFlags(tv.getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG));
        }
    }

    public void setListener(FieldEditListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Throws if setFieldDetails has not been called, since fieldDetails starts null.
        return fieldDetails.size();
    }

    /**
     * Holds only the inflated row binding, which the adapter methods reach through holder.binding.
     */
    class FieldViewHolder extends RecyclerView.ViewHolder {
        private final InsuranceFieldItemViewBinding binding;

        public FieldViewHolder(InsuranceFieldItemViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * setEditMode is called with true whenever the editor opens, and with false when it closes or
     * a value is submitted, each time passing the row's EditText.
     */
    public interface FieldEditListener {
        void onFieldSubmitted(String fieldId, String label, String value, int position);

        void setEditMode(boolean isEditing, EditText editText);

        void onReadOnlyFieldClicked(String value, int fieldType);
    }
}
