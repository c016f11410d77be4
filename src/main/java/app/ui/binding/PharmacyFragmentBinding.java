/*
 * Binds a LinearLayout screen made of two included sub-layouts and one RecyclerView. bind locates
 * each part by id, wraps the included views with their own binding classes, and throws with the
 * resource name of the first id not found. No root reference is kept, so callers reach the
 * screen's parts through the three fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.mybenefitswork.R;

public final class PharmacyFragmentBinding {
  @NonNull
  public final DisclaimerBinding eligibility;

  @NonNull
  public final RecyclerView filterList;

  @NonNull
  public final HomeDeliveryBinding homeDelivery;

  private PharmacyFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull DisclaimerBinding eligibility, @NonNull RecyclerView filterList,
      @NonNull HomeDeliveryBinding homeDelivery) {
    this.eligibility = eligibility;
    this.filterList = filterList;
    this.homeDelivery = homeDelivery;
  }

  @NonNull
  public static PharmacyFragmentBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.ph_eligibility;
      View eligibility = rootView.findViewById(id);
      if (eligibility == null) {
        break missingId;
      }
      // The included view is passed to DisclaimerBinding.bind as soon as it is found, before the
      // filter list is looked up. Anything that call raises therefore surfaces ahead of a later
      // missing-id error.
      DisclaimerBinding binding_eligibility = DisclaimerBinding.bind(eligibility);

      id = R.id.ph_filter_list;
      RecyclerView filterList = rootView.findViewById(id);
      if (filterList == null) {
        break missingId;
      }

      id = R.id.ph_home_delivery;
      View homeDelivery = rootView.findViewById(id);
      if (homeDelivery == null) {
        break missingId;
      }
      HomeDeliveryBinding binding_homeDelivery = HomeDeliveryBinding.bind(homeDelivery);

      // The cast on the root runs only after all three parts have been found and the two nested
      // bindings built.
      return new PharmacyFragmentBinding((LinearLayout) rootView, binding_eligibility, filterList,
          binding_homeDelivery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
