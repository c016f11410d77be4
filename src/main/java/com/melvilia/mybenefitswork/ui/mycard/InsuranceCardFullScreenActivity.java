/*
 * Shows one wallet card full screen in immersive mode, taking the Card from the launching intent's
 * "wallet_edit_card" extra, which MyWalletAdapter's fullscreen button fills. onCreate reads the
 * card and creates a WalletPresenter with this activity as its view. bindCardViews then picks a
 * layout by card type and wires the flip, close and benefit taps. A benefit tap stores
 * selectedBenefit and asks the presenter for details, and showSubBenefits later reads that field
 * to open the next screen. Closing, or going back with a card loaded, goes through returnToHome,
 * which relaunches HomeActivity and finishes this one.
 */
package com.melvilia.mybenefitswork.ui.mycard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.model.Benefit;
import com.melvilia.core.model.Card;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.ImageUtils;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.component.flipview.CardFlipView;
import com.melvilia.mybenefitswork.ui.home.HomeActivity;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.BenefitsDescriptionActivity;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.WebViewActivity;
import com.melvilia.mybenefitswork.ui.mybenefits.benefits.subcategory.BenefitSubCategoryActivity;

import java.util.ArrayList;
import java.util.List;

public class InsuranceCardFullScreenActivity extends BaseActivity implements MyWalletView {
    private WalletPresenter presenter;
    /**
     * The card on screen; null when the intent lacks the extra, in which case bindCardViews binds
     * nothing and the back key gets only default handling.
     */
    private Card walletCard;
    /**
     * Set by onBenefitCtaClicked and read by showSubBenefits; null until the benefit button is
     * first tapped.
     */
    private Benefit selectedBenefit;

    @BindView(R.id.nb_card_flipview)
    CardFlipView cardContainer;
    @BindView(R.id.ic_close)
    ImageView closeBtn;
    @BindView(R.id.flip_card)
    ImageView flipCard;

    @BindView(R.id.card_image_front)
    ImageView cardImageViewFront;
    @BindView(R.id.card_image_back)
    ImageView cardImageViewBack;
    @BindView(R.id.card_empty_front)
    TextView frontcard_empty;
    @BindView(R.id.card_empty_back)
    TextView backcard_empty;
    @BindView(R.id.benefit_cta)
    TextView benefitCta;


    @BindView(R.id.benefit_card_logo_back)
    ImageView memberCardLogo;
    @BindView(R.id.benefit_disclaimer)
    TextView memberCardBenefitSupportLink;

