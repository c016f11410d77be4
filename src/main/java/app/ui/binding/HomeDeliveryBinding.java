/*
 * Binds the home delivery layout's views to typed fields. bind resolves the required children in a
 * fixed order under a root that must be a LinearLayout and hands them to the private constructor.
 * The first child whose lookup returns null stops the sequence, and a NullPointerException with
 * that view's resource name is thrown. homeDeliveryLayout is the root itself, while
 * homeDeliveryLay is a separate child found by ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvilia.mybenefitswork.R;

public final class HomeDeliveryBinding {
    @NonNull
    public final TextView asteriskText;

    @NonNull
    public final LinearLayout homeDeliveryLayout;

    @NonNull
    public final TextView orderNowButton;

    @NonNull
    public final TextView priceDescription;

    @NonNull
    public final TextView priceValue;

    /**
     * A child layout found at R.id.home_delivery_lay, not the root, which is held in
     * homeDeliveryLayout.
     */
    @NonNull
    public final LinearLayout homeDeliveryLay;

    private HomeDeliveryBinding(@NonNull LinearLayout rootView, @NonNull TextView asteriskText,
            @NonNull LinearLayout homeDeliveryLayout, @NonNull TextView orderNowButton,
            @NonNull TextView priceDescription, @NonNull TextView priceValue,
            @NonNull LinearLayout homeDeliveryLay) {
        this.asteriskText = asteriskText;
        this.homeDeliveryLayout = homeDeliveryLayout;
        this.orderNowButton = orderNowButton;
        this.priceDescription = priceDescription;
        this.priceValue = priceValue;
        this.homeDeliveryLay = homeDeliveryLay;
    }

    @NonNull
    public static HomeDeliveryBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.generic_asterisk;
            TextView genericAsterisk = rootView.findViewById(id);
            if (genericAsterisk == null) {
                break missingId;
            }
            // The root is cast between lookups; a root that is not a LinearLayout fails here with
            // ClassCastException rather than with the missing-view error.
            LinearLayout homeDeliveryLayout = (LinearLayout) rootView;
            id = R.id.hd_order_now;
            TextView orderNow = rootView.findViewById(id);
            if (orderNow == null) {
                break missingId;
            }
            id = R.id.hd_price_description;
            TextView hdPriceDescription = rootView.findViewById(id);
            if (hdPriceDescription == null) {
                break missingId;
            }
            id = R.id.hd_price_value;
            TextView hdPriceValue = rootView.findViewById(id);
            if (hdPriceValue == null) {
                break missingId;
            }
            id = R.id.home_delivery_lay;
            LinearLayout homeDeliveryLay = rootView.findViewById(id);
            if (homeDeliveryLay == null) {
                break missingId;
            }
            return new HomeDeliveryBinding((LinearLayout) rootView, genericAsterisk, homeDeliveryLayout, orderNow,
                    hdPriceDescription, hdPriceValue, homeDeliveryLay);
        }
        // Reached only by a break, with id still holding the failed lookup's ID; for example, if
        // the asterisk and order-now views exist but R.id.hd_price_description does not, that name
        // appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
