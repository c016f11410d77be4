/*
 * Lets the user search for an employer by name, pick one from server results and confirm it.
 * Typing reaches the adapter's filter, which calls onSearchStarted and onSearchTextChanged; these
 * hop to the main thread, request employers through the view model and put the results into both
 * the adapter and employers. Tapping a suggestion stores its id and name and marks the choice,
 * which later edits clear and which gates the confirm button. Confirming sends the employer id:
 * success clears session data and opens the add debit card screen, and an error opens the
 * more-info screen with email, phone and employer data.
 */
package com.melvilia.rainnext.ui.selectemployer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.rain.module.AnimIds;
import app.rain.module.LayoutIds;
import app.rain.module.MenuIds;
import app.rain.module.StringIds;
import app.rain.module.ViewIds;

import com.google.android.material.textfield.TextInputLayout;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.api.rain.ActionDetailResponse;
import com.melvilia.core.api.rain.SelectEmployerResponse;
import com.melvilia.core.api.rain.UserOnlyResponse;
import com.melvilia.core.base.BaseActivity;
import com.melvilia.core.model.Rain.EmployerDetails;
import com.melvilia.core.model.Rain.User;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.webservice.request.rain.SelectEmployerRequest;
import com.melvilia.rainnext.ui.cardinformation.AddDebitCardDetailActivity;
import com.melvilia.rainnext.ui.signup.signup_more_info.RainMoreInfoActivity;
import com.melvilia.rainnext.utils.FormatUtils;
import com.melvilia.rainnext.utils.Resource;

import java.util.ArrayList;

public class SelectEmployerActivity extends BaseActivity implements EmployerAdapter.EmployerSearchListener {
    @BindView(ViewIds._progressBar)
    ProgressBar _progressBar;
    @BindView(ViewIds.confirmEmployer)
    TextView confirmEmployer;
    @BindView(ViewIds.employerStatusImg)
    ImageView employerStatusImg;
    @BindView(ViewIds.selectEmployer)
    AppCompatAutoCompleteTextView selectEmployer;
    @BindView(ViewIds.selectEmployerLayout)
    TextInputLayout selectEmployerLayout;
    private EmployerAdapter employerAdapter;
    private String employerId;
    private String employerName;
    /**
     * Latest search results; the text watcher compares against them and openMoreInfo passes them
     * on.
     */
    private ArrayList<EmployerDetails> employers;
    private String email;
    private String phone;
    /**
     * Read from the intent; only "Splash" makes the screen fetch the user to refresh email and
     * phone.
     */
    private String pageFrom;
    /**
     * True only after a suggestion is tapped and until the text changes; onConfirmClicked does
     * nothing while it is false.
     */
    private boolean employerSelected = false;
    private SelectEmployerViewModel viewModel;

    private void handleLinkResult(Resource resource) {
        // Non-null data counts as linked; otherwise an error response sends the user to the
        // more-info screen, and with neither nothing happens.
        if (((ActionDetailResponse) resource.data).getData() != null) {
            clearSessionData();
            startActivityWithBundle(AddDebitCardDetailActivity.class, ActivityTransitions.makeFadeAnimationBundle(SelectEmployerActivity.this));
            MyBenefitsApplication.getInstance().trackEvent("Rain", "link_debitcard", "launch");
        } else if (((ActionDetailResponse) resource.data).getErrors() != null) {
            openMoreInfo();
        }
    }

    private void openMoreInfo() {
        Intent intent = new Intent(SelectEmployerActivity.this, RainMoreInfoActivity.class);
        intent.putExtra("rainEmailId", email);
        intent.putExtra("rainPhone", phone);
        intent.putExtra("rainEmployerId", employerId);
        intent.putExtra("rainEmployerName", employerName);
        // The list goes through the Serializable overload of putExtra, since ArrayList is
        // Serializable.
        intent.putExtra("rainEmployers", employers);
        overridePendingTransition(AnimIds.enterAnim, android.R.anim.fade_out);
        SelectEmployerActivity.this.startActivity(intent);
        MyBenefitsApplication.getInstance().trackEvent("Rain", "secondary_info_update", "launch");
    }

    private void setEmployers(ArrayList<EmployerDetails> employerList) {
        // The adapter gets the same list object, so the watcher and the drop-down read identical
        // data.
        employers = employerList;
        employerAdapter.setEmployers(employerList);
    }

    private void showError(String errorMsg) {
        showAlertDialog(FormatUtils.capitalize(errorMsg));
    }

    private void observeEmployersLoading() {
        // Search loading drives the inline progress bar, while link loading uses the progress
        // dialog.
        viewModel.getEmployersLoading().observe(this, loading -> showSearchProgress(loading));
    }

    private void observeLinkLoading() {
        viewModel.getLinkLoading().observe(this, loading -> showLinkProgress(loading));
    }

    private void searchEmployers(String searchName) {
        viewModel.fetchEmployers(searchName).observe(this, resource -> handleEmployersResult(resource));
    }

