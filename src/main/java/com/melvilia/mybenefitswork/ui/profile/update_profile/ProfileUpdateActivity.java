/*
 * Shows the signed-in member's profile and sends edits of phone number, date of birth and home
 * address to the server. onCreate binds the views, wires the listeners, sets which fields can be
 * edited and fills them from the member held by AppManager. Name, email, group and member id are
 * shown but made unfocusable in onResume. A tap on the update button builds a ProfileRequest from
 * the editable fields and hands it to ProfileUpdatePresenter, which answers through showError or
 * onProfileUpdated. The last view whose focus changed is kept in focusedView so that its focus can
 * be cleared before submitting or before the address is disabled.
 */
package com.melvilia.mybenefitswork.ui.profile.update_profile;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.client.ui.screen.base.BaseActivity;
import app.support.helpers.NameFormatter;

import com.google.android.material.textfield.TextInputEditText;
import com.melvilia.core.api2.ProfileResponse;
import com.melvilia.core.model.Address;
import com.melvilia.core.model.Member;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.core.webservice.request.ProfileRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.dependent.DatePickerFragment;

public class ProfileUpdateActivity extends BaseActivity implements ProfileUpdateView,
                                                                   View.OnClickListener,
                                                                   View.OnFocusChangeListener
{
    /**
     * Shared AppManager instance; it must be assigned before initUi because both button-color
     * helpers read it.
     */
    private AppManager appManager;
    /**
     * UI Field Binding
     */
    @BindView(R.id.pr_first_name)
    TextInputEditText firstName;
    @BindView(R.id.pr_last_name)
    TextInputEditText lastName;
    @BindView(R.id.pr_email)
    TextInputEditText emailId;
    @BindView(R.id.pr_phone_no)
    TextInputEditText phoneNumber;
    @BindView(R.id.pr_dob)
    TextInputEditText dateOfBirth;
    @BindView(R.id.pr_group_id)
    TextInputEditText groupId;
    @BindView(R.id.pr_member_id)
    TextInputEditText memberId;
    @BindView(R.id.pr_home_address_line_1)
    TextInputEditText homeAddressLine1;
    @BindView(R.id.pr_home_address_line_2)
    TextInputEditText homeAddressLine2;
    @BindView(R.id.pr_home_city)
    TextInputEditText homeCity;
    @BindView(R.id.pr_home_state)
    TextInputEditText homeState;
    @BindView(R.id.pr_home_zip_code)
    TextInputEditText homeZipCode;
    @BindView(R.id.pr_update_info)
    TextView          updateInfoBtn;
    @BindView(R.id.pr_cancel_info)
    TextView          cancelInfoBrn;
    @BindView(R.id.pr_scroll_view)
    ScrollView        scrollView;

    /**
     * Presenter Instance
     */
    private ProfileUpdatePresenter presenter;
    /**
     * Data Models
     */
    private ProfileRequest    profileRequest = new ProfileRequest();
    /**
     * Edited in place on submit; populateFields sets it to the member's address, or to a new
     * Address when the member has none, and it stays null if no member was loaded.
     */
    private Address           homeAddress;
    /**
     * Member taken from AppManager at creation; when it is null populateFields leaves every field
     * empty.
     */
    private Member            member;
    /**
     * Created once in initUi and reused each time the date field is clicked or gains focus.
     */
    private DatePickerFragment datePicker;
    /**
     * Last view passed to onFocusChange, whether it gained or lost focus; null until the first
     * focus change.
     */
    private View               focusedView;
    /**
     * Current editable state, read by setHomeAddressEnabled to choose the address text color.
     */
    private boolean            editable;

    /**
     * Must run after ButterKnife.bind and after appManager is set. setEditable(true) still keeps
     * the address disabled when AppManager reports a restored state. The date picker writes its
     * chosen string straight into the date field.
     */
    private void initUi()
    {
        setBrandingColor(updateInfoBtn);
        setCancelButtonColor(cancelInfoBrn);
        setClickListeners();
        registerFocusListeners();
        setEditable(true);
        datePicker = new DatePickerFragment();
        datePicker.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String date)
            {

                dateOfBirth.setText(date);

            }
        });
    }

    /**
     * Only the date and address fields report focus here, so focusedView is only ever one of these
     * six views.
     */
    private void registerFocusListeners()
    {
        dateOfBirth.setOnFocusChangeListener(this);
        homeAddressLine1.setOnFocusChangeListener(this);
        homeAddressLine2.setOnFocusChangeListener(this);
        homeCity.setOnFocusChangeListener(this);
        homeState.setOnFocusChangeListener(this);
        homeZipCode.setOnFocusChangeListener(this);
    }

    /**
     * Populates UI from model object
     */
    private void populateFields()
    {
        if(member != null)
        {
            firstName.setText(NameFormatter.capitalizeWords(member.getFirstName()));
            lastName.setText(NameFormatter.capitalizeWords(member.getLastName()));
            emailId.setText(member.getEmail());
            phoneNumber.setText(member.getPhone());
            // The server's date-time string is cut down to month-day-year with no time part, the
            // same form that showDatePicker later passes to the picker.
            String reformate = AndroidUtils.reformatDate(member.getDob(), "yyyy-MM-dd'T'HH:mm:ss", "MM-dd-yyyy");
            dateOfBirth.setText(reformate);
            memberId.setText(String.valueOf(member.getMemberId()));
            groupId.setText(member.getGroupId());
            homeAddress = member.getHomeAddress();
            if(homeAddress != null)
            {
                homeAddressLine1.setText(homeAddress.getAddressLine1());
                homeAddressLine2.setText(homeAddress.getAddressLine2());
                homeCity.setText(homeAddress.getCity());
                homeState.setText(homeAddress.getState());
                homeZipCode.setText(homeAddress.getZipCode());
            }
            else
            {
                // An empty Address stands in for a missing one so that buildProfileRequest always
                // has an object to fill.
                homeAddress = new Address();
            }

        }
        // Setting text can scroll to a focused field; posting the scroll to the message queue runs
        // it after layout, so the form opens at the top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Tints the button with the branding's secondary color, and only when branding exists and the
     * background is a GradientDrawable; otherwise the layout's own background stays.
     */
    private void setBrandingColor(View view)
    {
        if(appManager.getBranding() != null)
        {
            Drawable foreground = view.getBackground();
            if (foreground instanceof GradientDrawable)
            {
                ((GradientDrawable) foreground).setColor(appManager.getBranding()
                                                                   .getSecondaryColor());
            }
        }
    }

    private void setClickListeners()
    {
        dateOfBirth.setOnClickListener(ProfileUpdateActivity.this);
        updateInfoBtn.setOnClickListener(ProfileUpdateActivity.this);
        cancelInfoBrn.setOnClickListener(ProfileUpdateActivity.this);
    }

    /**
     * Same gate as setBrandingColor, but the color is the fixed item_selected_color resource, so
     * without branding the cancel button keeps its layout color.
     */
    private void setCancelButtonColor(View view)
    {
        if(appManager.getBranding() != null)
        {
            Drawable foreground = view.getBackground();
            if (foreground instanceof GradientDrawable)
            {
                ((GradientDrawable) foreground).setColor(getResources().getColor(R.color.item_selected_color));
            }
        }
    }

    /**
     * Colors the five fields this screen never lets the user edit: separator_color while the form
     * is editable, text_primary_dark otherwise.
     */
    private void setFieldTextColors(boolean editable)
    {
        if (editable)
        {
            firstName.setTextColor(getResources().getColor(R.color.separator_color));
            lastName.setTextColor(getResources().getColor(R.color.separator_color));
            emailId.setTextColor(getResources().getColor(R.color.separator_color));
            groupId.setTextColor(getResources().getColor(R.color.separator_color));
            memberId.setTextColor(getResources().getColor(R.color.separator_color));
        }
        else
        {
            firstName.setTextColor(getResources().getColor(R.color.text_primary_dark));
            lastName.setTextColor(getResources().getColor(R.color.text_primary_dark));
            emailId.setTextColor(getResources().getColor(R.color.text_primary_dark));
            groupId.setTextColor(getResources().getColor(R.color.text_primary_dark));
            memberId.setTextColor(getResources().getColor(R.color.text_primary_dark));
        }
    }

    /**
     * Seeds the picker with the field's text when it is not blank, then shows it under the tag
     * "datePicker"; a blank field leaves the picker on its own default.
     */
    private void showDatePicker()
    {
        if (!TextUtils.isEmpty(dateOfBirth.getText().toString().trim()))
        {
            datePicker.setInitialDate(dateOfBirth.getText().toString().trim());
        }
        datePicker.show(getSupportFragmentManager(), "datePicker");
    }

    private void setEditable(boolean editable)
    {
        // Stored first because setHomeAddressEnabled reads this field to pick colors.
        this.editable = editable;
        phoneNumber.setEnabled(editable);
        dateOfBirth.setEnabled(editable);
        setFieldTextColors(editable);

        // Phone and date follow the flag directly, but the address fields are forced off whenever
        // AppManager reports a restored state.
        if (!AppManager.getInstance().isRestored())
        {
            setHomeAddressEnabled(editable);
        }
        else
        {
            setHomeAddressEnabled(false);
        }
    }

    private void setHomeAddressEnabled(boolean editable)
    {
        // If the focused view has one of these ids, it loses focusability before the address
        // fields are disabled.
        if (focusedView != null
            && (focusedView.getId() == R.id.home_address_line_1
                || focusedView.getId() == R.id.home_address_line_2
                || focusedView.getId() == R.id.home_city
                || focusedView.getId() == R.id.home_state
                || focusedView.getId() == R.id.home_zip_code))
        {
            focusedView.setFocusable(false);
        }
        homeAddressLine1.setEnabled(editable);
        homeAddressLine2.setEnabled(editable);
        homeCity.setEnabled(editable);
        homeState.setEnabled(editable);
        homeZipCode.setEnabled(editable);

        // Worked cases: an editable form with the address disabled (the restored state) gives
        // separator_color, while an editable form with the address enabled gives
        // text_primary_dark, as does a non-editable form.
        if (ProfileUpdateActivity.this.editable && !editable)
        {
            homeAddressLine1.setTextColor(getResources().getColor(R.color.separator_color));
            homeAddressLine2.setTextColor(getResources().getColor(R.color.separator_color));
            homeCity.setTextColor(getResources().getColor(R.color.separator_color));
            homeState.setTextColor(getResources().getColor(R.color.separator_color));
            homeZipCode.setTextColor(getResources().getColor(R.color.separator_color));
        }
        else
        {
            homeAddressLine1.setTextColor(getResources().getColor(R.color.text_primary_dark));
            homeAddressLine2.setTextColor(getResources().getColor(R.color.text_primary_dark));
            homeCity.setTextColor(getResources().getColor(R.color.text_primary_dark));
            homeState.setTextColor(getResources().getColor(R.color.text_primary_dark));
            homeZipCode.setTextColor(getResources().getColor(R.color.text_primary_dark));
        }
    }


    private void submitProfile()
    {
        // Toggling focusable off and on drops focus from the last focused field;
        // setFocusable(false) also clears focusable-in-touch-mode, so the saved value is put back.
        if (focusedView != null)
        {
            boolean focusableInTouchMode = focusedView.isFocusableInTouchMode();
            focusedView.setFocusable(false);
            focusedView.setFocusable(true);
            focusedView.setFocusableInTouchMode(focusableInTouchMode);
        }
        // With no connection no request is built, and the no-network error is shown instead.
        if (isNetworkConnected())
        {
            // The bearer token from the preference store is what the presenter receives as its
            // session id.
            presenter.updateProfile(getPreferenceStore().getBearerToken(),
                                    buildProfileRequest());
        }
        else
        {
            showNoNetworkError();
        }
    }

    /**
     * Only address, phone and date of birth go into the request, each trimmed, so a field holding
     * only spaces is sent as an empty string. The same request and address objects are overwritten
     * on every submit.
     */
    private ProfileRequest buildProfileRequest()
    {
        homeAddress.setAddressLine1(homeAddressLine1.getText().toString().trim());
        homeAddress.setAddressLine2(homeAddressLine2.getText().toString().trim());
        homeAddress.setCity(homeCity.getText().toString().trim());
        homeAddress.setState(homeState.getText().toString().trim());
        homeAddress.setZipCode(homeZipCode.getText().toString().trim());
        profileRequest.setHomeAddress(homeAddress);
        profileRequest.setPhoneNumber(phoneNumber.getText().toString().trim());
        profileRequest.setDob(dateOfBirth.getText().toString().trim());
        return profileRequest;
    }

    /*****************************************************************
     *
     * Methods for contract implementations
     *
     ******************************************************************/
    @Override
    public void showError(String error)
    {
        // Presenter errors are shown as an alert dialog.
        showAlertDialog(error);
    }

    @Override
    public void onProfileUpdated(ProfileResponse response)
    {
        // Copies the server's saved address, phone and date of birth into the shared member so
        // later screens read them, then makes the same checkSessionTimeout call the cancel button
        // makes.
        homeAddress = response.getHomeAddress();
        AppManager.getInstance().getMember().setHomeAddress(homeAddress);
        AppManager.getInstance().getMember().setPhone(response.getPhoneNumber());
        AppManager.getInstance().getMember().setDob(response.getDob());
        checkSessionTimeout();
    }
    /*****************************************************************
     *
     * Methods for handling click events
     *
     ******************************************************************/
    @Override
    public void onClick(View v)
    {
        // The date field opens the picker on click as well as on gaining focus, so a tap on a
        // field that already has focus still opens it.
        if(v.getId() == R.id.pr_dob)
        {
            showDatePicker();
        }
        else if (v.getId() == R.id.pr_update_info)
        {
            submitProfile();
        }
        else if (v.getId() == R.id.pr_cancel_info)
        {
            checkSessionTimeout();
        }
    }

    /*****************************************************************
     *
     * Overrides From BaseActivity
     *
     ******************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters: views are bound before initUi uses them, and appManager and member are
        // set before initUi and populateFields read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_update);
        ButterKnife.bind(this);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.action_menu_profile));
        presenter = new ProfileUpdatePresenter(this);
        appManager = AppManager.getInstance();
        member = AppManager.getInstance().getMember();
        initUi();
        populateFields();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /*****************************************************************
     *
     * Methods for implementation of View.OnFocusChangeListener
     *
     ******************************************************************/

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Recorded on losing focus as well as gaining it, so it may name a view that has just lost
        // focus.
        focusedView = v;
        if(v.getId() == R.id.pr_dob && hasFocus)
        {
            showDatePicker();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the read-only fields cannot take focus or raise the keyboard
        // even after the activity comes back.
        firstName.setFocusable(false);
        lastName.setFocusable(false);
        emailId.setFocusable(false);
        groupId.setFocusable(false);
        memberId.setFocusable(false);
    }
}
