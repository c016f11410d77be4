/*
 * Holds the two child views of a LinearLayout list screen: a text view and a RecyclerView. bind
 * finds them by id in that order and throws with the resource name of the first one missing. The
 * root is cast to LinearLayout only when both children are present.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.mybenefitswork.R;

public final class PharmacyListFragmentBinding {
  @NonNull
  public final TextView noPharmacyText;

  @NonNull
  public final RecyclerView pharmacyList;

  private PharmacyListFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noPharmacyText, @NonNull RecyclerView pharmacyList) {
    this.noPharmacyText = noPharmacyText;
    this.pharmacyList = pharmacyList;
  }

  @NonNull
  public static PharmacyListFragmentBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.ph_no_pharmacy_exits;
      TextView noPharmacyText = rootView.findViewById(id);
      if (noPharmacyText == null) {
        break missingId;
      }

      id = R.id.ph_pharmacy_list;
      RecyclerView pharmacyList = rootView.findViewById(id);
      if (pharmacyList == null) {
        break missingId;
      }

      return new PharmacyListFragmentBinding((LinearLayout) rootView, noPharmacyText, pharmacyList);
    }
    // The name is resolved through the root's own Resources, so the id must be one those resources
    // know. Otherwise getResourceName throws before the NullPointerException is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
