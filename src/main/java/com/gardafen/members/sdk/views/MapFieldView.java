/*
 * Hosts a Google Maps MapView as a form field that fills its parent inside a standard margin on
 * every side and registers itself on the field model. Its value comes from the field's text rather
 * than from the map, and the remaining form hooks have empty bodies.
 */
package com.gardafen.members.sdk.views;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.maps.MapView;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.utils.FormFieldView;

public final class MapFieldView extends MapView implements FormFieldView {
    private FormField field = null;



    public MapFieldView(Activity activity, FormField field) {
        super(activity);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int standardPadding = this.getResources().getDimensionPixelSize(Dimens.standardPadding);
        layoutParams.setMargins(standardPadding, standardPadding, standardPadding, standardPadding);
        this.setLayoutParams(layoutParams);

        this.field = field;
        field.view = this;
    }



    @Override
    public FormField getField() {
        return this.field;
    }



    @Override
    public Object getFieldValue() {
        // Null and empty text both yield null, so callers get no value rather than an empty
        // string.
        return (this.field.text != null && ! this.field.text.isEmpty()) ? this.field.text : null;
    }



    @Override
    public void setFieldValue(Object value) {

    }



    @Override
    public void validate() {

    }



    @Override
    public void reset() {

    }



    @Override
    public int getBottomMargin() {
        return 0;
    }

}
