/*
 * Feeds Card items to a CardStackView, inflating card_item_wallet_insurance for every position.
 * Each CardViewHolder's bindCard sizes the card, colours and formats the title, picks a layout by
 * card type and wires taps. Card taps and benefit taps go to an optional OnCardActionListener. The
 * fullscreen button opens InsuranceCardFullScreenActivity directly with the card in the
 * "wallet_edit_card" extra. The show methods and setSupportLinks match that activity's, but also
 * switch back on what showBenefitCard turns off.
 */
package com.melvilia.mybenefitswork.ui.mycard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.model.Benefit;
import com.melvilia.core.model.Card;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.ImageUtils;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.component.cardstack.CardStackAdapter;
import com.melvilia.mybenefitswork.component.cardstack.CardStackView;
import com.melvilia.mybenefitswork.component.flipview.CardFlipView;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.WebViewActivity;

/**
 * Card stack adapter for wallet cards. The view fields belong to the adapter, not the holder, and
 * are rebound to the holder's view at the start of each bindCard.
 */
public class MyWalletAdapter extends CardStackAdapter<Card> {

    /**
     * Title background colours. bindCard indexes them with position % 4, so position 6 takes
     * color_03.
     */
    public static Integer[] colorResIds = {R.color.color_01, R.color.color_02, R.color.color_03, R.color.color_04, R.color.color_05};
    /**
     * Callbacks for a tap on the card and on the benefit button; both are skipped while no
     * listener is set.
     */
    public interface OnCardActionListener {
        void onCardSelected(Card card);
        void onBenefitSelected(Benefit benefit);

    }

    @BindView(R.id.card_title_lay) LinearLayout cardTitleLayout;
    @BindView(R.id.card_title) TextView cardTitle;
    @BindView(R.id.nb_card_flipview) CardFlipView cardFlipView;

    @BindView(R.id.card_image_front) ImageView cardImageViewFront;
    @BindView(R.id.card_image_back) ImageView cardImageViewBack;
    @BindView(R.id.card_empty_front) TextView frontcard_empty;
    @BindView(R.id.card_empty_back) TextView backcard_empty;

    @BindView(R.id.benefit_card_logo) ImageView benefitsCardLogo;
    @BindView(R.id.benefit_card_logo_back) ImageView memberCardLogo;
    @BindView(R.id.benefit_cta) TextView benefitCta;
    @BindView(R.id.benefit_disclaimer) TextView memberCardBenefitSupportLink;

    @BindView(R.id.member_card_back) LinearLayout memberCardBackLayout;
    @BindView(R.id.card_image_back_lay) RelativeLayout cardImageBackLayout;
    @BindView(R.id.benefit_card_front) LinearLayout benefitCardLayout;
    @BindView(R.id.card_front_image_lay) RelativeLayout cardImageFrontLayout;
    @BindView(R.id.benefit_disclaimer_img) ImageView benefitDisclaimerImg;


    /**
     * Shared by all holders; each benefit tap replaces it before handing it on.
     */
    private Benefit selectedBenefit;
    private OnCardActionListener listener;

    /**
     * Pixel size applied by applyCardSize. Both stay 0 until their setters run, so they must be
     * set before cards are bound.
     */
    private int cardWidth;
    private int cardHeight;

    public MyWalletAdapter(Context context) {
        super(context);
    }

