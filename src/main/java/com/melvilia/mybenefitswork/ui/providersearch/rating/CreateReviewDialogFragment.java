/*
 * Shows a dialog where the user rates a provider with stars, writes a comment, may post
 * anonymously, and sends the review to the server. newInstance stores a tag, an optional Rating
 * and an edit flag. onCreateDialog reads them, binds the layout, and either fills the controls
 * from the Rating (edit mode) or starts at five stars (create mode). Submit copies the controls
 * into the Rating, builds a RateProviderRequest with the stored bearer token and calls
 * rateProvider while a progress dialog shows. Both outcomes end in an alert whose OK dismisses
 * this dialog; success also hands the server's Rating to the ReviewDialogListener.
 */
package com.melvilia.mybenefitswork.ui.providersearch.rating;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.ReferralCallback;
import com.melvilia.core.api2.RatingResponse;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.model.Rating;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.RateProviderRequest;
import com.melvilia.mybenefitswork.R;

public class CreateReviewDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener, TextWatcher {
    @BindView(R.id.cumulative_rating)
    TextView cumulativeRating;
    @BindView(R.id.description)
    EditText description;
    @BindView(R.id.close_dialog)
    View closeDialog;
    @BindView(R.id.submit_review)
    View submitReview;
    @BindView(R.id.post_anonymously)
    AppCompatCheckBox postAnonymously;
    @BindView(R.id.rating_bar)
    RatingBar ratingBar;
    @BindView(R.id.comment_char_count)
    TextView commentCharCount;
    @BindView(R.id.create_review_header)
    View createReviewHeader;

    /**
     * Holds whole stars from the rating bar and starts at 5 in create mode. Submit is ignored
     * while it is 0 or less.
     */
    public int selectedRating;
    /**
     * Echoed back to the listener so the caller can tell which dialog reported.
     */
    private String dialogTag;
    /**
     * Supplies the id, provider id and fields sent to the server. It is replaced by an empty
     * Rating when none was passed.
     */
    private Rating rating;
    private ReviewDialogListener listener;

    protected boolean isEditMode;

    private AppManager appManager;

