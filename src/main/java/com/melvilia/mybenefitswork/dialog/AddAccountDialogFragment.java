/*
 * Collects first name, last name, group ID and member ID in an AlertDialog built from an inflated
 * layout. Add checks the fields in that order and stops at the first empty one, focusing it and
 * showing an error. When all are filled, it hands the values to the listener and dismisses. Cancel
 * notifies the listener and dismisses. setListener must be called before either button is tapped,
 * because the listener is used directly.
 */
package com.melvilia.mybenefitswork.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.mybenefitswork.R;

public class AddAccountDialogFragment extends DialogFragment {

    @BindView(R.id.member_id_layout)
    TextInputLayout memberIdTextLayout;
    @BindView(R.id.member_id)
    TextInputEditText memberIdEditText;
    @BindView(R.id.group_id_layout)
    TextInputLayout groupIdTextLayout;
    @BindView(R.id.group_id)
    TextInputEditText groupIdEditText;

    @BindView(R.id.firstname_id_layout)
    TextInputLayout firstNameLayout;
    @BindView(R.id.firstname_id)
    TextInputEditText firstNameEditText;
    @BindView(R.id.lastname_id_layout)
    TextInputLayout lastNameLayout;
    @BindView(R.id.lastname_id)
    TextInputEditText lastNameEditText;
    @BindView(R.id.btn_add)
    TextView btnAdd;
    @BindView(R.id.btn_cancel)
    TextView btnCancel;
    @BindView(R.id.title)
    TextView title;
    private AddAccountListener listener;

    /**
     * The arguments bundle is empty; the dialog needs no input to build.
     */
    public static AddAccountDialogFragment newInstance() {
        AddAccountDialogFragment fragment = new AddAccountDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.fragment_add_account_dialog, null);

        // Fills the @BindView fields from this layout, so it must run before any field is used.
        ButterKnife.bind(this, layout);

        title.setText(R.string.add_account);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty only checks for zero length, so a field holding only spaces
                // passes. Only the first empty field in the order first name, last name, group ID,
                // member ID gets focus and an error.
                if (!TextUtils.isEmpty(firstNameEditText.getText())) {
                    if (!TextUtils.isEmpty(lastNameEditText.getText())) {
                        if (!TextUtils.isEmpty(groupIdEditText.getText())) {
                            if (!TextUtils.isEmpty(memberIdEditText.getText())) {
                                // Only the IDs are trimmed (" 123 " becomes "123"); names are
                                // passed as typed. The argument order follows the interface:
                                // group, member, first, last.
                                listener.onAddAccount(groupIdEditText.getText().toString().trim(), memberIdEditText.getText().toString().trim(), firstNameEditText.getText().toString(), lastNameEditText.getText().toString());
                                dismiss();

                            } else {
                                memberIdEditText.requestFocus();
                                memberIdEditText.setError(getString(R.string.invalid_member_id));
                            }
                        } else {
                            groupIdEditText.requestFocus();
                            groupIdEditText.setError(getString(R.string.invalid_group_id));
                        }
                    } else {
                        lastNameEditText.requestFocus();
                        lastNameEditText.setError(getString(R.string.enter_lastname));
                    }
                } else {
                    firstNameEditText.requestFocus();
                    firstNameEditText.setError(getString(R.string.enter_firstname));
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
                dismiss();
            }
        });

        builder.setView(layout);

        Dialog dialog = builder.create();
        // Tapping outside does not close the dialog. Only the two buttons call the listener.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setListener(AddAccountListener listener) {
        this.listener = listener;
    }


    public interface AddAccountListener {
        void onAddAccount(String groupId, String memberId, String firstName, String lastName);

        void onCancel();
    }
}
