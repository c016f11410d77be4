/*
 * Turns a form field's options into a paged row of styled option items with a dot indicator below.
 * The constructor converts each option's text as Markdown, HTML or plain text according to the
 * field's params. If any options exist, it then creates an OptionPager and a PageIndicator and
 * links them so paging moves the dots. The listener setters forward to the pager, and the value,
 * setter and validate members of FormFieldView hold no data here.
 */
package com.gardafen.members.sdk.views;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FormFieldView;

import java.util.ArrayList;

public final class ChoiceFieldView extends LinearLayout implements FormFieldView {

	private OptionPager pager;
	public ArrayList<OptionItem> options = new ArrayList<OptionItem>();
	private PageIndicator indicator;
	private FormField field;

	/**
	 * Holds one option's display text, submitted value and text color; a null text or value
	 * becomes an empty string.
	 */
	public class OptionItem {

		CharSequence text;
		CharSequence value;
		int color;

		OptionItem(CharSequence text, CharSequence value, int color) {
			this.text = text == null ? "" : text;
			this.value = value == null ? "" : value;
			this.color = color;
		}
	}


	public ChoiceFieldView(Activity activity, FormField field) {
		super(activity);
		this.field = field;
		// Registers this view on the field model.
		field.view = this;
		setOrientation(LinearLayout.VERTICAL);
		float desity = getResources().getDisplayMetrics().density;

		LinearLayout.LayoutParams params = new
				LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		// Padding is in dp and scaled to pixels, with topMargin added as pixels; at density 2 a
		// left padding of 8 gives 16px.
		params.setMargins(
				Math.round(field.padding.left * desity),
				Math.round(field.padding.top * desity) + field.topMargin,
				Math.round(field.padding.right * desity),
				Math.round(field.padding.bottom * desity)
		);
		setLayoutParams(params);

		for (int i = 0; i < field.options.size(); ++i) {

			FieldOption option = field.options.get(i);

			CharSequence optionText = null;

			// Markdown is checked first, so it wins when both the Markdown and HTML params are
			// present.
			if (field.params.contains("TDFieldOptionMarkdown")) {
				optionText = AppUtils.renderMarkdown(activity, null, option.text);
			} else if (field.params.contains("TDFieldOptionHTML")) {
               optionText = Html.fromHtml(option.text);
            } else {
				optionText = option.text;
			}

			int color = Color.BLACK;
			if (!field.textColor.isEmpty()) {
               color = ColorUtils.getColorByName(activity, field.textColor);
			}

			options.add(new OptionItem(optionText, option.value, color));
		}

		// With no options, pager and indicator stay null; the listener setters and reset() guard
		// against it.
		if(options.size() == 0) {
         return;
      }

		// The same flag is passed for both boolean arguments of OptionPager.
		boolean singleLine = field.params.contains("TDFieldOptionAutoScroll");
		pager = new OptionPager(activity, options, singleLine, singleLine);
		addView(pager);

		indicator = new PageIndicator(activity);
		LayoutParams indParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		indParams.topMargin = activity.getResources().getDimensionPixelSize(Dimens.pageIndicatorTopMargin);
		indParams.gravity = Gravity.CENTER_HORIZONTAL;
		indicator.setLayoutParams(indParams);
		// One dot per option.
		indicator.setPagesCount(options.size());
		addView(indicator);
		// Linking lets the pager update the indicator as pages change.
		pager.setPageIndicator(indicator);

		// The dot color is left at the indicator default when the field color is empty or "white"
		// in any letter case.
		if (!field.color.isEmpty() && !field.color.equalsIgnoreCase("white")) {
			indicator.setDotColor(ColorUtils.getColorByName(activity, field.color));
		}
	}

	public void setOnPositionChangedListener(OnPositionChangedListener listener) {
		if (pager == null) {
			return;
		}
		pager.setOnPositionChangedListener(listener);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		if (pager == null) {
			return;
		}
		pager.setOnScrollListener(listener);
	}

	public FormField getField() {
		return field;
	}

	/**
	 * Always null; the field submits no value through this method.
	 */
	public String getFieldValue() {
		return null;
	}

	public void setFieldValue(Object fieldValue) {
	}

	public void validate() {
	}

   @Override
   public void reset() {
      if(pager == null) {
         return;
      }
      pager.reset();
   }

   public interface OnPositionChangedListener {

		public void onPositionScrolled(float fraction);

		public void onPositionSettled();
	}

	public interface OnScrollListener {

		public void onScrolled();
	}

	@Override
	public int getBottomMargin() {
		return 0;
	}
}
