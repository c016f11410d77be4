/*
 * Fills every view field of a ProviderSearchActivity from a root view in one constructor call, so
 * those fields can be used only after it runs. findRequiredView returns a plain View, while
 * findRequiredViewAsType also checks the view against the given class. Both raise an error naming
 * the field when the id is absent from the layout. unbind leaves all fields as they are.
 */
package com.melvilia.mybenefitswork.ui.providersearch.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.component.LockableNestedScrollView;

public class ProviderSearchActivity_ViewBinding implements Unbinder {
    public ProviderSearchActivity_ViewBinding(ProviderSearchActivity target, View source) {
        // The overlay and sheet containers are held as plain Views, so the activity reaches only
        // View methods on them without a cast.
        target.overlay = Utils.findRequiredView(source, R.id.overlay, "field 'overlay'");
        target.bottomSheet = Utils.findRequiredView(source, R.id.bottomsheet, "field 'bottomSheet'");
        target.detailBottomSheet = Utils.findRequiredView(source, R.id.detail_bottomsheet, "field 'detailBottomSheet'");
        target.providerList = Utils.findRequiredViewAsType(source, R.id.provider_list, "field 'providerList'", RecyclerView.class);
        // Field names and ids do not always match: listBottomSheet comes from provider_list_sheet
        // and reviewCount from reviews_count, so a rename on either side must be mirrored here.
        target.listBottomSheet = Utils.findRequiredView(source, R.id.provider_list_sheet, "field 'listBottomSheet'");
        target.providerName = Utils.findRequiredViewAsType(source, R.id.provider_name, "field 'providerName'", TextView.class);
        // phone, comments, favorite and share_address are checked as ImageView, so each must be an
        // ImageView or a subclass in the layout or binding fails.
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", ImageView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        target.openTime = Utils.findRequiredViewAsType(source, R.id.open_time, "field 'openTime'", TextView.class);
        target.reviewCount = Utils.findRequiredViewAsType(source, R.id.reviews_count, "field 'reviewCount'", TextView.class);
        target.review_user_count = Utils.findRequiredViewAsType(source, R.id.reviews_user_count, "field 'review_user_count'", TextView.class);
        target.providerImage = Utils.findRequiredViewAsType(source, R.id.provider_image, "field 'providerImage'", ImageView.class);
        target.comments = Utils.findRequiredViewAsType(source, R.id.comments, "field 'comments'", ImageView.class);
        target.favorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'favorite'", ImageView.class);
        target.reviewPointContainer = Utils.findRequiredViewAsType(source, R.id.review_point_container, "field 'reviewPointContainer'", LinearLayout.class);
        target.noProvidersLayout = Utils.findRequiredViewAsType(source, R.id.no_providers_layout, "field 'noProvidersLayout'", LinearLayout.class);
        target.searchLayout = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
        // nestedScrollView needs only NestedScrollView, while detail_scrollView further down needs
        // the LockableNestedScrollView class or a subclass.
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scrollview_provider_list, "field 'nestedScrollView'", NestedScrollView.class);
        // Any container type in the layout satisfies the ViewGroup check.
        target.mapLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mapLayout'", ViewGroup.class);
        target.procedureDetails = Utils.findRequiredViewAsType(source, R.id.procedure_detailsheet, "field 'procedureDetails'", LinearLayout.class);
        target.milesDistance = Utils.findRequiredViewAsType(source, R.id.distance_miles, "field 'milesDistance'", TextView.class);
        target.pillSelection_list = Utils.findRequiredViewAsType(source, R.id.pills_list, "field 'pillSelection_list'", RecyclerView.class);
        target.bottomsheet_line = Utils.findRequiredView(source, R.id.provider_bottomsheet_line, "field 'bottomsheet_line'");
        target.share_address = Utils.findRequiredViewAsType(source, R.id.share_address, "field 'share_address'", ImageView.class);
        // This field is bound from provider_container_layout, not from a review id.
        target.review_container_layout = Utils.findRequiredViewAsType(source, R.id.provider_container_layout, "field 'review_container_layout'", LinearLayout.class);
        target.provider_time_lay = Utils.findRequiredViewAsType(source, R.id.provider_time_lay, "field 'provider_time_lay'", LinearLayout.class);
        target.providerAvailableText = Utils.findRequiredViewAsType(source, R.id.provider_available, "field 'providerAvailableText'", TextView.class);
        target.detail_scrollView = Utils.findRequiredViewAsType(source, R.id.detail_scrollview, "field 'detail_scrollView'", LockableNestedScrollView.class);
        target.dentalToolTab = Utils.findRequiredViewAsType(source, R.id.dentalToolTab, "field 'dentalToolTab'", TextView.class);
        // The field revirwTab takes the reviewTab view; both spellings must stay as they are
        // unless the activity changes too.
        target.revirwTab = Utils.findRequiredViewAsType(source, R.id.reviewTab, "field 'revirwTab'", TextView.class);
        // The benefits sheet and the provider list sheet are plain Views, while
        // provider_benefit_list is checked as a RecyclerView like providerList and
        // pillSelection_list.
        target.benefits_list_bottomsheet = Utils.findRequiredView(source, R.id.provider_benefit_list_bottomsheet, "field 'benefits_list_bottomsheet'");
        target.provider_list_bottomsheet = Utils.findRequiredView(source, R.id.providerlist_bottomsheet, "field 'provider_list_bottomsheet'");
        target.provider_benefit_list = Utils.findRequiredViewAsType(source, R.id.provider_benefit_list, "field 'provider_benefit_list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
