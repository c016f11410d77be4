/*
 * Collects a bug report from form fields and a page spinner and sends it through
 * ReportBugPresenter, which calls back into this activity through ReportBugView. onReportClick
 * copies the form into one ReportBugRequest that is reused across submissions. Only with a network
 * connection and a non-empty subject and description does it add build, device and platform data
 * and send the request with the stored bearer token. Failures show as alerts. On success an alert
 * appears and the description and page choice are cleared, while the address and subject stay.
 */
package com.melvilia.mybenefitswork.ui.contactus;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.webservice.request.ReportBugRequest;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Displays the edits to enable the user to enter data and submit a report bug.
 */
public class ReportBugActivity extends BaseActivity implements ReportBugView,
        AdapterView.OnItemSelectedListener {

    /**
     * Sent as the request's platform value on every report.
     */
    private static int platformType = 2;
    @BindView(R.id.to_address)
    EditText toAddress;
    @BindView(R.id.subject)
    EditText subject;
    @BindView(R.id.description)
    EditText description;
    @BindView(R.id.page_name)
    Spinner pageListSpinner;
    @BindView(R.id.email_lay)
    LinearLayout reportEmail_lay;
    @BindView(R.id.email_view)
    View email_view;

    /**
     * Created once in onCreate and refilled on each submission, so each setter call overwrites the
     * previous report's value.
     */
    private ReportBugRequest reportRequest;
    private ReportBugPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_bug);
        ButterKnife.bind(this);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.report_a_bug));
        setupPageSpinner();
        reportRequest = new ReportBugRequest();
        presenter = new ReportBugPresenter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void resetForm() {
        description.setText("");
        pageListSpinner.setSelection(0);
    }

    public void onReportClick(View view) {
        // The text fields are copied before the network and validity checks, so a rejected
        // submission still updates the request.
        reportRequest.setToEmailId(toAddress.getText().toString().trim());
        reportRequest.setSubject(subject.getText().toString().trim());
        reportRequest.setBodyContent(description.getText().toString().trim());

        // Index 0 is the placeholder entry and is never sent as a page name; it clears any
        // earlier choice from the reused request.
        if (pageListSpinner.getSelectedItemPosition() != 0) {
            reportRequest.setPageName(String.valueOf(pageListSpinner.getSelectedItem()));
        } else {
            reportRequest.setPageName(null);
        }

        if (isNetworkConnected()) {
            if (isFormValid()) {
                reportRequest.setBuildVersion("1.31.1");
                // Manufacturer and model are joined with a single space, and the OS release string
                // goes into the device specification.
                String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
                reportRequest.setDeviceSpecification(Build.VERSION.RELEASE);
                reportRequest.setPlatform(platformType);
                reportRequest.setDeviceModel(deviceModel);
                presenter.sendReport(reportRequest, getPreferenceStore().getBearerToken());
            } else {
                showAlertDialog(getString(R.string.report_bug_mandatory));
            }
        } else {
            showNoNetworkError();
        }
    }

    /**
     * Only subject and description are required, and trimming makes whitespace-only input count as
     * empty; the address field is not checked.
     */
    private boolean isFormValid() {
        String subJectText = subject.getText().toString().trim();
        String descriptionText = description.getText().toString().trim();
        return !TextUtils.isEmpty(subJectText) && !TextUtils.isEmpty(descriptionText);
    }

    private void setupPageSpinner() {
        // The first entry of the pages_list array is the placeholder at index 0.
        String[] defaultArray = getResources().getStringArray(R.array.pages_list);
        List<String> categoryList = new ArrayList<>(Arrays.asList(defaultArray));

        ArrayAdapter<String> lang_adapter = new ArrayAdapter<String>(this, R.layout.spinner_text_item, categoryList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                // The placeholder is drawn gray in the drop-down and every other entry black,
                // though the placeholder can still be chosen.
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }
        };
        lang_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pageListSpinner.setAdapter(lang_adapter);
        pageListSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
        // Recolours the closed spinner's text: the placeholder gets the secondary text colour and
        // a real page gets black. The view is the selected item's view, inflated from
        // spinner_text_item.
        final TextView textView = view.findViewById(R.id.spinner_text);
        if (pos == 0) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.text_secondary_light));
        } else {
            textView.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    @Override
    public void showError(String message) {
        showAlertDialog(message);
    }

    @Override
    public void onReportSent(BaseResponse response) {
        // resetForm clears only the description and page choice; the address and subject text
        // stay.
        showAlertDialog(getString(R.string.report_bug_success_alert));
        resetForm();
    }
}
