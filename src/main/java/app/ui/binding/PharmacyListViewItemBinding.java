/*
 * Binds a LinearLayout list row holding nine text views and one nested LinearLayout, all exposed
 * as final fields. inflate builds the row from its layout resource without attaching it,
 * optionally adds it to the parent, and then calls bind. bind looks up the ten ids in a fixed
 * order, from address through phone, and throws naming the first one it fails to find. A row is
 * therefore never returned with a null child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvilia.mybenefitswork.R;

public final class PharmacyListViewItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView distance;

  @NonNull
  public final LinearLayout genericLayout;

  @NonNull
  public final TextView viewCardButton;

  @NonNull
  public final TextView brandName;

  @NonNull
  public final TextView brandPrice;

  @NonNull
  public final TextView genericName;

  @NonNull
  public final TextView genericPrice;

  @NonNull
  public final TextView pharmacyName;

  @NonNull
  public final TextView phone;

  /**
   * Reached only from bind, after every argument has been checked non-null. Most parameters share
   * the TextView type, so two swapped arguments would still compile but would put views under the
   * wrong fields.
   */
  private PharmacyListViewItemBinding(@NonNull LinearLayout rootView, @NonNull TextView address,
      @NonNull TextView distance, @NonNull LinearLayout genericLayout,
      @NonNull TextView viewCardButton, @NonNull TextView brandName, @NonNull TextView brandPrice,
      @NonNull TextView genericName, @NonNull TextView genericPrice,
      @NonNull TextView pharmacyName, @NonNull TextView phone) {
    this.rootView = rootView;
    this.address = address;
    this.distance = distance;
    this.genericLayout = genericLayout;
    this.viewCardButton = viewCardButton;
    this.brandName = brandName;
    this.brandPrice = brandPrice;
    this.genericName = genericName;
    this.genericPrice = genericPrice;
    this.pharmacyName = pharmacyName;
    this.phone = phone;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PharmacyListViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here while still supplying the parent gives the root the parent's layout
    // params without adding it. addView then attaches it only on request, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.pharmacy_list_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PharmacyListViewItemBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // The ten lookups run in the order written. For a row missing both phone and distance, the
    // error names distance because distance is tried earlier.
    missingId: {
      id = R.id.address;
      TextView address = rootView.findViewById(id);
      if (address == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = rootView.findViewById(id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.ph_generic_lay;
      // findViewById returns its generic type cast to LinearLayout. A view of another type under
      // this id throws ClassCastException here rather than the missing-view error.
      LinearLayout genericLayout = rootView.findViewById(id);
      if (genericLayout == null) {
        break missingId;
      }

      id = R.id.ph_view_card_btn;
      TextView viewCardButton = rootView.findViewById(id);
      if (viewCardButton == null) {
        break missingId;
      }

      id = R.id.pharmacy_brand_name;
      TextView brandName = rootView.findViewById(id);
      if (brandName == null) {
        break missingId;
      }

      id = R.id.pharmacy_brand_price;
      TextView brandPrice = rootView.findViewById(id);
      if (brandPrice == null) {
        break missingId;
      }

      id = R.id.pharmacy_generic_name;
      TextView genericName = rootView.findViewById(id);
      if (genericName == null) {
        break missingId;
      }

      id = R.id.pharmacy_generic_price;
      TextView genericPrice = rootView.findViewById(id);
      if (genericPrice == null) {
        break missingId;
      }

      id = R.id.pharmacy_name;
      TextView pharmacyName = rootView.findViewById(id);
      if (pharmacyName == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      // The root cast to LinearLayout happens last, so a wrongly typed root is reported only after
      // all ten children exist.
      return new PharmacyListViewItemBinding((LinearLayout) rootView, address, distance,
          genericLayout, viewCardButton, brandName, brandPrice, genericName, genericPrice,
          pharmacyName, phone);
    }
    // The message joins the fixed prefix with the package:type/entry name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
