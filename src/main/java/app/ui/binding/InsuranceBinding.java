/*
 * Builds the insurance card screen from its layout resource and exposes two included sub-layouts
 * as their own binding objects. inflate creates the view tree, optionally attaches it, and
 * delegates to bind. bind finds each included container by ID and wraps it with its nested
 * binding, failing with a NullPointerException naming the first ID not found. The root must be a
 * LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvilia.mybenefitswork.R;

public final class InsuranceBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BenefitDirectoryDetailBinding insuranceDetails;

  @NonNull
  public final SelectPlanSpinnerBinding selectPlan;

  private InsuranceBinding(@NonNull LinearLayout rootView,
      @NonNull BenefitDirectoryDetailBinding insuranceDetails,
      @NonNull SelectPlanSpinnerBinding selectPlan) {
    this.rootView = rootView;
    this.insuranceDetails = insuranceDetails;
    this.selectPlan = selectPlan;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static InsuranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value while still letting parent supply
    // layout parameters; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_myinsurance_card, parent, false);
    if (attachToParent) {
      // parent is marked nullable but must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InsuranceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.insurance_details;
      View insuranceDetails = rootView.findViewById(id);
      BenefitDirectoryDetailBinding insuranceDetails1 = null;
      if (insuranceDetails != null) {
        // The found container view is handed to the nested binding, which resolves that
        // sub-layout's own children.
        insuranceDetails1 = BenefitDirectoryDetailBinding.bind(insuranceDetails);
      } else {
        break missingId;
      }
      id = R.id.insurance_select_plan;
      View insuranceSelectPlan = rootView.findViewById(id);
      SelectPlanSpinnerBinding selectPlan = null;
      if (insuranceSelectPlan != null) {
        selectPlan = SelectPlanSpinnerBinding.bind(insuranceSelectPlan);
      } else {
        break missingId;
      }
      return new InsuranceBinding((LinearLayout) rootView, insuranceDetails1, selectPlan);
    }
    // Reached only by a break, so id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
