/*
 * Binds the pharmacy search screen: inflate creates the view tree from its layout, optionally
 * attaches it to a parent, and passes the root to bind. bind resolves six required views in order,
 * wrapping three included containers in their own nested bindings and keeping the scroll view and
 * a text view directly. The first lookup that returns null ends the sequence, and a
 * NullPointerException naming that resource is thrown. The root must be a LinearLayout.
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

public final class PharmacySearchBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final PharmacyFragmentBinding filter;

    /**
     * zenviLio is the TextView found at R.id.ph_medicine_cabinet.
     */
    @NonNull
    public final TextView zenviLio;

    @NonNull
    public final PharmacySearchBinding2 pharmacy;

    @NonNull
    public final PharmacyListFragmentBinding pharmacyList;

    @NonNull
    public final NestedScrollView scrollView;

    private PharmacySearchBinding(@NonNull LinearLayout rootView, @NonNull PharmacyFragmentBinding filter,
            @NonNull TextView zenviLio, @NonNull PharmacySearchBinding2 pharmacy,
            @NonNull PharmacyListFragmentBinding pharmacyList, @NonNull NestedScrollView scrollView,
            @NonNull TextView testMedicine) {
        this.rootView = rootView;
        this.filter = filter;
        this.zenviLio = zenviLio;
        this.pharmacy = pharmacy;
        this.pharmacyList = pharmacyList;
        this.scrollView = scrollView;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static PharmacySearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent-derived layout parameters and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PharmacySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root, which bind needs,
        // instead of the parent.
        View root = inflater.inflate(R.layout.activity_pharmacy_search, parent, false);
        if (attachToParent) {
            // Only reached with attachToParent true, where a null parent would throw; callers must
            // supply one in that case.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PharmacySearchBinding bind(@NonNull View rootView) {
        // Each lookup stores its ID here first, so a break leaves the failing ID in place for the
        // message below.
        int id;
        missingId:
        {
            id = R.id.ph_home_eilgibilty_filter_layout;
            View ph_home_eilgibilty_filter_layout = rootView.findViewById(id);
            // Included sections are found as plain Views and converted through their own binding's
            // bind; the local stays null only on the break path.
            PharmacyFragmentBinding filter = null;
            if (ph_home_eilgibilty_filter_layout != null) {
                filter = PharmacyFragmentBinding.bind(ph_home_eilgibilty_filter_layout);
            } else {
                break missingId;
            }
            id = R.id.ph_medicine_cabinet;
            TextView zenviLio = rootView.findViewById(id);
            if (zenviLio == null) {
                break missingId;
            }
            id = R.id.ph_pharmacy_layout;
            View ph_pharmacy_layout = rootView.findViewById(id);
            PharmacySearchBinding2 pharmacy = null;
            if (ph_pharmacy_layout != null) {
                pharmacy = PharmacySearchBinding2.bind(ph_pharmacy_layout);
            } else {
                break missingId;
            }
            id = R.id.ph_pharmacy_list_layout;
            PharmacyListFragmentBinding pharmacyList = null;
            View ph_pharmacy_list_layout = rootView.findViewById(id);
            if (ph_pharmacy_list_layout != null) {
                pharmacyList = PharmacyListFragmentBinding.bind(ph_pharmacy_list_layout);
            } else {
                break missingId;
            }
            id = R.id.ph_scroll;
            NestedScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }
            id = R.id.test_medicine;
            TextView testMedicine = rootView.findViewById(id);
            if (testMedicine == null) {
                break missingId;
            }
            return new PharmacySearchBinding((LinearLayout) rootView, filter, zenviLio, pharmacy, pharmacyList,
                    scrollView, testMedicine);
        }
        // getResourceName turns the integer ID into its package:type/entry name for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
