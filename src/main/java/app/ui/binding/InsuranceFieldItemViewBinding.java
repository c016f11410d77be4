/*
 * Inflates or wraps a LinearLayout row that holds an edit image, an editable field, a title text
 * and a value text, and exposes those four views as final fields. inflate builds the row from its
 * layout resource and hands it to bind. bind checks the four ids in order and throws, naming the
 * first id that is absent. getRoot returns the row itself so a caller can place it or hand it on.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvilia.mybenefitswork.R;

public final class InsuranceFieldItemViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView editImage;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  private InsuranceFieldItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView editImage, @NonNull EditText editText, @NonNull TextView titleText,
      @NonNull TextView valueText) {
    this.rootView = rootView;
    this.editImage = editImage;
    this.editText = editText;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InsuranceFieldItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets a non-null parent supply the root's layout
    // params. Attachment, when requested, is done by addView afterwards, so passing true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.my_insurance_field_itemview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InsuranceFieldItemViewBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // Lookups run in the order edit image, edit text, title, value. This order decides which id is
    // reported when several are missing: the first absent one.
    missingId: {
      id = R.id.insurance_field_edit_img;
      ImageView editImage = rootView.findViewById(id);
      if (editImage == null) {
        break missingId;
      }

      id = R.id.insurance_field_editTxt;
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.insurance_field_title_txt;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.insurance_field_value_txt;
      TextView valueText = rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other type fails on this cast, and only after all
      // four children were found.
      return new InsuranceFieldItemViewBinding((LinearLayout) rootView, editImage, editText,
          titleText, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