    @Override
    protected CardStackView.CardStackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.card_item_wallet_insurance, parent, false);
        // Binding into the adapter replaces the fields from any earlier inflate. bindCard binds
        // them again to the holder's own view before use.
        ButterKnife.bind(this, view);

        return new CardViewHolder(view);
    }

    /**
     * Only CardViewHolder instances are bound; any other holder is left untouched.
     */
    @Override
    public void onBindViewHolder(Card item, int position, CardStackView.CardStackViewHolder holder) {
        if (holder instanceof CardViewHolder) {
            ((CardViewHolder)holder).bindCard(item, position);
        }
    }

    /**
     * Every position uses the same layout.
     */
    @Override
    public int getItemLayoutId(int position) {
        return R.layout.card_item_wallet_insurance;
    }

    public void setListener(OnCardActionListener listener) {
        this.listener = listener;
    }

    public void setCardHeight(int cardHeight) {
        this.cardHeight = cardHeight;
    }

    public void setCardWidth(int cardWidth) {
        this.cardWidth = cardWidth;
    }


    /**
     * Sets the view's layout params in place to the stored size and its camera distance to ten
     * times the width, e.g. a 300-wide card gets 3000, which softens the perspective of the 3D
     * flip. The view must already have layout params, which inflation supplies.
     */
    private void applyCardSize(View v) {
        ViewGroup.LayoutParams params1 = v.getLayoutParams();
        params1.height= cardHeight;

        params1.width = cardWidth;
        v.setCameraDistance(cardWidth * 10);

    }

    /**
     * Keeps its root so bindCard can point the adapter's fields at it; the fullscreen button is
     * looked up directly because it is not an adapter field.
     */
    class CardViewHolder extends CardStackView.CardStackViewHolder {

        private ImageView fullscreenButton;
        private View rootView;
        public CardViewHolder(View view) {
            super(view);
            rootView = view;
            fullscreenButton = (ImageView)view.findViewById(R.id.card_fullscreen);
        }

        @Override
        public void setActive(boolean active) {
            // Shows the fullscreen button only while this card is active.
            fullscreenButton.setVisibility(active ? View.VISIBLE : View.GONE);
        }

        public void bindCard(final Card card, final int position) {
            // Suppose cards A and B were inflated in that order: the fields point at B, so A's
            // views are sized and filled only after this line points them back at A.
            ButterKnife.bind(MyWalletAdapter.this, rootView);
            applyCardSize(cardImageViewFront);
            applyCardSize(cardImageViewBack);
            applyCardSize(frontcard_empty);
            applyCardSize(backcard_empty);

            applyCardSize(benefitCardLayout);
            applyCardSize(memberCardBackLayout);

            // Position 0 takes color_01 and position 4 wraps back to color_01.
            cardTitleLayout.setBackgroundResource(colorResIds[position%4]);
            setTitleText(cardTitle, card.getCardName());

            // Same type mapping as the full-screen screen; other types change no visibility,
            // leaving the views as they were.
            switch (card.getCardType()) {
                case 2:
                    showPlainCard(card);
                    break;
                case 3:
                    showMemberCard(card);
                    break;
                case 4:
                    showBenefitCard(card);
                    break;
                default:
                    break;
            }
            // A tap on the card reports the selection to the listener instead of flipping it here.
            cardFlipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onCardSelected(card);
                    }
                }
            });
            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getViewContext(), InsuranceCardFullScreenActivity.class);
                    // Uses the position captured at bind time; the key matches the one
                    // InsuranceCardFullScreenActivity reads.
                    intent.putExtra("wallet_edit_card", getItem(position));
                    getViewContext().startActivity(intent);
                    MyBenefitsApplication.getInstance().trackEvent("Wallet", "View Fullscreen Membership Card", "view_fullscreen_membership_card");
                }
            });

            benefitCta.setOnClickListener(view -> onBenefitClicked(card, view));
            setSupportLinks(memberCardBenefitSupportLink, "800-555-0100", "cardportal.example");
        }
        /**
         * Builds the same Benefit as the full-screen benefit button and passes it on; it is stored
         * in selectedBenefit even when no listener is set.
         */
        private void onBenefitClicked(Card card, View view) {
            selectedBenefit = new Benefit("", card.getCardName(),"");
            selectedBenefit.setBenefitCode(card.getBenefitCode());
            if (listener != null) {
                listener.onBenefitSelected(selectedBenefit);
            }
        }
    }

    /**
     * Unlike the full-screen version the flip icon stays; flipping is turned off on the
     * CardFlipView instead.
     */
    private void showBenefitCard(Card card) {
        cardImageFrontLayout.setVisibility(View.GONE);
        benefitCardLayout.setVisibility(View.VISIBLE);
        cardFlipView.setFlipEnabled(false);
        if(card.getBackImageURL() != null && !card.getBackImageURL().isEmpty()) {
            ImageUtils.loadImage(getContext(), card.getBackImageURL(), benefitsCardLogo, R.drawable.banner_placeholder);
        }
    }

    private void showPlainCard(Card card) {

        memberCardBackLayout.setVisibility(View.GONE);
        benefitCardLayout.setVisibility(View.GONE);
        // Flipping and the front layout are switched back on, so a view last set up by
        // showBenefitCard does not keep them off.
        cardFlipView.setFlipEnabled(true);
        cardImageFrontLayout.setVisibility(View.VISIBLE);


        // Only null counts as missing here; an empty front URL still goes to loadImage.
        if(card.getFrontImageURL() != null) {
            ImageUtils.loadImage(getContext(), card.getFrontImageURL(), cardImageViewFront, R.drawable.banner_placeholder);
            cardImageViewFront.setVisibility(View.VISIBLE);
            frontcard_empty.setVisibility(View.GONE);
        } else {
            frontcard_empty.setVisibility(View.VISIBLE);
            cardImageFrontLayout.setVisibility(View.GONE);
        }
        if(card.getBackImageURL() != null && !card.getBackImageURL().isEmpty()) {
            ImageUtils.loadImage(getContext(), card.getBackImageURL(), cardImageViewBack, R.drawable.banner_placeholder);
            backcard_empty.setVisibility(View.GONE);
            cardImageBackLayout.setVisibility(View.VISIBLE);
        } else {
            backcard_empty.setVisibility(View.VISIBLE);
            cardImageBackLayout.setVisibility(View.GONE);
        }

    }

    private void showMemberCard(Card card) {
        memberCardBackLayout.setVisibility(View.VISIBLE);
        cardImageBackLayout.setVisibility(View.GONE);
        benefitCardLayout.setVisibility(View.GONE);
        cardFlipView.setFlipEnabled(true);
        cardImageFrontLayout.setVisibility(View.VISIBLE);

        if(card.getFrontImageURL() != null) {
            ImageUtils.loadImage(getContext(), card.getFrontImageURL(), cardImageViewFront, R.drawable.banner_placeholder);
            cardImageViewFront.setVisibility(View.VISIBLE);
            frontcard_empty.setVisibility(View.GONE);
        } else {
            frontcard_empty.setVisibility(View.VISIBLE);
            cardImageViewFront.setVisibility(View.GONE);
        }

        if(card.isUseDefaultBackCard()) {
            cardImageBackLayout.setVisibility(View.VISIBLE);
            memberCardBackLayout.setVisibility(View.GONE);
            ImageUtils.loadImage(getContext(), card.getBackImageURL(), cardImageViewBack, R.drawable.banner_placeholder);
        } else {
            cardImageBackLayout.setVisibility(View.GONE);
            memberCardBackLayout.setVisibility(View.VISIBLE);
            // isEmpty is called directly, so the benefit code must be non-null when the default
            // back is not used.
            if(!card.getBenefitCode().isEmpty()) {
                ImageUtils.loadImageHideOnError(getContext(), card.getBenefitCode(), benefitDisclaimerImg, R.drawable.melvilia_rx_logo);
            } else {
                benefitDisclaimerImg.setVisibility(View.GONE);
            }
            ImageUtils.loadImage(getContext(), card.getBackImageURL(), memberCardLogo, R.drawable.melvilia_rx_logo);
        }
    }

    /**
     * Capitalises the first letter of each space-separated word and adds a space after each. Empty
     * tokens from repeated spaces add nothing, so "blue  cross" becomes "Blue Cross ". A null name
     * leaves the previous title in place.
     */
    private void setTitleText(TextView titleText, String cardName) {
        if(cardName != null) {
            String[] splits = cardName.split(" ");

            StringBuilder sb = new StringBuilder();
            for(String split: splits) {
                if(!split.isEmpty()) {
                    sb.append(split.substring(0,1).toUpperCase() + split.substring(1));
                    sb.append(" ");
                } else {
                    sb.append("");
                }
            }
            titleText.setText(sb.toString());
        }

    }


    /**
     * Same text and span offsets as the full-screen setSupportLinks, but strings, colours and
     * activity starts all go through the adapter's context.
     */
    private void setSupportLinks(final TextView convertedTextView, final String phoneNumber, final String websiteText) {
        SpannableStringBuilder  spanTxt = new SpannableStringBuilder ();
        spanTxt.append(getContext().getString(R.string.benefit_card_contact1));
        spanTxt.append(" ");
        spanTxt.append(phoneNumber);
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Log.i("MemberSupport", "Clicked");
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+phoneNumber));
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setColor(getContext().getResources().getColor(R.color.medicine_btn_bg));
                ds.setUnderlineText(true);
            }
        }, spanTxt.length() - phoneNumber.length(), spanTxt.length(), 0);

        spanTxt.append(" ");
        spanTxt.append(getContext().getString(R.string.benefit_card_contact2));
        spanTxt.append(" ");
        spanTxt.append(websiteText);
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Log.i("MemberSupport", "Web Clicked");
                // Opens the terms and conditions URL from resources, not websiteText, and records
                // an analytics event.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("WebViewUrl", getContext().getString(R.string.terms_conditions_url));
                intent.putExtra("WebViewTitle", "CardPortal");
                getContext().startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(getContext()));
                MyBenefitsApplication.getInstance().trackEvent("Other Member Actions", "View T&C", "view_T&C");

            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setColor(getContext().getResources().getColor(R.color.medicine_btn_bg));
                ds.setUnderlineText(true);
            }
        }, spanTxt.length() - websiteText.length(), spanTxt.length(), 0);

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        convertedTextView.setMovementMethod(LinkMovementMethod.getInstance());
        convertedTextView.setText(spanTxt, TextView.BufferType.SPANNABLE);

    }


}
