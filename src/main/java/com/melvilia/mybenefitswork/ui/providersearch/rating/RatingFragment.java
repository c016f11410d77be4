/*
 * Shows a provider's reviews in a list, or an empty message when there are none. newInstance
 * stores the list in the arguments, and onViewCreated reads it back and builds the adapter.
 * updateReviews swaps in a new list at any time and writes it into the arguments too, so a later
 * view rebuild shows the same data.
 */
package com.melvilia.mybenefitswork.ui.providersearch.rating;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.base.BaseFragment;

import com.melvilia.core.model.Rating;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.providersearch.search.RatingListAdapter;

import java.util.ArrayList;

public class RatingFragment extends BaseFragment implements RatingListAdapter.RatingListListener {

    @BindView(R.id.reviews_list)
    RecyclerView reviewsList;
    @BindView(R.id.no_reviewfound)
    TextView noReviewFound;

    private RatingListAdapter adapter;
    /**
     * Replaced from the arguments in onViewCreated.
     */
    private ArrayList<Rating> ratingList = new ArrayList<>();

    private static Bundle createArguments(ArrayList<Rating> ratingList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("RatingList", ratingList);
        return bundle;
    }

    /**
     * Builds a fresh adapter each time, replacing any adapter created early by updateReviews.
     */
    private void setupList() {
        reviewsList.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        adapter = new RatingListAdapter(getActivity(), this);
        adapter.setRatings(ratingList);
        reviewsList.setAdapter(adapter);
        reviewsList.setNestedScrollingEnabled(false);
        // A null list or zero ratings hides the list and shows the empty message; one or more
        // ratings does the reverse.
        if (ratingList == null || ratingList.size() <= 0) {
            noReviewFound.setVisibility(View.VISIBLE);
            reviewsList.setVisibility(View.GONE);
        } else {
            noReviewFound.setVisibility(View.GONE);
            reviewsList.setVisibility(View.VISIBLE);
        }
    }


    public static RatingFragment newInstance(ArrayList<Rating> ratingList) {
        RatingFragment fragment = new RatingFragment();
        fragment.setArguments(createArguments(ratingList));
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast is unchecked; the arguments hold whatever list was last stored.
        ratingList = (ArrayList<Rating>) getArguments().getSerializable("RatingList");
        setupList();
    }

    /**
     * Can be called before the view exists; the adapter is then created early. It also toggles
     * the empty-state visibility once the view exists.
     */
    public void updateReviews(ArrayList<Rating> ratingList) {
        this.ratingList = ratingList;
        // Keeping the arguments in step matters because onViewCreated reloads the list from them.
        if (getArguments() != null)
            getArguments().putSerializable("RatingList", ratingList);
        if (adapter == null)
            adapter = new RatingListAdapter(getActivity(), this);
        adapter.setRatings(ratingList);
        adapter.notifyDataSetChanged();
        // The views are null until onCreateView binds them. Before then only the adapter is
        // updated, and setupList sets the visibility later.
        if (reviewsList != null && noReviewFound != null) {
            boolean empty = ratingList == null || ratingList.size() <= 0;
            noReviewFound.setVisibility(empty ? View.VISIBLE : View.GONE);
            reviewsList.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rating, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
