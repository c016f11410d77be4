/*
 * Creates a solid colored bar of a field-defined height in a form, black when the field has no
 * color. The height comes from the field text in dp. The margins come from the field's padding
 * plus a side margin that edge-to-edge fields drop. It holds no value, so the FormFieldView
 * members return null or do nothing.
 */
package com.gardafen.members.sdk.views;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.GardafenBaseActivity;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FormFieldView;

public final class SpacerView extends View implements FormFieldView {

	private FormField field;

	public SpacerView(GardafenBaseActivity activity, FormField field) {
		super(activity);

		this.field = field;

		if (!field.color.isEmpty()) {
         setBackgroundColor(ColorUtils.getColorByName(activity, field.color));
		} else {
			setBackgroundColor(Color.BLACK);
		}

		float screenDensity = getResources().getDisplayMetrics().density;

		// Field text holds the spacer height in dp; -1 means it could not be parsed
		int result = AppUtils.parseIntOrDefault(field.text);
		// Unparsable text gives 1dp, and so does the text "-1"; at density 2, text "4" gives 8px
		// and bad text gives 2px.
		if(result == -1) {
			result = Math.round(screenDensity);
		} else {
			result = (int)Math.round(result * screenDensity);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				result
		);

		int edgeToEdgeMargin = getResources().getDimensionPixelSize(Dimens.sideMargin);
		// Edge-to-edge spacers keep only the field padding as horizontal margin.
		if (field.params.contains("TDFieldOptionEdgeToEdge")) {
			edgeToEdgeMargin = 0;
		}

		params.setMargins(
            edgeToEdgeMargin + Math.round(field.padding.left * screenDensity),
            Math.round(field.padding.top * screenDensity) + field.topMargin,
            edgeToEdgeMargin + Math.round(field.padding.right * screenDensity),
            Math.round(field.padding.bottom * screenDensity)
		);

		setLayoutParams(params);
	}

	public FormField getField() {
		return field;
	}

	public Object getFieldValue() {
		return null;
	}

	public void setFieldValue(Object fieldValue) {
	}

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
