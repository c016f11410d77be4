/*
 * Shows the user's transaction history as a list of month headers, each followed by that month's
 * transaction rows. onCreateView binds the views, creates the adapter and gets the view model.
 * onViewCreated then either starts the load, when the network is connected, or shows a no-network
 * error. A loaded response is sorted, grouped by month in the view model, flattened into header
 * and row items and handed to the adapter. A missing or empty list shows the empty message, an
 * error response shows its first error's detail in an alert, and the view model's loading flag
 * drives a progress indicator.
 */
package com.melvilia.rainnext.ui.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.rain.core.LayoutIds;
import app.rain.core.ViewIds;
import com.melvilia.core.base.BaseFragment;
import com.melvilia.core.model.Rain.TransactionDetail;
import com.melvilia.core.api.rain.TransactionResponse;
import com.melvilia.rainnext.utils.FormatUtils;
import com.melvilia.rainnext.utils.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RainHistoryFragment extends BaseFragment {

    @BindView(ViewIds.transactionHistory)
    RecyclerView transactionHistory;
    @BindView(ViewIds.emptyMessage)
    TextView emptyMessage;

    private RainHistoryViewModel viewModel;
    private TransactionAdapter adapter;
    private LinearLayoutManager layoutManager;

    // Arguments bundle
    private static Bundle createArguments() {
        Bundle args = new Bundle();
        return args;
    }

    // Observe transaction history
    private void loadTransactions() {
        observeLoadingState();
        // Both observers are tied to the fragment's lifecycle, so updates stop when it is
        // destroyed; the null token asks for the first page of results.
        viewModel.loadTransactions(null).observe(this, this::handleTransactionsResource);
    }

    // Setup recycler view
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivityContext());
        transactionHistory.setLayoutManager(layoutManager);
        transactionHistory.setAdapter(adapter);
    }

    // Show the loaded transactions or the first error
    private void handleTransactionsResource(Resource<TransactionResponse> transactionsResource) {
        // Data takes precedence: the errors are only looked at when the response has no data
        // block.
        if (transactionsResource.data.getData() != null) {
            ArrayList<TransactionDetail> listTransactions = transactionsResource.data.getData().getTransactions();
            String nextToken = transactionsResource.data.getData().getLastEvaluatedKey();
            if (listTransactions != null) {
                // Sorts in place by the transactions' natural order before grouping, because
                // groupByMonth keeps months in the order it first meets them, so this sort decides
                // both the month order and the row order within each month.
                Collections.sort(listTransactions);
                HashMap<String, List<TransactionDetail>> transactionHashMap = viewModel.groupByMonth(listTransactions, getActivityContext());
                List<HistoryItem> historyList = viewModel.groupItems(transactionHashMap);
                showTransactions(historyList); //show transaction history
            } else {
                // A missing list is treated the same as an empty one in showTransactions: the list
                // is hidden and the empty message shown.
                transactionHistory.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }


        } else if (transactionsResource.data.getErrors() != null) {
            // Only the first error's detail is shown, even when the response carries several.
            showError(transactionsResource.data.getErrors().get(0).getDetail());
        }
    }

    // loading state
    private void handleLoadingState(Boolean loading) {
        if (loading) {
            showProgress();
        } else {
            hideProgressDialog();
        }
    }

    // observe loading state
    private void observeLoadingState() {
        viewModel.getLoadingState().observe(this, this::handleLoadingState);
    }


    // instantiate fragment
    public static RainHistoryFragment newInstance() {
        // The arguments bundle from createArguments is empty, so the fragment needs no input to be
        // created.
        RainHistoryFragment historyFragment = new RainHistoryFragment();
        Bundle args = createArguments();
        historyFragment.setArguments(args);
        return historyFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isNetworkConnected comes from BaseFragment; the scroll listener below is attached
        // whether or not a load started.
        if (isNetworkConnected()) {
            loadTransactions();
        } else {
            showNoNetworkError();
        }
        transactionHistory.addOnScrollListener(scrollListener);

    }


    // Show transactions
    public void showTransactions(List<HistoryItem> items) {
        // Runs on every call, replacing the layout manager; the layoutManager field read by the
        // scroll listener is only assigned here.
        setupRecyclerView();
        if (!items.isEmpty()) {
            transactionHistory.setVisibility(View.VISIBLE);
            emptyMessage.setVisibility(View.GONE);
            // setItems only swaps the list reference, so notifyDataSetChanged is needed to rebind
            // every visible row.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        } else {
            transactionHistory.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }

    }

    // show error
    public void showError(String error) {
        // The error text is capitalized before it is shown in the alert dialog from BaseFragment.
        error = FormatUtils.capitalize(error);
        showAlertDialog(error);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutIds.fragmentRainHistory, container, false);
        // Fills the @BindView fields; it must run before anything touches transactionHistory or
        // emptyMessage.
        ButterKnife.bind(this, view);
        // The adapter starts with no items, and showTransactions gives it its list later.
        adapter = new TransactionAdapter(getActivityContext());
        // Scoped to this fragment, so the provider returns the same view model across
        // configuration changes instead of calling the factory again.
        viewModel = new ViewModelProvider(this, new RainHistoryViewModelFactory()).get(RainHistoryViewModel.class);

        return view;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int first = layoutManager.getChildCount();
            layoutManager.getItemCount();
            int lastFirst = layoutManager.findFirstVisibleItemPosition();
            int count = (first + lastFirst);
        }
    };
}
