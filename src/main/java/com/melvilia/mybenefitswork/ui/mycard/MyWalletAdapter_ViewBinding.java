/*
 * Binds the views of one wallet card item into a MyWalletAdapter. Each view is looked up by id in
 * the inflated item layout and assigned straight into the adapter's package-visible fields. This
 * includes the flip view, its front and back images, the empty-side labels, logos and layout
 * containers. The adapter can use those fields only after this constructor has run.
 */
package com.melvilia.mybenefitswork.ui.mycard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.component.flipview.CardFlipView;

public class MyWalletAdapter_ViewBinding implements Unbinder {
  /**
   * source must be the inflated item layout. Every lookup is required, so the layout has to
   * contain all sixteen ids with the matching widget types.
   */
  public MyWalletAdapter_ViewBinding(MyWalletAdapter target, View source) {
    // The quoted field description is used only in the exception message when the id is missing or
    // the view has a different type.
    target.cardFlipView = Utils.findRequiredViewAsType(source, R.id.nb_card_flipview, "field 'cardFlipView'", CardFlipView.class);
    target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class);
    target.cardImageViewFront = Utils.findRequiredViewAsType(source, R.id.card_image_front, "field 'cardImageViewFront'", ImageView.class);
    target.cardImageViewBack = Utils.findRequiredViewAsType(source, R.id.card_image_back, "field 'cardImageViewBack'", ImageView.class);
    target.frontcard_empty = Utils.findRequiredViewAsType(source, R.id.card_empty_front, "field 'frontcard_empty'", TextView.class);
    target.backcard_empty = Utils.findRequiredViewAsType(source, R.id.card_empty_back, "field 'backcard_empty'", TextView.class);
    target.benefitCta = Utils.findRequiredViewAsType(source, R.id.benefit_cta, "field 'benefitCta'", TextView.class);
    target.memberCardLogo = Utils.findRequiredViewAsType(source, R.id.benefit_card_logo_back, "field 'memberCardLogo'", ImageView.class);
    target.memberCardBenefitSupportLink = Utils.findRequiredViewAsType(source, R.id.benefit_disclaimer, "field 'memberCardBenefitSupportLink'", TextView.class);
    target.memberCardBackLayout = Utils.findRequiredViewAsType(source, R.id.member_card_back, "field 'memberCardBackLayout'", LinearLayout.class);
    target.cardImageBackLayout = Utils.findRequiredViewAsType(source, R.id.card_image_back_lay, "field 'cardImageBackLayout'", RelativeLayout.class);
    target.benefitCardLayout = Utils.findRequiredViewAsType(source, R.id.benefit_card_front, "field 'benefitCardLayout'", LinearLayout.class);
    target.benefitsCardLogo = Utils.findRequiredViewAsType(source, R.id.benefit_card_logo, "field 'benefitsCardLogo'", ImageView.class);
    target.cardImageFrontLayout = Utils.findRequiredViewAsType(source, R.id.card_front_image_lay, "field 'cardImageFrontLayout'", RelativeLayout.class);
    target.cardTitleLayout = Utils.findRequiredViewAsType(source, R.id.card_title_lay, "field 'cardTitleLayout'", LinearLayout.class);
    target.benefitDisclaimerImg = Utils.findRequiredViewAsType(source, R.id.benefit_disclaimer_img, "field 'benefitDisclaimerImg'", ImageView.class);
  }

  /**
   * Nothing is released here; the target's fields keep their views after unbind is called.
   */
  @Override
  public void unbind() {
  }
}
