/*
 * Binds the saving card screen's views to typed fields. inflate builds the view tree from its
 * layout resource, optionally attaches it, and calls bind, which resolves sixteen required views
 * in a fixed order under a LinearLayout root. One of them is an included card section wrapped in
 * its own nested binding; the others are kept as the TextView, LinearLayout or NestedScrollView
 * types the lookups cast them to. The first lookup returning null ends the sequence, and a
 * NullPointerException naming that resource is thrown, so a partially bound object is never
 * returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.melvilia.mybenefitswork.R;

public final class RxSavingCardBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView cardMail;

    @NonNull
    public final TextView cardPrint;

    @NonNull
    public final TextView cardText;

    @NonNull
    public final TextView pharmacyAddress;

    /**
     * The NestedScrollView found at R.id.pharmacy_card_scroll_lay.
     */
    @NonNull
    public final NestedScrollView pharmacyCardScroll;

    @NonNull
    public final TextView pharmacyGetDirection;

    @NonNull
    public final TextView pharmacyName;

    /**
     * The TextView found at R.id.pr_brand_btn; prGenericButton below comes from
     * R.id.pr_generic_btn.
     */
    @NonNull
    public final TextView prBrandButton;

    @NonNull
    public final TextView prGenericButton;

    /**
     * The LinearLayout found at R.id.prescription_address_lay; prescriptionSelectionLayout comes
     * from R.id.prescription_selection_lay.
     */
    @NonNull
    public final LinearLayout prescriptionAddressLayout;

    @NonNull
    public final LinearLayout prescriptionSelectionLayout;

    @NonNull
    public final TextView providerPhoneNo;

    @NonNull
    public final TextView rxSavingCardDisclaimer;

    /**
     * A nested binding built from the container at R.id.saving_card_lay, giving typed access to
     * that included section's own children.
     */
    @NonNull
    public final CardBinding savingCardLayout;

    /**
     * The LinearLayout found at R.id.share_saving_card_lay.
     */
    @NonNull
    public final LinearLayout shareSavingCardLayout;

    /**
     * Parameters follow bind's lookup order. Most of them are TextViews, so swapping two in either
     * place still compiles but stores views in the wrong fields; keep this list and the call at
     * the end of bind in step.
     */
    private RxSavingCardBinding(@NonNull LinearLayout rootView, @NonNull TextView cardMail,
            @NonNull TextView cardPrint, @NonNull TextView cardText, @NonNull TextView hdPriceValue,
            @NonNull TextView pharmacyAddress, @NonNull NestedScrollView pharmacyCardScroll,
            @NonNull TextView pharmacyGetDirection, @NonNull TextView pharmacyName, @NonNull TextView prBrandButton,
            @NonNull TextView prGenericButton, @NonNull LinearLayout prescriptionAddressLayout,
            @NonNull LinearLayout prescriptionSelectionLayout, @NonNull TextView providerPhoneNo,
            @NonNull TextView rxSavingCardDisclaimer, @NonNull CardBinding savingCardLayout,
            @NonNull LinearLayout shareSavingCardLayout) {
        this.rootView = rootView;
        this.cardMail = cardMail;
        this.cardPrint = cardPrint;
        this.cardText = cardText;
        this.pharmacyAddress = pharmacyAddress;
        this.pharmacyCardScroll = pharmacyCardScroll;
        this.pharmacyGetDirection = pharmacyGetDirection;
        this.pharmacyName = pharmacyName;
        this.prBrandButton = prBrandButton;
        this.prGenericButton = prGenericButton;
        this.prescriptionAddressLayout = prescriptionAddressLayout;
        this.prescriptionSelectionLayout = prescriptionSelectionLayout;
        this.providerPhoneNo = providerPhoneNo;
        this.rxSavingCardDisclaimer = rxSavingCardDisclaimer;
        this.savingCardLayout = savingCardLayout;
        this.shareSavingCardLayout = shareSavingCardLayout;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static RxSavingCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root gets no parent-derived layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RxSavingCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach is false so inflate returns this layout's root for bind; parent, when given,
        // still supplies layout parameters.
        View root = inflater.inflate(R.layout.activity_rx_saving_card, parent, false);
        if (attachToParent) {
            // parent is nullable in the signature but must be non-null whenever attachToParent is
            // true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RxSavingCardBinding bind(@NonNull View rootView) {
        // Every step stores its ID here before the lookup; on a break the exception below reports
        // whatever value id last held.
        int id;
        missingId:
        {
            id = R.id.card_mail;
            // The assignment casts to the declared type, so a view of a different type at an ID
            // throws ClassCastException instead of reaching the missing-view message.
            TextView cardMail = rootView.findViewById(id);
            if (cardMail == null) {
                break missingId;
            }
            id = R.id.card_print;
            TextView cardPrint = rootView.findViewById(id);
            if (cardPrint == null) {
                break missingId;
            }
            id = R.id.card_text;
            TextView cardText = rootView.findViewById(id);
            if (cardText == null) {
                break missingId;
            }
            id = R.id.hd_price_value;
            TextView hdPriceValue = rootView.findViewById(id);
            if (hdPriceValue == null) {
                break missingId;
            }
            id = R.id.pharmacy_address;
            TextView pharmacyAddress = rootView.findViewById(id);
            if (pharmacyAddress == null) {
                break missingId;
            }
            id = R.id.pharmacy_card_scroll_lay;
            NestedScrollView pharmacyCardScrollLay = rootView.findViewById(id);
            if (pharmacyCardScrollLay == null) {
                break missingId;
            }
            id = R.id.pharmacy_get_direction;
            TextView pharmacyGetDirection = rootView.findViewById(id);
            if (pharmacyGetDirection == null) {
                break missingId;
            }
            id = R.id.pharmacy_name;
            TextView pharmacyName = rootView.findViewById(id);
            if (pharmacyName == null) {
                break missingId;
            }
            id = R.id.pr_brand_btn;
            TextView prBrandBtn = rootView.findViewById(id);
            if (prBrandBtn == null) {
                break missingId;
            }
            id = R.id.pr_generic_btn;
            TextView prGenericBtn = rootView.findViewById(id);
            if (prGenericBtn == null) {
                break missingId;
            }
            id = R.id.prescription_address_lay;
            LinearLayout prescriptionAddressLay = rootView.findViewById(id);
            if (prescriptionAddressLay == null) {
                break missingId;
            }
            id = R.id.prescription_selection_lay;
            LinearLayout prescriptionSelectionLay = rootView.findViewById(id);
            if (prescriptionSelectionLay == null) {
                break missingId;
            }
            id = R.id.provider_phone_no;
            TextView providerPhoneNo = rootView.findViewById(id);
            if (providerPhoneNo == null) {
                break missingId;
            }
            id = R.id.rx_saving_card_disclaimer;
            TextView rxSavingCardDisclaimer = rootView.findViewById(id);
            if (rxSavingCardDisclaimer == null) {
                break missingId;
            }
            id = R.id.saving_card_lay;
            View savingCardLay = rootView.findViewById(id);
            // Stays null only on the break path; otherwise the found container is converted by the
            // nested binding's bind.
            CardBinding savingCardLayout = null;
            if (savingCardLay != null) {
                savingCardLayout = CardBinding.bind(savingCardLay);
            } else {
                break missingId;
            }
            id = R.id.share_saving_card_lay;
            LinearLayout shareSavingCardLay = rootView.findViewById(id);
            if (shareSavingCardLay == null) {
                break missingId;
            }
            // Casting the root requires a LinearLayout; any other root type throws
            // ClassCastException here, after all lookups have succeeded.
            return new RxSavingCardBinding((LinearLayout) rootView, cardMail, cardPrint, cardText, hdPriceValue,
                    pharmacyAddress, pharmacyCardScrollLay, pharmacyGetDirection, pharmacyName, prBrandBtn,
                    prGenericBtn, prescriptionAddressLay, prescriptionSelectionLay, providerPhoneNo,
                    rxSavingCardDisclaimer, savingCardLayout, shareSavingCardLay);
        }
        // Reached only by a break. For example, if every view up to R.id.provider_phone_no exists
        // but R.id.rx_saving_card_disclaimer does not, the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
