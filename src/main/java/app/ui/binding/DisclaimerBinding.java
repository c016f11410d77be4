/*
 * Binds a disclaimer layout's views to typed fields. bind looks up each required child by ID under
 * a root that must be a LinearLayout, then passes them to the private constructor. If a lookup
 * returns null, control breaks out of the labelled block, and a NullPointerException naming the
 * missing resource is thrown in place of a binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvilia.mybenefitswork.R;

public final class DisclaimerBinding {
    @NonNull
    public final TextView disclaimerHeader;

    @NonNull
    public final LinearLayout disclaimerLayout;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView disclaimerSubHeader;

    private DisclaimerBinding(@NonNull LinearLayout rootView, @NonNull TextView disclaimerHeader,
            @NonNull LinearLayout disclaimerLayout, @NonNull LinearLayout rootLayout,
            @NonNull TextView disclaimerSubHeader) {
        this.disclaimerHeader = disclaimerHeader;
        this.disclaimerLayout = disclaimerLayout;
        // rootLayout is the root view itself, cast in bind, not a child found by ID.
        this.rootLayout = rootLayout;
        this.disclaimerSubHeader = disclaimerSubHeader;
    }

    @NonNull
    public static DisclaimerBinding bind(@NonNull View rootView) {
        // Each lookup first stores its ID here, so after a break id names the view that was
        // missing.
        int id;
        missingId:
        {
            id = R.id.eligibility_disclaimer_header;
            TextView eligibilityDisclaimerHeader = rootView.findViewById(id);
            if (eligibilityDisclaimerHeader == null) {
                break missingId;
            }
            id = R.id.eligibility_disclaimer_lay;
            LinearLayout eligibilityDisclaimerLay = rootView.findViewById(id);
            if (eligibilityDisclaimerLay == null) {
                break missingId;
            }
            LinearLayout rootLayout = (LinearLayout) rootView;
            id = R.id.eligibility_disclaimer_sub_header;
            TextView eligibilityDisclaimerSubHeader = rootView.findViewById(id);
            if (eligibilityDisclaimerSubHeader == null) {
                break missingId;
            }
            return new DisclaimerBinding((LinearLayout) rootView, eligibilityDisclaimerHeader,
                    eligibilityDisclaimerLay, rootLayout, eligibilityDisclaimerSubHeader);
        }
        // getResourceName gives the package:type/entry form of the ID, so the message is readable
        // rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
