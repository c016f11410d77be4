/*
 * Binds each view field of OldPBMPharmacyListActivity to its view in the layout by resource id,
 * cast to the field's declared type. All binding happens in the constructor, and those activity
 * fields stay null until it has run, which the activity triggers with ButterKnife.bind in onCreate
 * before setUpViews uses them.
 */
package com.melvilia.mybenefitswork.ui.pharmacy.oldPBM.pharmacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.component.AlwaysSelectableSpinner;

public class OldPBMPharmacyListActivity_ViewBinding implements Unbinder {

  public OldPBMPharmacyListActivity_ViewBinding(OldPBMPharmacyListActivity target, View source) {

    // Every lookup is required: if the layout lacks one of these ids, or the view has a different
    // type, binding fails at once instead of leaving a null field. The quoted field name is used
    // to identify the field in that failure.
    target.pharmacyList = Utils.findRequiredViewAsType(source, R.id.pharmacy_list,
        "field 'pharmacyList'", RecyclerView.class);
    target.pharmacyFilter = Utils.findRequiredViewAsType(source, R.id.pharmacy_filter,
        "field 'pharmacyFilter'", AlwaysSelectableSpinner.class);
    target.noPharmacyFound = Utils.findRequiredViewAsType(source, R.id.no_pharmacy_found,
        "field 'noPharmacyFound'", TextView.class);
    target.homeDeliveryLayout = Utils.findRequiredViewAsType(source, R.id.hd_layout,
        "field 'homeDeliveryLayout'", LinearLayout.class);
    target.homeDeliveryPrice = Utils.findRequiredViewAsType(source, R.id.hd_price_value,
        "field 'homeDeliveryPrice'", TextView.class);
    target.hdOrderNowBtn = Utils.findRequiredViewAsType(source, R.id.hd_order_now,
        "field 'hdOrderNowBtn'", TextView.class);
    target.genericAsterisk = Utils.findRequiredViewAsType(source, R.id.generic_asterisk,
        "field 'genericAsterisk'", TextView.class);
    target.hdPriceDescription = Utils.findRequiredViewAsType(source,
        R.id.hd_price_description, "field 'hdPriceDescription'", TextView.class);
    target.homeDeliveryBgColor = Utils.findRequiredViewAsType(source,
        R.id.home_delivery_lay, "field 'homeDeliveryBgColor'", LinearLayout.class);
    target.hdHomeImg = Utils.findRequiredViewAsType(source, R.id.hd_home_img,
        "field 'hdHomeImg'", ImageView.class);
    target.eligibilityLayout = Utils.findRequiredViewAsType(source,
        R.id.eligibility_disclaimer_layout, "field 'eligibilityLayout'", LinearLayout.class);
    target.eligibilityBgLayout = Utils.findRequiredViewAsType(source,
        R.id.eligibility_disclaimer_lay, "field 'eligibilityBgLayout'", LinearLayout.class);
    target.eligibilityHeader = Utils.findRequiredViewAsType(source,
        R.id.eligibility_disclaimer_header, "field 'eligibilityHeader'", TextView.class);
    target.eligibilitySubHeader = Utils.findRequiredViewAsType(source,
        R.id.eligibility_disclaimer_sub_header, "field 'eligibilitySubHeader'", TextView.class);
  }

  @Override
  public void unbind() {

  }
}
