/*
 * Holds typed references to the views of a card layout whose root is a LinearLayout. bind looks up
 * each required view by id in a fixed order and stops at the first missing one, throwing a
 * NullPointerException that names that view's resource. When all are found, it passes them to the
 * private constructor, which keeps only the eight text views exposed as public final fields. The
 * customer-service text and the logo image are checked for presence but not stored.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvilia.mybenefitswork.R;

public final class CardBinding {
  @NonNull
  public final TextView bin;

  @NonNull
  public final TextView drugName;

  @NonNull
  public final TextView drugPrice;

  @NonNull
  public final TextView groupId;

  @NonNull
  public final TextView helpDesk;

  @NonNull
  public final TextView memberId;

  @NonNull
  public final TextView pcn;

  @NonNull
  public final TextView rxGroupIdTitle;

  /**
   * Receives every looked-up view, including the root, customer-service text and logo, yet assigns
   * only the eight public fields.
   */
  private CardBinding(@NonNull LinearLayout rootView, @NonNull TextView bin,
      @NonNull TextView customerService, @NonNull TextView drugName, @NonNull TextView drugPrice,
      @NonNull TextView groupId, @NonNull TextView helpDesk, @NonNull TextView memberId,
      @NonNull TextView pcn, @NonNull ImageView melviliaLogo, @NonNull TextView rxGroupIdTitle) {
    this.bin = bin;
    this.drugName = drugName;
    this.drugPrice = drugPrice;
    this.groupId = groupId;
    this.helpDesk = helpDesk;
    this.memberId = memberId;
    this.pcn = pcn;
    this.rxGroupIdTitle = rxGroupIdTitle;
  }

  

  /**
   * The labeled block acts as an early exit: each failed lookup breaks out with id still holding
   * the missing view's id, so the code after the block can report it. Example: if card_pcn is
   * absent, the first seven lookups succeed, id equals R.id.card_pcn, and the message names that
   * resource.
   */
  public static CardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_bin;
      TextView bin = rootView.findViewById(id);
      if (bin == null) {
        break missingId;
      }

      id = R.id.card_customer_service;
      TextView customerService = rootView.findViewById(id);
      if (customerService == null) {
        break missingId;
      }

      id = R.id.card_drug_name;
      TextView drugName = rootView.findViewById(id);
      if (drugName == null) {
        break missingId;
      }

      id = R.id.card_drug_price;
      TextView drugPrice = rootView.findViewById(id);
      if (drugPrice == null) {
        break missingId;
      }

      id = R.id.card_group_id;
      TextView groupId = rootView.findViewById(id);
      if (groupId == null) {
        break missingId;
      }

      id = R.id.card_help_desk;
      TextView helpDesk = rootView.findViewById(id);
      if (helpDesk == null) {
        break missingId;
      }

      id = R.id.card_member_id;
      TextView memberId = rootView.findViewById(id);
      if (memberId == null) {
        break missingId;
      }

      id = R.id.card_pcn;
      TextView pcn = rootView.findViewById(id);
      if (pcn == null) {
        break missingId;
      }

      id = R.id.melvilia_logo;
      ImageView melviliaLogo = rootView.findViewById(id);
      if (melviliaLogo == null) {
        break missingId;
      }

      id = R.id.rx_groupid_title;
      TextView rxGroupIdTitle = rootView.findViewById(id);
      if (rxGroupIdTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other type throws ClassCastException here, after all
      // lookups have succeeded.
      return new CardBinding((LinearLayout) rootView, bin, customerService, drugName, drugPrice,
          groupId, helpDesk, memberId, pcn, melviliaLogo, rxGroupIdTitle);
    }
    // getResourceName gives the full package:type/entry form of the id and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
