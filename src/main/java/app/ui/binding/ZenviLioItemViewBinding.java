/*
 * Binds a LinearLayout list row with fourteen required children: twelve text views and two
 * LinearLayout containers. inflate builds the row from its layout resource, attaches it to the
 * parent only on request, and then calls bind. bind walks the fourteen ids in a fixed order,
 * created date first and zip code last, and throws with the resource name of the first one not
 * found, so a returned binding has every field set. getRoot gives back the row itself.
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

public final class ZenviLioItemViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView createdDate;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final TextView drugName;

  @NonNull
  public final TextView liquidNoOfDay;

  @NonNull
  public final TextView liquidNoOfPackage;

  @NonNull
  public final TextView liquidPackageSize;

  @NonNull
  public final LinearLayout liquidLayout;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView radius;

  @NonNull
  public final TextView searchNow;

  @NonNull
  public final TextView tabNoOfDay;

  @NonNull
  public final TextView tabTimePerDay;

  @NonNull
  public final LinearLayout tabletLayout;

  @NonNull
  public final TextView zipCode;

  /**
   * Parameters arrive in the same order in which bind looks the views up. Twelve of them are
   * TextViews, so swapping two would still compile but would bind the wrong views to the fields.
   */
  private ZenviLioItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView createdDate, @NonNull TextView deleteButton, @NonNull TextView drugName,
      @NonNull TextView liquidNoOfDay, @NonNull TextView liquidNoOfPackage,
      @NonNull TextView liquidPackageSize, @NonNull LinearLayout liquidLayout,
      @NonNull TextView nickname, @NonNull TextView radius, @NonNull TextView searchNow,
      @NonNull TextView tabNoOfDay, @NonNull TextView tabTimePerDay,
      @NonNull LinearLayout tabletLayout, @NonNull TextView zipCode) {
    this.rootView = rootView;
    this.createdDate = createdDate;
    this.deleteButton = deleteButton;
    this.drugName = drugName;
    this.liquidNoOfDay = liquidNoOfDay;
    this.liquidNoOfPackage = liquidNoOfPackage;
    this.liquidPackageSize = liquidPackageSize;
    this.liquidLayout = liquidLayout;
    this.nickname = nickname;
    this.radius = radius;
    this.searchNow = searchNow;
    this.tabNoOfDay = tabNoOfDay;
    this.tabTimePerDay = tabTimePerDay;
    this.tabletLayout = tabletLayout;
    this.zipCode = zipCode;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZenviLioItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the row itself. A caller asking for attachToParent true must supply
    // a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.medicine_cabinet_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZenviLioItemViewBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // Each failed lookup leaves its own id in id. For example, a row missing both med_liquid_lay
    // and med_zip_code reports med_liquid_lay, which is tried seventh, ahead of med_zip_code,
    // which is tried fourteenth.
    missingId: {
      id = R.id.med_created_date;
      TextView createdDate = rootView.findViewById(id);
      if (createdDate == null) {
        break missingId;
      }

      id = R.id.med_delete;
      TextView deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.med_drug_name;
      TextView drugName = rootView.findViewById(id);
      if (drugName == null) {
        break missingId;
      }

      id = R.id.med_liq_no_of_day;
      TextView liquidNoOfDay = rootView.findViewById(id);
      if (liquidNoOfDay == null) {
        break missingId;
      }

      id = R.id.med_liq_no_of_package;
      TextView liquidNoOfPackage = rootView.findViewById(id);
      if (liquidNoOfPackage == null) {
        break missingId;
      }

      id = R.id.med_liq_package_size;
      TextView liquidPackageSize = rootView.findViewById(id);
      if (liquidPackageSize == null) {
        break missingId;
      }

      id = R.id.med_liquid_lay;
      // This lookup and the one for med_tablet_lay are typed as LinearLayout. A view of another
      // type under either id throws ClassCastException at the assignment instead of the
      // missing-view error.
      LinearLayout liquidLayout = rootView.findViewById(id);
      if (liquidLayout == null) {
        break missingId;
      }

      id = R.id.med_nickname;
      TextView nickname = rootView.findViewById(id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.med_radius;
      TextView radius = rootView.findViewById(id);
      if (radius == null) {
        break missingId;
      }

      id = R.id.med_search_now;
      TextView searchNow = rootView.findViewById(id);
      if (searchNow == null) {
        break missingId;
      }

      id = R.id.med_tab_no_of_day;
      TextView tabNoOfDay = rootView.findViewById(id);
      if (tabNoOfDay == null) {
        break missingId;
      }

      id = R.id.med_tab_time_per_day;
      TextView tabTimePerDay = rootView.findViewById(id);
      if (tabTimePerDay == null) {
        break missingId;
      }

      id = R.id.med_tablet_lay;
      LinearLayout tabletLayout = rootView.findViewById(id);
      if (tabletLayout == null) {
        break missingId;
      }

      id = R.id.med_zip_code;
      TextView zipCode = rootView.findViewById(id);
      if (zipCode == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups pass. The root is then cast to LinearLayout, which
      // throws ClassCastException for any other root type.
      return new ZenviLioItemViewBinding((LinearLayout) rootView, createdDate, deleteButton,
          drugName, liquidNoOfDay, liquidNoOfPackage, liquidPackageSize, liquidLayout, nickname,
          radius, searchNow, tabNoOfDay, tabTimePerDay, tabletLayout, zipCode);
    }
    // The reported name comes from the root's Resources. An id those resources cannot resolve
    // makes getResourceName throw before the NullPointerException is created.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
