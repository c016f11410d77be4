/*
 * Assigns the activity's grid, empty-state text and edit-toggle fields from the given root view by
 * id. findRequiredViewAsType throws when an id is missing or a view is of another type, so the
 * layout must contain all three.
 */
package com.melvilia.mybenefitswork.ui.more.favoriteproviders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class FavoriteProvidersActivity_ViewBinding implements Unbinder {
    public FavoriteProvidersActivity_ViewBinding(FavoriteProvidersActivity target, View source) {
        target.providerListView = Utils.findRequiredViewAsType(source, R.id.provider_list, "field 'providerListView'", RecyclerView.class);
        target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
        target.editFavorites = Utils.findRequiredViewAsType(source, R.id.edit_favorites, "field 'editFavorites'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