    private void setupEmployerSearch() {
        // Starts empty so the text watcher can iterate before any search has returned.
        employers = new ArrayList<>();
        // The user is fetched only when the screen was opened from the splash path and the network
        // is up; the result overwrites the email and phone taken from the intent.
        if (pageFrom != null && pageFrom.equals("Splash")) {
            if (isNetworkConnected()) {
                viewModel.fetchUser().observe(this, userResource -> handleUserResult(userResource));
            } else {
                showNoNetworkError();
            }
        }
        // This activity is the search listener, and simple_list_item_1 supplies the text1 view the
        // adapter fills.
        employerAdapter = new EmployerAdapter(this, this, android.R.layout.simple_list_item_1);
        selectEmployer.setAdapter(employerAdapter);

        selectEmployer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so it is an entry of employers.
                EmployerDetails employer = (EmployerDetails) parent.getItemAtPosition(position);
                employerName = employer.getEmployer_name();
                selectEmployer.setText(employerName);
                employerId = employer.getEmployer_id();
                // Puts the cursor after the name.
                selectEmployer.setSelection(employer.getEmployer_name().length());
                // The tick, flag and button state are set after setText, because setText runs the
                // text watcher, which can clear them.
                employerStatusImg.setVisibility(View.VISIBLE);
                employerSelected = true;
                confirmEmployer.setSelected(true);
                hideKeyboard();
            }
        });

        confirmEmployer.setOnClickListener(view -> onConfirmClicked(view));

        selectEmployer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-empty text clears the choice as soon as any loaded employer's name is not
                // equal to the text; with no employers loaded nothing is cleared. Empty text
                // clears the flag and button state but leaves the tick image as it is.
                if (charSequence.length() > 0) {
                    for (EmployerDetails employer : employers) {
                        if (!charSequence.equals(employer.getEmployer_name())) {
                            employerStatusImg.setVisibility(View.GONE);
                            employerSelected = false;
                            confirmEmployer.setSelected(false);
                        }
                    }
                } else {
                    employerSelected = false;
                    confirmEmployer.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void showSearchProgress(Boolean loading) {
        if (loading) {
            _progressBar.setVisibility(View.VISIBLE);
        } else {
            _progressBar.setVisibility(View.GONE);
        }
    }

    private void showLinkProgress(Boolean loading) {
        if (loading) {
            showProgress();
        } else {
            hideProgressDialog();
        }
    }

    private void handleEmployersResult(Resource resource) {
        // A non-null employer list replaces the suggestions; otherwise the first error's detail is
        // shown, and with neither the old suggestions stay.
        if (((SelectEmployerResponse) resource.data).getData() != null) {
            ArrayList<EmployerDetails> employerList = ((SelectEmployerResponse) resource.data).getData().getEmployers();
            if (employerList != null) {
                setEmployers(employerList);
            } else if (((SelectEmployerResponse) resource.data).getErrors() != null) {
                showError(((SelectEmployerResponse) resource.data).getErrors().get(0).getDetail());
            }
        } else if (((SelectEmployerResponse) resource.data).getErrors() != null) {
            showError(((SelectEmployerResponse) resource.data).getErrors().get(0).getDetail());
        }
    }

    private void handleUserResult(Resource resource) {
        if (((UserOnlyResponse) resource.data).getData() != null) {
            User user = (((UserOnlyResponse) resource.data).getData());
            // Email is replaced even when the user record has none.
            email = user.getEmail();
            // An empty phone becomes ""; a longer one loses its first two characters, so "ab123"
            // becomes "123"; a one-character phone leaves the intent's value unchanged.
            if (TextUtils.isEmpty(user.getPhone_number())) {
                phone = "";
            } else if (user.getPhone_number().length() > 1) {
                phone = user.getPhone_number().substring(2);
            }
        }
    }

    private void onConfirmClicked(View v) {
        // Without a tapped suggestion the confirm tap is ignored; the selection event is logged
        // even when offline.
        if (employerSelected) {
            SelectEmployerRequest body = new SelectEmployerRequest();
            body.setEmployerId(employerId);
            if (isNetworkConnected()) {
                // Observed just before the request so the progress dialog covers linking.
                observeLinkLoading();
                viewModel.linkCard(body).observe(this, resource -> handleLinkResult(resource));
            } else {
                showNoNetworkError();
            }
            MyBenefitsApplication.getInstance().trackEvent("Rain", String.format("employer_%s", employerName), "selected_employer");
        }
    }

    @Override
    public void onSearchTextChanged(String newText) {
        // Posted to the main looper because the filter calls this from its worker thread, and
        // LiveData observers must be added on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isNetworkConnected()) {
                    searchEmployers(newText);
                } else {
                    showNoNetworkError();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the home screen is started; if that class cannot be
        // found, only a stack trace is printed.
        super.onBackPressed();
        // The home screen lives in another module, so it is looked up by name.
        try {
            startActivityWithBundle(Class.forName("com.melvilia.mybenefitswork.ui.home.HomeActivity"), ActivityTransitions.makeFadeAnimationBundle(SelectEmployerActivity.this));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activitySelectEmployer);
        ButterKnife.bind(this);
        setupToolbar();
        setToolbarTitle2(getString(StringIds.selectEmployerTitle));
        viewModel = new ViewModelProvider(this, new SelectEmployerViewModelFactory()).get(SelectEmployerViewModel.class);
        // Email and phone from the intent are the defaults; the splash path may replace them once
        // the user is fetched.
        email = getIntent().getStringExtra("rainEmailId");
        phone = getIntent().getStringExtra("rainPhone");
        pageFrom = getIntent().getStringExtra("rainPageFrom");
        // Runs last, since it reads pageFrom and uses the view model.
        setupEmployerSearch();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.mainMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSearchStarted() {
        // Posted to the main thread like onSearchTextChanged; the loading observer is attached
        // only when connected.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isNetworkConnected()) {
                    observeEmployersLoading();
                }
            }
        });
    }
}