    @BindView(R.id.member_card_back) LinearLayout memberCardBackLayout;
    @BindView(R.id.card_image_back_lay) RelativeLayout cardImageBackLayout;
    @BindView(R.id.benefit_card_front) LinearLayout benefitCardLayout;
    @BindView(R.id.benefit_card_logo) ImageView benefitsCardLogo;
    @BindView(R.id.card_front_image_lay) RelativeLayout cardImageFrontLayout;
    @BindView(R.id.benefit_disclaimer_img) ImageView benefitDisclaimerImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status and navigation bars. The LAYOUT flags let the content sit where the
        // bars were, so it does not shift when a swipe from an edge brings them back.
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);

        setContentView(R.layout.activity_insurance_card_full_screen);
        // Must follow setContentView, since the bindings look up views in the content just set.
        ButterKnife.bind(this);

        // The card is read only when the key is present; otherwise walletCard stays null.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("wallet_edit_card")) {
            walletCard = (Card) getIntent().getSerializableExtra("wallet_edit_card");
        }
        presenter = new WalletPresenter(this);
        bindCardViews();
    }

    /**
     * The list, error and delete callbacks of MyWalletView do nothing on this screen.
     */
    @Override
    public void showCards(List<Card> cards) {

    }

    @Override
    public void showError(String e) {

    }

    @Override
    public void onCardDeleted(String cardId) {

    }

    /**
     * Card type 2 shows front and back images, and 3 shows a front image with either an image back
     * or the member back layout. Type 4 shows a single benefit layout with flipping off, and any
     * other type leaves the layout as inflated. Without a card, no listener is set at all.
     */
    private void bindCardViews() {

        if(walletCard == null) {
            return;
        }

        switch (walletCard.getCardType()) {
            case 2:
                showPlainCard(walletCard);
                break;
            case 3:
                showMemberCard(walletCard);
                break;
            case 4:
                showBenefitCard(walletCard);
                break;
            default:
                break;
        }

        flipCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCardFlip();
            }
        });

        cardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCardFlip();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToHome();
            }
        });

        benefitCta.setOnClickListener(view -> onBenefitCtaClicked(view));
        setSupportLinks(memberCardBenefitSupportLink, "800-555-0100", "cardportal.example");
    }

    /**
     * Builds a Benefit named after the card with empty first and last arguments, copies the card's
     * benefit code, and asks the presenter to load details with the stored bearer token.
     * showSubBenefits reads selectedBenefit, so it is set before the load starts.
     */
    private void onBenefitCtaClicked(View view) {
        selectedBenefit = new Benefit("", walletCard.getCardName(),"");
        selectedBenefit.setBenefitCode(walletCard.getBenefitCode());
        presenter.loadBenefitDetails(getPreferenceStore().getBearerToken(), selectedBenefit.getBenefitCode());
    }
    /**
     * Builds contact1, space, phone, space, contact2, space, website, and makes the phone and
     * website parts tappable. Each span is set right after its part is appended, so length() minus
     * the part's length is its start. For example, a 20-character contact1 and a 12-character
     * number give a phone span from 21 to 33.
     */
    private void setSupportLinks(final TextView convertedTextView, final String phoneNumber, final String websiteText) {
        SpannableStringBuilder  spanTxt = new SpannableStringBuilder ();
        spanTxt.append(getString(R.string.benefit_card_contact1));
        spanTxt.append(" ");
        spanTxt.append(phoneNumber);
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Log.i("MemberSupport", "Clicked");
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+phoneNumber));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setColor(getResources().getColor(R.color.medicine_btn_bg));
                ds.setUnderlineText(true);
            }
        }, spanTxt.length() - phoneNumber.length(), spanTxt.length(), 0);

        spanTxt.append(" ");
        spanTxt.append(getString(R.string.benefit_card_contact2));
        spanTxt.append(" ");
        spanTxt.append(websiteText);
        // The website part opens the terms and conditions URL from resources in WebViewActivity
        // under a fixed title, not websiteText, and records an analytics event.
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Log.i("MemberSupport", "Web Clicked");

                Intent intent = new Intent(getActivityContext(), WebViewActivity.class);
                intent.putExtra("WebViewUrl", getString(R.string.terms_conditions_url));
                intent.putExtra("WebViewTitle", "CardPortal");
                startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(getActivityContext()));
                MyBenefitsApplication.getInstance().trackEvent("Other Member Actions", "View T&C", "view_T&C");

            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setColor(getResources().getColor(R.color.medicine_btn_bg));
                ds.setUnderlineText(true);
            }
        }, spanTxt.length() - websiteText.length(), spanTxt.length(), 0);

        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the spans
        // do not respond.
        convertedTextView.setMovementMethod(LinkMovementMethod.getInstance());
        convertedTextView.setText(spanTxt, TextView.BufferType.SPANNABLE);

    }

    private void toggleCardFlip() {
        cardContainer.flip();
    }

    /**
     * Relaunches HomeActivity, asking it to show the card with this benefit code, then sets the
     * return flag in preferences and finishes. walletCard is read without a null check, and both
     * callers reach this only with a card loaded.
     */
    private void returnToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("ShowCard", true);
        intent.putExtra("BenefitCode", walletCard.getBenefitCode());
        startActivity(intent);
        getPreferenceStore().setReturnFromFullScreen(true);
        finish();
    }

    /**
     * Only the benefit layout shows: the flip icon and front layout are hidden and flipping is
     * off. The logo loads only from a non-null, non-empty back image URL.
     */
    private void showBenefitCard(Card card) {

        flipCard.setVisibility(View.GONE);
        cardImageFrontLayout.setVisibility(View.GONE);
        benefitCardLayout.setVisibility(View.VISIBLE);
        cardContainer.setFlipEnabled(false);
        if(card.getBackImageURL() != null && !card.getBackImageURL().isEmpty()) {
            ImageUtils.loadImage(this, card.getBackImageURL(), benefitsCardLogo, R.drawable.banner_placeholder);
        }
    }

    /**
     * A null front URL shows the empty-front text and hides the front layout, while an empty but
     * non-null URL still goes to loadImage. The back needs a non-null, non-empty URL; otherwise
     * the empty-back text replaces the back layout.
     */
    private void showPlainCard(Card card) {

        memberCardBackLayout.setVisibility(View.GONE);
        benefitCardLayout.setVisibility(View.GONE);

        if(card.getFrontImageURL() != null) {
            ImageUtils.loadImage(this, card.getFrontImageURL(), cardImageViewFront, R.drawable.banner_placeholder);
            frontcard_empty.setVisibility(View.GONE);
        } else {
            frontcard_empty.setVisibility(View.VISIBLE);
            cardImageFrontLayout.setVisibility(View.GONE);
        }
        if(card.getBackImageURL() != null && !card.getBackImageURL().isEmpty()) {
            ImageUtils.loadImage(this, card.getBackImageURL(), cardImageViewBack, R.drawable.banner_placeholder);
            backcard_empty.setVisibility(View.GONE);
            cardImageBackLayout.setVisibility(View.VISIBLE);
        } else {
            backcard_empty.setVisibility(View.VISIBLE);
            cardImageBackLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The front follows showPlainCard's null rule but hides the image view rather than its layout.
     * The back is either the card's back image, when isUseDefaultBackCard holds, or the member
     * back layout with its logo from the back image URL.
     */
    private void showMemberCard(Card card) {
        memberCardBackLayout.setVisibility(View.VISIBLE);
        cardImageBackLayout.setVisibility(View.GONE);
        benefitCardLayout.setVisibility(View.GONE);
        if(card.getFrontImageURL() != null) {
            ImageUtils.loadImage(this, card.getFrontImageURL(), cardImageViewFront, R.drawable.banner_placeholder);
            frontcard_empty.setVisibility(View.GONE);
        } else {
            frontcard_empty.setVisibility(View.VISIBLE);
            cardImageViewFront.setVisibility(View.GONE);
        }

        if(card.isUseDefaultBackCard()) {
            cardImageBackLayout.setVisibility(View.VISIBLE);
            memberCardBackLayout.setVisibility(View.GONE);
            ImageUtils.loadImage(this, card.getBackImageURL(), cardImageViewBack, R.drawable.banner_placeholder);
        } else {
            cardImageBackLayout.setVisibility(View.GONE);
            memberCardBackLayout.setVisibility(View.VISIBLE);
            // isEmpty is called on the benefit code directly, so the code must be non-null here;
            // an empty code hides the disclaimer image.
            if(!card.getBenefitCode().isEmpty()) {
                ImageUtils.loadImageHideOnError(this, card.getBenefitCode(), benefitDisclaimerImg, R.drawable.melvilia_rx_logo);
            } else {
                benefitDisclaimerImg.setVisibility(View.GONE);
            }

            ImageUtils.loadImage(this, card.getBackImageURL(), memberCardLogo, R.drawable.melvilia_rx_logo);
        }
    }



    /**
     * A non-empty list is attached to selectedBenefit and opens BenefitSubCategoryActivity; an
     * empty one opens BenefitsDescriptionActivity. Either way the benefit travels in
     * "BenefitsItem" and an event named after it is tracked, e.g. a card named Dental yields
     * "Benefit_Open_Dental".
     */
    @Override
    public void showSubBenefits(ArrayList<Benefit> subBenefits) {
        Intent intent = null;
        if(!subBenefits.isEmpty()) {
            selectedBenefit.setSubBenefits(subBenefits);
            intent = new Intent(this, BenefitSubCategoryActivity.class);
        } else {
            intent = new Intent(this, BenefitsDescriptionActivity.class);
        }
        intent.putExtra("BenefitsItem", selectedBenefit);
        startActivity(intent, ActivityTransitions.makeFadeAnimationBundle(this));
        MyBenefitsApplication.getInstance().trackEvent("My Benefits", String.format("Benefit_Open_%s", selectedBenefit.getName()), "benefit_open");
    }

    /**
     * With a card loaded, home is relaunched before the default back handling runs; without one,
     * only the default runs.
     */
    @Override
    public void onBackPressed() {
        if(walletCard != null) {
            returnToHome();
        }
        super.onBackPressed();
    }
}
