/*
 * Shows a dialog where the user gives a star rating, comments and a saved-visit Y/N answer for one
 * message id passed in the arguments. onCreate reads the starting values, onViewCreated binds them
 * to the views and wires the Later and Now buttons, and onActivityCreated keeps the rating and
 * savedVisit fields in step with user input. Now sends two requests in turn: first the rating,
 * then the saved-visit flag, but only if the server reports the rating was stored. The listener is
 * called only after both requests succeed.
 */
package com.melvilia.mybenefitswork.ui.edoc;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.client.ui.screen.base.BaseActivity;
import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.utils.EDocRequests;
import com.melvilia.core.webservice.request.edoc.EDocSetRatingRequest;
import com.melvilia.core.webservice.response.edoc.EDocSetRatingResponse;
import com.melvilia.core.webservice.response.edoc.EDocSetSavedVisitResponse;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.edoc.callback.EdocSubmitListener;

public class SavedVisitRatingDialog extends DialogFragment {

    private RadioGroup savedVisitGroup;
    private RadioButton savedVisitYesButton;
    private RadioButton savedVisitNoButton;
    private RatingBar ratingBar;
    private EditText commentsEditText;
    private TextView laterTextView;
    private TextView nowTextView;
    private EdocSubmitListener savedVisitListener;
    /**
     * Whole stars only, taken from the bar's value by the change listener.
     */
    private int rating;
    /**
     * Holds "Y" or "N".
     */
    private String savedVisit;
    private String initialComments;
    private String messageId;
    /**
     * Shared by both requests and dismissed by whichever callback ends the chain.
     */
    private ProgressDialog progressDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be set before setContentView
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rating_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here so that callbacks of both requests can dismiss it.
        progressDialog = new ProgressDialog(getActivity());

        savedVisitGroup = (RadioGroup) view.findViewById(R.id.saved_visit_group);
        savedVisitYesButton = (RadioButton) view.findViewById(R.id.saved_visit_yes);
        savedVisitNoButton = (RadioButton) view.findViewById(R.id.saved_visit_no);

        // Any value other than "Y" or "N" leaves both buttons unchecked.
        savedVisitYesButton.setChecked(savedVisit.equals("Y"));
        savedVisitNoButton.setChecked(savedVisit.equals("N"));

        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        ratingBar.setRating(rating);

        commentsEditText = (EditText) view.findViewById(R.id.comments_eText);
        commentsEditText.setText(initialComments);

        laterTextView = (TextView) view.findViewById(R.id.later_text);
        laterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without sending anything.
                getDialog().dismiss();
            }
        });

        nowTextView = (TextView) view.findViewById(R.id.now_text);
        nowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BaseActivity activity = (BaseActivity) getActivity();

                // When offline, only a snackbar is shown and the dialog stays open so the user can
                // press Now again.
                if (activity.isNetworkConnected()) {
                    progressDialog.show();
                    progressDialog.setMessage(getString(R.string.action_please_wait));

                    // Sends the comments trimmed and the rating as last recorded by the bar's
                    // change listener.
                    EDocSetRatingRequest ratingRequest = EDocRequests.createSetRatingRequest(messageId, rating, commentsEditText.getText().toString().trim());
                    BenefitsApiClient.getInstance().setEDocRating(ratingRequest, new BenefitPlanListCallback() {
                        @Override
                        public void onError(Throwable e) {
                            // A failed rating request closes both the progress dialog and the
                            // rating dialog before the failure message is shown.
                            progressDialog.dismiss();
                            getDialog().dismiss();
                            ((BaseActivity) getActivity()).showSnackbar(getActivity().findViewById(android.R.id.content), R.string.rate_failure);
                        }

                        @Override
                        public void onSuccess(BaseResponse result) {
                            // Only a stored rating moves on to the saved-visit request, which uses
                            // the activity captured before the call.
                            if(((EDocSetRatingResponse)result).isRated()) {
                                saveSavedVisit(messageId, activity);
                            } else {
                                // A rejected rating closes the progress dialog but leaves the
                                // rating dialog open.
                                progressDialog.dismiss();
                                activity.showSnackbar(getActivity().findViewById(android.R.id.content), R.string.rate_failure);
                            }
                        }
                    });
                } else {
                    activity.showSnackbar(activity.findViewById(android.R.id.content), R.string.no_network);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listeners are attached after onViewCreated has set the initial values, so those
        // setRating and setChecked calls do not fire them.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast drops the fraction, so a bar showing 3.5 stores 3.
                SavedVisitRatingDialog.this.rating = (int) ratingBar.getRating();
            }
        });

        savedVisitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any other checked id leaves savedVisit unchanged.
                if(checkedId == R.id.saved_visit_yes) {
                    savedVisit = "Y";
                } else if(checkedId == R.id.saved_visit_no) {
                    savedVisit = "N";
                }
            }
        });
    }


    /**
     * Optional; if it is never set, a successful save only shows the snackbar.
     */
    public void setSavedVisitListener(EdocSubmitListener listener) {
        this.savedVisitListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // The defaults are "N", 0 and an empty string. MessageId has no default and stays null
            // if it is missing; without arguments, none of the fields are set.
            savedVisit = getArguments().getString("SetSavedVisit", "N");
            rating = getArguments().getInt("Rating", 0);
            initialComments = getArguments().getString("Comments", "");
            messageId = getArguments().getString("MessageId");
        }
    }

    private void saveSavedVisit(final String messageId, final BaseActivity activity) {
        // Sends the savedVisit value current at this moment, including changes made while the
        // rating request was in flight.
        BenefitsApiClient.getInstance().setEDocSavedVisit(EDocRequests.createSetSavedVisitRequest(messageId, savedVisit), new BenefitPlanListCallback() {
            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                getDialog().dismiss();
                activity.showSnackbar(getActivity().findViewById(android.R.id.content), R.string.rate_failure);
            }

            @Override
            public void onSuccess(BaseResponse result) {
                // On any response, both dialogs close before the outcome is checked.
                progressDialog.dismiss();
                getDialog().dismiss();
                if(((EDocSetSavedVisitResponse)result).isSaved()) {
                    if(savedVisitListener != null) {
                        // The comments are read again from the field here, without trimming, after
                        // the rating request has completed.
                        String comments = commentsEditText.getText().toString();
                        savedVisitListener.onSubmitted(messageId, rating, comments, savedVisit);
                    }
                    activity.showSnackbar(getActivity().findViewById(android.R.id.content), R.string.rate_success);
                } else {
                    activity.showSnackbar(getActivity().findViewById(android.R.id.content), R.string.rate_failure);
                }
            }
        });
    }
}
