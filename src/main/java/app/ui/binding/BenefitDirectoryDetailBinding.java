/*
 * Looks up the seven required child views of a ScrollView-rooted layout by id and keeps them in
 * public final fields for callers to use directly. Callers pass an already inflated view to bind.
 * bind checks each id in a fixed order, stops at the first one it cannot find, and throws with
 * that id's resource name. Success also needs the root itself to be a ScrollView, because the
 * constructor call casts it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.mybenefitswork.R;

public final class BenefitDirectoryDetailBinding {
  @NonNull
  public final LinearLayout benefitDirHeader;

  @NonNull
  public final LinearLayout detailLayout;

  @NonNull
  public final TextView viewSummaryButton;

  @NonNull
  public final Spinner planDocumentSpinner;

  @NonNull
  public final Spinner changePlanSpinner;

  @NonNull
  public final RecyclerView insuranceCardList;

  @NonNull
  public final TextView carrierHeader;

  private BenefitDirectoryDetailBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout benefitDirHeader, @NonNull LinearLayout detailLayout,
      @NonNull TextView viewSummaryButton, @NonNull Spinner planDocumentSpinner,
      @NonNull Spinner changePlanSpinner, @NonNull RecyclerView insuranceCardList,
      @NonNull TextView carrierHeader) {
    this.benefitDirHeader = benefitDirHeader;
    this.detailLayout = detailLayout;
    this.viewSummaryButton = viewSummaryButton;
    this.planDocumentSpinner = planDocumentSpinner;
    this.changePlanSpinner = changePlanSpinner;
    this.insuranceCardList = insuranceCardList;
    this.carrierHeader = carrierHeader;
  }

  @NonNull
  public static BenefitDirectoryDetailBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // id always holds the most recently tried id. When the block is left by break, the message
    // therefore names the first view, in lookup order, that findViewById did not find. For
    // example, if the header exists but the detail layout does not, the report names
    // benefit_directory_detail_lay.
    missingId: {
      id = R.id.benefit_dir_header;
      LinearLayout benefitDirHeader = rootView.findViewById(id);
      if (benefitDirHeader == null) {
        break missingId;
      }

      id = R.id.benefit_directory_detail_lay;
      LinearLayout detailLayout = rootView.findViewById(id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.btn_benefit_dir_viewsummary;
      TextView viewSummaryButton = rootView.findViewById(id);
      if (viewSummaryButton == null) {
        break missingId;
      }

      id = R.id.btn_benefit_plan_document;
      Spinner planDocumentSpinner = rootView.findViewById(id);
      if (planDocumentSpinner == null) {
        break missingId;
      }

      id = R.id.btn_change_benefit_plan;
      Spinner changePlanSpinner = rootView.findViewById(id);
      if (changePlanSpinner == null) {
        break missingId;
      }

      id = R.id.insurance_card_details;
      RecyclerView insuranceCardList = rootView.findViewById(id);
      if (insuranceCardList == null) {
        break missingId;
      }

      id = R.id.text_carrier_header;
      TextView carrierHeader = rootView.findViewById(id);
      if (carrierHeader == null) {
        break missingId;
      }

      // This line is reached only when all seven lookups succeed. If the root is some other view
      // type, the cast throws ClassCastException instead of the missing-view error.
      return new BenefitDirectoryDetailBinding((ScrollView) rootView, benefitDirHeader,
          detailLayout, viewSummaryButton, planDocumentSpinner, changePlanSpinner, insuranceCardList,
          carrierHeader);
    }
    // getResourceName turns the numeric id into its package:type/entry form, such as a name ending
    // in id/text_carrier_header. It throws Resources.NotFoundException if the id maps to no
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