    private static Bundle createArguments(String tag, Rating rating, boolean isEdit) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DialogTag", tag);
        bundle.putSerializable("Rating", rating);
        bundle.putBoolean("IsEditReview", isEdit);
        return bundle;
    }

    protected ProgressDialog progressDialog;

    /**
     * Mutating the spinner drawable before tinting keeps the brand colour off other progress bars
     * that share its state. This needs appManager, so onCreateDialog assigns it first.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_loading));
        if(appManager.getBranding() != null) {
            Drawable drawable = new ProgressBar(requireContext()).getIndeterminateDrawable().mutate();
            drawable.setColorFilter(appManager.getColorFor(AppManager.BrandingElements.LOADING_INDICATOR), android.graphics.PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }
    }

    private void setupViews() {
        postAnonymously.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(getActivity(), R.font.brandon_grotesque_regular));
        // A fractional rating is cut to whole stars: 3.5 is shown and stored as 3.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                selectedRating = (int) v;
                cumulativeRating.setText(String.format(getString(R.string.rating_count_format), selectedRating));
            }
        });
        closeDialog.setOnClickListener(this);
        submitReview.setOnClickListener(this);
        description.addTextChangedListener(this);
        //load branding
        if(appManager.getBranding()!=null){
            Drawable drawable = createReviewHeader.getBackground();
            if (drawable instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                gradientDrawable.setColor(appManager.getColorFor(AppManager.BrandingElements.ADD_RATING_STAR_BG));
            }
        }
        // Edit mode reads rating here, before onCreateDialog's null default, so an edit needs a
        // non-null Rating. The cursor is placed after the loaded comment and the counter matches
        // its length.
        if (isEditMode) {
            postAnonymously.setChecked(rating.isAnonymous());
            cumulativeRating.setText(String.format(getString(R.string.rating_count_format), rating.getRating()));
            ratingBar.setRating(rating.getRating());
            description.setText(rating.getComments());
            description.setSelection(description.getText().length());
            commentCharCount.setText(String.format(getString(R.string.review_comment_char_count), description.getText().length()));
        } else {
            ratingBar.setRating(5);
            cumulativeRating.setText(String.format(getString(R.string.rating_count_format), 5));
            selectedRating = 5;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Order matters. initProgressDialog and setupViews use appManager, and setupViews needs
        // isEditMode and rating already read from the arguments.
        appManager = AppManager.getInstance();
        initProgressDialog();
        dialogTag = getArguments().getString("DialogTag");
        rating = (Rating) getArguments().getSerializable("Rating");
        isEditMode = getArguments().getBoolean("IsEditReview", false);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        View dlgView = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_create_review, null);

        // Binding must come before setupViews, which touches every bound view.
        ButterKnife.bind(this, dlgView);
        setupViews();

        if (rating == null)
            rating = new Rating();
        builder.setView(dlgView);

        Dialog dialog = builder.create();
        // Tapping outside does not end the dialog; only the close button or a finished submit
        // does.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Close needs a listener to have been set, as does a successful submit.
        if (v.getId() == R.id.close_dialog) {
            listener.onDismissed(dialogTag);
            dismiss();
        } else if (v.getId() == R.id.submit_review) {
            // The request fields come from the updated Rating. Its id and provider id are those of
            // the Rating passed in, or a new Rating's defaults.
            if (selectedRating > 0) {
                rating.setComments(description.getText().toString().trim());
                rating.setAnonymous(postAnonymously.isChecked());
                rating.setRating(selectedRating);
                RateProviderRequest request = new RateProviderRequest();
                request.setId(rating.getId());
                request.setIsAnonymous(rating.isAnonymous());
                request.setComments(rating.getComments());
                request.setRating(rating.getRating());
                request.setProviderId(rating.getProviderId());
                submitReview(request, AppPreferences.getInstance(getActivity()).getBearerToken());
            }
        }
    }

    /**
     * code is the bearer token passed in by onClick. Error and success both hide the progress and
     * show an alert whose confirmation dismisses this dialog. Success then reports the server's
     * Rating to the listener even when the alert was skipped because the fragment was detached.
     */
    public void submitReview(RateProviderRequest request, String code) {
        showProgress();
        BenefitsApiClient.getInstance().rateProvider(code, request, new ReferralCallback() {
            @Override
            public void onError(Throwable throwable) {
                hideProgress();
                // For example, a network failure shows the throwable's message.
                showAlert(throwable.getMessage(), true);
            }

            @Override
            public void onSuccess(RatingResponse response) {
                hideProgress();
                if (isAdded()) showAlert(getResources().getString(R.string.awesome_review_sent), true);
                listener.onReviewSubmitted(dialogTag, response.getRating());
            }
        });
    }

    public void setListener(ReviewDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the dialog window transparent and untitled so only the layout's own background
        // shows. The content itself comes from the dialog built in onCreateDialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void showProgress() {
        // Shows the progress dialog only while the fragment is in a state where isAdded() holds.
        if (isAdded()) {
            // Rebuilds the progress dialog if the field is null.
            if (progressDialog == null) initProgressDialog();
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private void showAlert(String message, boolean isDismissed) {
        // Skipped when isAdded() is false, so an error that arrives late shows no alert.
        if (!isAdded()) return;
        // The alert is shown on this fragment's manager under the fixed tag "DialogTag".
        final AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance("alert_dialog", message,
                getString(R.string.alert_dialog_ok));
        dialogFragment.show(getFragmentManager(), "DialogTag");
        dialogFragment.setListener(new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String dialogTag) {
                // With isDismissed true, OK on the alert also closes the review dialog.
                if (isDismissed) CreateReviewDialogFragment.this.dismiss();
            }

            @Override
            public void onCancel(String dialogTag) {

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        //do nothing
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Counts the characters of the whole field after each edit; "Great care" gives 10 to the
        // count format.
        commentCharCount.setText(String.format(getString(R.string.review_comment_char_count), description.getText().length()));
    }

    @Override
    public void afterTextChanged(Editable editable) {
        //do nothing
    }

    public static CreateReviewDialogFragment newInstance(String tag, Rating rating, boolean isEdit) {
        CreateReviewDialogFragment fragment = new CreateReviewDialogFragment();
        fragment.setArguments(createArguments(tag, rating, isEdit));
        return fragment;
    }

    /**
     * Implemented by the caller to receive the submitted rating or the close event, each with the
     * dialog's tag.
     */
    public interface ReviewDialogListener {
        void onReviewSubmitted(String tag, Rating rating);

        void onDismissed(String tag);
    }
}
