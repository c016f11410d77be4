/*
 * Shows the available benefits as a three-column grid and reports the one the user picks back to
 * the search screen. newInstance packs the search request, benefit list and current benefit code
 * into the arguments. onViewCreated unpacks them and builds the adapter, passing it the current
 * code as the selected one. Choosing a benefit writes its code into the request and passes the
 * request, the benefit pill label and the benefit name to the listener. The close icon only
 * reports the pill window as closed. The list comes from the arguments, and of the BenefitsView
 * callbacks only showError does anything.
 */
package com.melvilia.mybenefitswork.ui.providersearch.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.core.base.BaseFragment;
import com.melvilia.core.benefits.BenefitsView;
import com.melvilia.core.model.Benefit;
import com.melvilia.core.webservice.request.ProviderSearchRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.providersearch.BenefitListAdapter;
import com.melvilia.mybenefitswork.ui.providersearch.search.ProviderSearchListener;

import java.util.ArrayList;

public class CategoryFragment extends BaseFragment implements BenefitsView, BenefitListAdapter.BenefitSelectionListener {

    @BindView(R.id.benefit_list)
    RecyclerView benefitList;
    @BindView(R.id.category_filter_close)
    ImageView closeWindow;
    private ProviderSearchListener listener;

    private String benefitCode;
    private BenefitListAdapter adapter;
    private ArrayList<Benefit> benefits;

    private ProviderSearchRequest request;


    /**
     * These keys must match the ones read in onViewCreated.
     */
    private static Bundle buildArguments(ProviderSearchRequest request, ArrayList<Benefit> benefits, String benefitCode) {
        Bundle args = new Bundle();
        args.putSerializable("ProviderSearch", request);
        args.putSerializable("BenefitCode", benefitCode);
        args.putSerializable("BenefitList", benefits);
        return args;
    }


    /**
     * Runs from onViewCreated, after onCreateView has bound benefitList and closeWindow, so both
     * fields are set here.
     */
    private void setupList() {
        benefitList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new BenefitListAdapter(getContext(), this);
        adapter.setSelectedCode(benefitCode);
        adapter.setBenefits(benefits);
        benefitList.setAdapter(adapter);
        closeWindow.setOnClickListener(v-> onCloseClick(v));
    }

    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onPillWindowClosed(getString(R.string.benefit_pill));
        }
    }



    public static CategoryFragment newInstance(ProviderSearchRequest request, ArrayList<Benefit> benefits, String benefitCode) {
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(buildArguments(request, benefits, benefitCode));
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        request = (ProviderSearchRequest) getArguments().getSerializable("ProviderSearch");
        benefitCode = getArguments().getString("BenefitCode");
        // Unchecked cast of the list stored by buildArguments.
        benefits = (ArrayList<Benefit>) getArguments().getSerializable("BenefitList");
        setupList();
    }

    @Override
    public void showFutureMemberMessage() {

    }

    @Override
    public void showBenefits(ArrayList<Benefit> benefits) {

    }

    public void setListener(ProviderSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void showError(String error) {
        showAlertDialog(error);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_benefits_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Does nothing when no listener is set, leaving the request's benefit code unchanged.
     */
    @Override
    public void onBenefitSelected(Benefit benefit) {
        if (listener != null) {
            request.setBenefitCode(benefit.getBenefitCode());
            listener.onFilterApplied(request,  getString(R.string.benefit_pill), benefit.getName());
        }
    }
}
