/*
 * Wraps a LinearLayout list row that holds a selection image and a value text. inflate creates the
 * row from its layout and delegates to bind. bind finds both views by id and throws, naming the
 * first absent id, if either is missing. The binding keeps the root for getRoot and exposes the
 * two children as final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvilia.mybenefitswork.R;

public final class PharmacyFilterListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView selectedImage;

  @NonNull
  public final TextView valueText;

  private PharmacyFilterListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView selectedImage, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.selectedImage = selectedImage;
    this.valueText = valueText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PharmacyFilterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the layout params here. The row joins the parent solely
    // through the addView below when attachToParent is true.
    View root = inflater.inflate(R.layout.pharmacy_filter_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PharmacyFilterListItemBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.ph_filter_img_selected;
      ImageView selectedImage = rootView.findViewById(id);
      if (selectedImage == null) {
        break missingId;
      }

      id = R.id.ph_filter_value;
      TextView valueText = rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      return new PharmacyFilterListItemBinding((LinearLayout) rootView, selectedImage, valueText);
    }
    // If both children are absent, id still holds ph_filter_img_selected, so only that name
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
