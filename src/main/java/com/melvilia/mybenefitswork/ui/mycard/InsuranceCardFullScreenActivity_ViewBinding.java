/*
 * Assigns each view field of InsuranceCardFullScreenActivity from a root view, using the same ids
 * as the activity's @BindView annotations; ButterKnife.bind(activity) builds this class with the
 * activity and its window's decor view.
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

public class InsuranceCardFullScreenActivity_ViewBinding implements Unbinder {

	/**
	 * Sixteen fields are filled in turn. Each lookup fails when no view with that id exists or it
	 * has another type, so the layout must hold every id. The quoted field name is only used to
	 * describe such a failure.
	 */
	public InsuranceCardFullScreenActivity_ViewBinding(InsuranceCardFullScreenActivity insuranceCardFullScreenActivity, View view) {
		// cardContainer is the CardFlipView that both the flip icon and a tap on the card itself
		// flip.
		insuranceCardFullScreenActivity.cardContainer = Utils.findRequiredViewAsType(view, R.id.nb_card_flipview, "field 'cardContainer'", CardFlipView.class);
		insuranceCardFullScreenActivity.closeBtn = Utils.findRequiredViewAsType(view, R.id.ic_close, "field 'closeBtn'", ImageView.class);
		insuranceCardFullScreenActivity.flipCard = Utils.findRequiredViewAsType(view, R.id.flip_card, "field 'flipCard'", ImageView.class);
		insuranceCardFullScreenActivity.cardImageViewFront = Utils.findRequiredViewAsType(view, R.id.card_image_front, "field 'cardImageViewFront'", ImageView.class);
		insuranceCardFullScreenActivity.cardImageViewBack = Utils.findRequiredViewAsType(view, R.id.card_image_back, "field 'cardImageViewBack'", ImageView.class);
		insuranceCardFullScreenActivity.frontcard_empty = Utils.findRequiredViewAsType(view, R.id.card_empty_front, "field 'frontcard_empty'", TextView.class);
		insuranceCardFullScreenActivity.backcard_empty = Utils.findRequiredViewAsType(view, R.id.card_empty_back, "field 'backcard_empty'", TextView.class);
		insuranceCardFullScreenActivity.benefitCta = Utils.findRequiredViewAsType(view, R.id.benefit_cta, "field 'benefitCta'", TextView.class);
		insuranceCardFullScreenActivity.memberCardLogo = Utils.findRequiredViewAsType(view, R.id.benefit_card_logo_back, "field 'memberCardLogo'", ImageView.class);
		// This TextView later receives the spannable support text with its phone and website
		// links.
		insuranceCardFullScreenActivity.memberCardBenefitSupportLink = Utils.findRequiredViewAsType(view, R.id.benefit_disclaimer, "field 'memberCardBenefitSupportLink'", TextView.class);
		insuranceCardFullScreenActivity.memberCardBackLayout = Utils.findRequiredViewAsType(view, R.id.member_card_back, "field 'memberCardBackLayout'", LinearLayout.class);
		insuranceCardFullScreenActivity.cardImageBackLayout = Utils.findRequiredViewAsType(view, R.id.card_image_back_lay, "field 'cardImageBackLayout'", RelativeLayout.class);
		insuranceCardFullScreenActivity.benefitCardLayout = Utils.findRequiredViewAsType(view, R.id.benefit_card_front, "field 'benefitCardLayout'", LinearLayout.class);
		insuranceCardFullScreenActivity.benefitsCardLogo = Utils.findRequiredViewAsType(view, R.id.benefit_card_logo, "field 'benefitsCardLogo'", ImageView.class);
		insuranceCardFullScreenActivity.cardImageFrontLayout = Utils.findRequiredViewAsType(view, R.id.card_front_image_lay, "field 'cardImageFrontLayout'", RelativeLayout.class);
		// benefitDisclaimerImg is loaded from the benefit code or hidden by showMemberCard.
		insuranceCardFullScreenActivity.benefitDisclaimerImg = Utils.findRequiredViewAsType(view, R.id.benefit_disclaimer_img, "field 'benefitDisclaimerImg'", ImageView.class);
	}

    /**
     * Clears nothing, so the activity keeps these references after unbind.
     */
    @Override
    public void unbind() {
    }
}
