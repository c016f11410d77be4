/*
 * Connects each of LocationFragment's view fields to its view in the inflated layout.
 * ButterKnife's findRequiredViewAsType looks up each id and fails, naming the quoted field, if the
 * view is missing or has a different type. unbind does nothing, so the fields keep their views
 * after unbinding.
 */
package com.melvilia.mybenefitswork.ui.providersearch.location;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.component.seekbar.DynamicSeekbar;

/**
 * Implements Unbinder so the bind call can return a handle for later release; releasing through it
 * changes nothing here.
 */
public class LocationFragment_ViewBinding implements Unbinder {
  @Override
  public void unbind() {

  }

  /**
   * Takes the fragment and the root of its inflated layout. All 17 lookups are required, so the
   * layout must hold every id. The fields are package-private so that this class, in the same
   * package, can assign them directly.
   */
  public LocationFragment_ViewBinding(LocationFragment target, View source) {

    target.edt_zipCode = Utils.findRequiredViewAsType(source, R.id.edt_zipcode, "field 'edt_zipCode'", EditText.class);
    target.zipCode_layout = Utils.findRequiredViewAsType(source, R.id.layoyt_zipcode, "field 'zipCode_layout'", FrameLayout.class);
    target.clearImg = Utils.findRequiredViewAsType(source, R.id.img_zipcode_clear, "field 'clearImg'", ImageView.class);
    target.edt_cityName = Utils.findRequiredViewAsType(source, R.id.edt_cityname, "field 'edt_cityName'", EditText.class);
    target.autoComplete_State = Utils.findRequiredViewAsType(source, R.id.edt_state_auto, "field 'autoComplete_State'", AutoCompleteTextView.class);
    target.dynamicseekBar = Utils.findRequiredViewAsType(source, R.id.seekBar1, "field 'dynamicseekBar'", DynamicSeekbar.class);
    target.location_close = Utils.findRequiredViewAsType(source, R.id.location_close, "field 'location_close'", ImageView.class);
    target.proceed = Utils.findRequiredViewAsType(source, R.id.proceed_location_update, "field 'proceed'", TextView.class);
    target.search_radius_title = Utils.findRequiredViewAsType(source, R.id.title_searchradius, "field 'search_radius_title'", TextView.class);
    target.currentlocation_lay = Utils.findRequiredViewAsType(source, R.id.currentlocation_lay, "field 'currentlocation_lay'", LinearLayout.class);
    target.homezipcode_lay = Utils.findRequiredViewAsType(source, R.id.homezipcode_lay, "field 'homezipcode_lay'", LinearLayout.class);
    target.zipcode_lay = Utils.findRequiredViewAsType(source, R.id.zipcode_lay, "field 'zipcode_lay'", LinearLayout.class);
    target.currentlocation_text = Utils.findRequiredViewAsType(source, R.id.currentlocstion_text, "field 'currentlocation_text'", TextView.class);
    target.zipcode_text = Utils.findRequiredViewAsType(source, R.id.zipcode_text, "field 'zipcode_text'", TextView.class);
    target.homezip_text = Utils.findRequiredViewAsType(source, R.id.homezip_text, "field 'homezip_text'", TextView.class);
    target.search_radius_tab = Utils.findRequiredViewAsType(source, R.id.search_radius_tab, "field 'search_radius_tab'", TextView.class);
    target.nearby_provider_tab = Utils.findRequiredViewAsType(source, R.id.nearby_provider_tab, "field 'nearby_provider_tab'", TextView.class);
  }
}
