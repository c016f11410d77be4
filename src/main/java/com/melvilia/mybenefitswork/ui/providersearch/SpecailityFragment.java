/*
 * Lets the user choose one specialty for a provider search from a spinner and hands the updated
 * request to a ProviderSearchListener. newInstance packs the request, specialty list and benefit
 * code into the arguments; onViewCreated reads them back, puts the code on the request and fills
 * the spinner with a hint row at index 0, preselecting the cached specialty. Proceed saves a real
 * choice to the cache and request and reports it; close reports the window closed. Neither reaches
 * anyone unless setListener was called.
 */
package com.melvilia.mybenefitswork.ui.providersearch;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import app.base.BaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.model.BenefitSpeciality;
import com.melvilia.core.webservice.request.ProviderSearchRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchListener;

import java.util.ArrayList;

public class SpecailityFragment extends BaseFragment {

    @BindView(R.id.specialty)
    Spinner specialty;

    @BindView(R.id.proceed_specailty_update)
    TextView proceed;

    @BindView(R.id.specialty_validation)
    TextView specialty_validation;

    @BindView(R.id.specailty_close)
    ImageView closeWindow;

    private ProviderSearchListener listener;

    private ArrayList<BenefitSpeciality> specialties = new ArrayList<>();

    private ProviderSearchRequest request;

    private String benefitCode;

    public static SpecailityFragment newInstance(ProviderSearchRequest request, ArrayList<BenefitSpeciality> speciality, String benefitCode) {
        SpecailityFragment fragment = new SpecailityFragment();
        fragment.setArguments(createArguments(request, speciality, benefitCode));
        return fragment;
    }

    /**
     * Keys must match the reads in onViewCreated; the code is stored as Serializable and read with
     * getString, which works because the stored object is a String.
     */
    private static Bundle createArguments(ProviderSearchRequest request, ArrayList<BenefitSpeciality> speciality, String code) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("ProviderSearch", request);
        arguments.putSerializable("BenefitSpecaility", speciality);
        arguments.putSerializable("BenefitCode", code);
        return arguments;
    }

    /**
     * Returns the index of the last entry whose name equals the given one, or 0, the hint row, if
     * none does. For example, with hint, "Cardiology", "Dermatology" and "Dermatology" asked for,
     * it returns 2.
     */
    private int findSelectedPosition(ArrayList<BenefitSpeciality> specialities, String specaility) {
        int pos = 0;
        for (int x = 0; x < specialities.size(); x++) {
            BenefitSpeciality speciality = specialities.get(x);
            if (speciality.getSpecialtyName().equals(specaility)) {
                pos = x;
            }
        }
        return pos;
    }

    private void setupSpinner() {
        // The hint row is recognised by its localized text; inserting it shifts every real
        // specialty down by one in the argument list itself.
        BenefitSpeciality speciality = new BenefitSpeciality();
        speciality.setSpecialtyName(getString(R.string.select_specialty));
        // Prepend the "select specialty" hint entry only once
        if(specialties.isEmpty() || !specialties.get(0).getSpecialtyName().equals(getString(R.string.select_specialty))) {
            specialties.add(0, speciality);
        }
        // ArrayAdapter shows each entry's toString in the spinner.
        ArrayAdapter<BenefitSpeciality> specialityAdapter = new ArrayAdapter<>(getActivityContext(), R.layout.provider_spinner_item, specialties);
        specialityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        specialty.setAdapter(specialityAdapter);
        specialty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any selection, the hint row included, hides the validation message.
                specialty_validation.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A null or empty cached specialty leaves the spinner on the hint row.
        String specailityName = getCache().getSpecialty();
        if (specailityName != null && !specailityName.isEmpty()) {
            int position = findSelectedPosition(specialties, specailityName);
            specialty.setSelection(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spcaility, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments come from newInstance; the request must be read before setBenefitCode is
        // called on it.
        this.request = (ProviderSearchRequest) getArguments().getSerializable("ProviderSearch");
        this.benefitCode = getArguments().getString("BenefitCode");
        this.specialties = (ArrayList) getArguments().getSerializable("BenefitSpecaility");
        this.request.setBenefitCode(this.benefitCode);
        setupSpinner();
        this.closeWindow.setOnClickListener(v -> onCloseClicked(v));
        // The proceed button takes the branding secondary colour, so branding must be present
        // here.
        this.proceed.setBackgroundDrawable(new ColorDrawable(appManager.getBranding().getSecondaryColor()));
        this.proceed.setOnClickListener(v -> onProceedClicked(v));
    }

    private void onCloseClicked(View v){
        if(this.listener != null) {
            this.listener.onPillWindowClosed(getString(R.string.specialty));
        }
    }

    private void onProceedClicked(View v){
        submitSelection();
    }

    private void submitSelection() {
        // Position 0 is the hint row, and choosing it changes nothing. At position 2,
        // "Dermatology" is saved to the cache, set on the request and reported with the localized
        // specialty label.
        int selected = specialty.getSelectedItemPosition();
        String specialtyName = null;
        if (selected != 0) {
            BenefitSpeciality speciality = (BenefitSpeciality) specialty.getSelectedItem();
            if (speciality != null) {
                specialtyName = speciality.getSpecialtyName();
                getCache().setSpecialty(specialtyName);
                this.request.setSpeciality(specialtyName);
                // Cache and request are updated even without a listener; the event is tracked only
                // when one is set.
                if (this.listener != null) {
                    this.listener.onFilterApplied(this.request, getString(R.string.specialty), specialtyName);
                    MyBenefitsApplication.getInstance().trackEvent("Search",
                            String.format("%s", specialtyName),
                            "provider_specialty_search");
                }
            }
            specialty_validation.setVisibility(View.GONE);
        }
    }

    public void setListener(ProviderSearchListener listener) {
        this.listener = listener;
    }
}
