/*
 * Builds a message-details panel that measures and places its own children. The constructor
 * inflates a header as child 0 and fills its text from the field's "field_data" JSON. For each
 * detail it then adds a title view, a value view and, unless the detail is full line, an invisible
 * divider, so children run header, title, value, divider, title, value. onMeasure writes each
 * child's rectangle into the child's Bounds tag, and onLayout copies those rectangles onto the
 * children. A pair either stacks below the previous one or, after a divider and when the row is
 * wide enough, sits beside it.
 */
package com.gardafen.members.sdk.views.rows;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.LayoutIds;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.controllers.RowListController;
import com.gardafen.members.sdk.model.FieldData;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Link;
import com.gardafen.members.sdk.model.MessageDetail;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.CustomTypefaceSpan;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.views.FieldTextView;
import com.gardafen.members.sdk.views.TDTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public final class DetailsRow extends TableRow {

	private MainActivity activity;
	private RowListController controller;
	public TDTextView headerText;
	private final int horizontalPadding = this.getResources().getDimensionPixelSize(Dimens.horizontalPadding);
	
	/**
	 * Half of horizontalPadding, rounded, e.g. 15 px gives 8; used as each title's top margin.
	 */
	private final int halfPadding = Math.round((float)this.horizontalPadding / 2.0F);
	
	/**
	 * Width of each divider, taken from the dividerWidth dimension.
	 */
	private final int cellWidth = this.getResources().getDimensionPixelSize(Dimens.dividerWidth);
	
	private FormField data;

	public DetailsRow(MainActivity activity, FormField data, RowListController controller) {
		super(activity);
		this.activity = activity;
		this.data = data;
		// Links the field back to this row before any child is built.
		data.view = this;
		this.controller = controller;
		// The header must be added first: onMeasure treats child 0 as the header and starts its
		// pair scan at child 1.
		this.addHeaderRow();
		this.bindHeader();
	}
	
	/**
	 * Rectangle a child is given, stored under boundsTag; onMeasure fills it through setTagBounds
	 * and onLayout reads it back.
	 */
	class Bounds {
		
		int left;
		int top;
		int right;
		int bottom;
		
		public void set(int left, int top, int right, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}
	
	private void addDetailText(MessageDetail detail) {

		FormField field = new FormField();
		field.links = detail.links;
		
		// An empty or missing value becomes a single space, so the view always has text.
		if (detail.value != null && !detail.value.isEmpty()) {
			field.title = detail.value;
		} else {
			field.title = " ";
		}

		field.params = new ArrayList<>();
		
		// Each link gets a reference back to the field it belongs to.
		if (detail.links.size() > 0) {
			for (Link link : field.links) {
				link.field = field;
			}
		}
		
		field.topMargin = 1;

		TextView fieldText = new FieldTextView(this.controller.context, field, this.controller);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		layoutParams.leftMargin = this.horizontalPadding;
		layoutParams.rightMargin = this.horizontalPadding;
		
		fieldText.setLayoutParams(layoutParams);
		
		fieldText.setTypeface(FontFactory.regularFont().getTypeface());
		
		// A value that is not full line is cut to one line so it fits a column; a full-line value
		// may wrap up to 500 lines.
		if (!detail.isFullLine()) {
			fieldText.setMaxLines(1);
		} else {
			fieldText.setMaxLines(500);
		}
		
		// Every child gets a Bounds tag before it is added; without one onMeasure could not place
		// it and onLayout would skip it.
		this.setLayoutParamsTag(fieldText);
		
		this.addView(fieldText);
	}

	private void addDetailTitle(MessageDetail detail, int position) {
		TextView detailTitle = new FieldTextView(this.controller.context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = this.horizontalPadding;
		layoutParams.leftMargin = this.horizontalPadding;
		// This top margin is the gap above each pair; the value view has none, so it sits directly
		// under its title.
		layoutParams.topMargin = this.halfPadding;
		detailTitle.setLayoutParams(layoutParams);
		if (detail.title != null && !detail.title.isEmpty()) {
			detailTitle.setText(detail.title);
		} else {
			detailTitle.setText(" ");
		}
		detailTitle.setTypeface(FontFactory.regularFont().getTypeface());
		detailTitle.setTextColor(ColorUtils.getColorByName(this.activity, "darkGray"));
		detailTitle.setMaxLines(1);
		// onMeasure reads this tag on the title to decide whether the pair may sit beside the
		// previous one.
		detailTitle.setTag(ViewIds.fullLineTag, Boolean.valueOf(detail.isFullLine));
		this.setLayoutParamsTag(detailTitle);
		this.addView(detailTitle);
	}
	
	private void addDivider() {
		View divider = new View(this.activity);
		// Starts hidden; onMeasure shows it only when the pair after it is put beside the pair
		// before it.
		divider.setVisibility(View.INVISIBLE);
		int dividerWidth = this.cellWidth;
		int dividerColorId = ColorRes.divider;
		int dividerColor = this.getResources().getColor(dividerColorId);
		divider.setBackgroundColor(dividerColor);
		// The divider's real height comes from onMeasure, which spans it from the top of the title
		// to the bottom of the value beside it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dividerWidth, LayoutParams.MATCH_PARENT);
		divider.setLayoutParams(params);
		// dividerTag marks the view as a divider for the check in onMeasure.
		divider.setTag(ViewIds.dividerTag, Boolean.TRUE);
		this.setLayoutParamsTag(divider);
		this.addView(divider);
	}
	
	/**
	 * Returns the right edge, margin included, of the pair ending just before index-1, the larger
	 * of the value at index-2 and the title at index-3. E.g. a title right of 200 with margin 16
	 * gives 216 and a value right of 250 with margin 16 gives 266, so the result is 266.
	 */
	private int columnEnd(int index) {

		View leftView = this.getChildAt(index - 2);
		
		RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
		
		int leftEdge = DetailsRow.getTagRight(leftView) + leftParams.rightMargin;
		
		View middleView = this.getChildAt(index - 3);
		
		RelativeLayout.LayoutParams middleParams = (RelativeLayout.LayoutParams) middleView.getLayoutParams();
		
		int middleEdge = DetailsRow.getTagRight(middleView) + middleParams.rightMargin;
		
		return (middleEdge > leftEdge) ? middleEdge : leftEdge;
	}
	
	/**
	 * Returns 0 for a view with no Bounds tag; getTagBottom and getTagTop below do the same for
	 * their edges.
	 */
	private static int getTagRight(View view) {
		
		Object tag = view.getTag(ViewIds.boundsTag);
		
		if (tag instanceof DetailsRow.Bounds) {
			return ((DetailsRow.Bounds)tag).right;
		}
		
		return 0;
	}
	
	private static int getTagBottom(View view) {
		
		Object tag = view.getTag(ViewIds.boundsTag);
		
		if (tag instanceof DetailsRow.Bounds) {
			return ((DetailsRow.Bounds)tag).bottom;
		}
		
		return 0;
	}
	
	private static int getTagTop(View view) {
		
		Object tag = view.getTag(ViewIds.boundsTag);
		
		if (tag instanceof DetailsRow.Bounds) {
			return ((DetailsRow.Bounds)tag).top;
		}
		
		return 0;
	}
	
	private void addHeaderRow() {
		LayoutInflater layoutInflater = ((LayoutInflater) this.activity.getSystemService(MainActivity.LAYOUT_INFLATER_SERVICE));
		int headerLayoutId = LayoutIds.detailsRow;
		TableRow headerView = (TableRow) layoutInflater.inflate(headerLayoutId, null);
		// The header keeps its left, top and right padding but loses its bottom padding.
		headerView.setPadding(headerView.getPaddingLeft(), headerView.getPaddingTop(), headerView.getPaddingRight(), 0);
		int color = ColorUtils.getColorByName(this.activity, "messageCellGray");
		headerView.setBackgroundColor(color);
		// The row and the header share the messageCellGray background.
		this.setBackgroundColor(color);
		this.rowBackground = headerView;
		
		this.setLayoutParamsTag(headerView);
		
		this.addView(headerView);
	}
	
	/**
	 * Does nothing for a view without a Bounds tag, so that view gets no position.
	 */
	private static void setTagBounds(View view, int left, int top, int right, int bottom) {
		
		Object tag = view.getTag(ViewIds.boundsTag);
		
		if (tag instanceof DetailsRow.Bounds) {
			((DetailsRow.Bounds)tag).set(left, top, right, bottom);
		}
	}
	
	private void setLayoutParamsTag(View view) {
		view.setTag(ViewIds.boundsTag, new DetailsRow.Bounds());
	}

	private void setupDetailViews(FieldData details) {
		// With no details only the header text's bottom padding is cleared; nothing is added after
		// the header, so onMeasure keeps the size from super.onMeasure.
		if (details == null || details.details == null || details.details.size() <= 0) {
			this.headerText.setPadding(this.headerText.getPaddingLeft(), this.headerText.getPaddingTop(), this.headerText.getPaddingRight(), 0);
			return;
		}
		for (int i = 0; i < details.details.size(); i++) {
			MessageDetail detail = details.details.get(i);
			this.addDetailTitle(detail, i);
			this.addDetailText(detail);
			// The divider comes after the pair, so the next title sits three children after this
			// one.
			if (!detail.isFullLine) {
				this.addDivider();
			}
		}
	}
	
	protected void bindHeader() {
		
		this.headerText = (TDTextView) this.rowBackground.findViewById(ViewIds.headerText);
		
		// If field_data is missing or not a JSON object, the header text stays as inflated and no
		// detail views are added.
		Object fieldData = this.data.data.get("field_data");
		
		if (fieldData == null || !(fieldData instanceof JSONObject)) return;
		
		FieldData details = new FieldData((JSONObject)fieldData, this.data);
		
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		
		spannable.append(details.headerTitle);
		spannable.append(" ");
		spannable.append(details.headerSubtitle);
		
		Typeface titleFontFace = FontFactory.messageHeaderTitleFont().getTypeface();
		
		int titleFlag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
		int titleStart = 0;
		// the title and the separating space come before the subtitle
		int titleEnd = details.headerTitle.length() + 1;
		
		// E.g. title "Inbox" and subtitle "3 new" give "Inbox 3 new", and this typeface span
		// covers 0 to 6, the title and the space.
		spannable.setSpan(
                new CustomTypefaceSpan(titleFontFace), 
                titleStart, 
                titleEnd, 
                titleFlag);
		
		// In that example the colour span runs from 6 to the end; an empty subtitle gets no colour
		// span.
		if (!details.headerSubtitle.isEmpty()) {
			int color = this.activity.getResources().getColor(ColorRes.headerSubtitle);
			int subtitleFlag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
			int subtitleStart = details.headerTitle.length() + 1;
			int subtitleEnd = spannable.length();
			spannable.setSpan(
					new ForegroundColorSpan(color),
					subtitleStart,
					subtitleEnd,
					subtitleFlag);
		}
	
		this.headerText.setText(spannable);
		
		this.setupDetailViews(details);
	}

	/**
	 * Called from layout when this view should assign a size and position to
	 * each of its children.
	 * 
	 * @param changed
	 *            This is a new size or position for this view
	 * @param left
	 *            Left position, relative to parent
	 * @param top
	 *            Top position, relative to parent
	 * @param right
	 *            Right position, relative to parent
	 * @param bottom
	 *            Bottom position, relative to parent
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		// Bounds are worked out in onMeasure and applied to the children on every layout.
		
		int childCount = this.getChildCount();
		
		for (int i = 0; i < childCount; i++) {
			
			View view = this.getChildAt(i);
			
			DetailsRow.applyLayout(view);
			
		}
	}
	
	private static void applyLayout(View view) {
		
		Object tag = view.getTag(ViewIds.boundsTag);
		
		// Children without a Bounds tag are not laid out here.
		if (!(tag instanceof DetailsRow.Bounds)) return;
		
		Bounds bounds = (Bounds) tag;
		
		view.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
	}

	/**
	 * Measure the view and its content to determine the measured width and the
	 * measured height
	 * 
	 * @param widthMeasureSpec
	 *            horizontal space requirements as imposed by the parent
	 * @param heightMeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The children's measured sizes read below come from this call.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int x = 0;
		// Pairs start below the header, whose own bounds run from 0,0 to its measured size.
		int y = this.rowBackground.getMeasuredHeight();
		
		DetailsRow.setTagBounds(this.rowBackground, 0, 0, this.rowBackground.getMeasuredWidth(), y);
		
		int childCount = this.getChildCount();

		View leftView = null;

		View rightView = null;
		
		// i lands on each title: it steps 2 over a title and value, plus 1 more in the isFullWidth
		// branch to skip the divider.
		for (int i = 1; i < childCount; i = i + 2) {

			leftView = this.getChildAt(i);

			rightView = this.getChildAt(i + 1);

			RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) leftView
					.getLayoutParams();

			boolean isFullWidth = false;
			
			Object isFullWidthValue = leftView.getTag(ViewIds.fullLineTag);
			
			if (isFullWidthValue != null) {
				// The flag is the inverse of the title's fullLineTag, so it is true exactly when
				// the detail was given a divider.
				isFullWidth = !(Boolean) isFullWidthValue;
			}
			
			isFullWidth = isFullWidth && (childCount - 3 >= 0);
			
			// The first pair has no column before it, so it can never share a line.
			// A pair can only share a line when the detail before it ends with a divider.
			boolean isSingleLine = isFullWidth && i != 1
					&& Boolean.TRUE.equals(this.getChildAt(i - 1).getTag(ViewIds.dividerTag));

			if (isSingleLine) {
				int leftWidth = leftView.getMeasuredWidth();
				int rightWidth = rightView.getMeasuredWidth();
				int maxWidth = leftWidth > rightWidth ? leftWidth : rightWidth;
				int columnEnd = this.columnEnd(i);
				// E.g. the wider of title and value 120, column end 266 and padding 16 give 120 +
				// 266 + 32 = 418; on a 400 px row the pair falls back to stacking.
				int maxWidthValue = maxWidth + columnEnd + (2 * this.horizontalPadding);
				if (maxWidthValue > width) {
					isSingleLine = false;
				}
			}
			
			if (isSingleLine) {

				// The pair sits at the top of the previous title (i-3), left of the previous
				// column end plus its own left margin.
				int singleLineTop = DetailsRow.getTagTop(this.getChildAt(i - 3));
				int singleLineBottom = singleLineTop + leftView.getMeasuredHeight();
				int singleLineLeft = this.columnEnd(i) + leftLayoutParams.leftMargin;

				DetailsRow.setTagBounds(leftView, singleLineLeft, singleLineTop,
						singleLineLeft + leftView.getMeasuredWidth(),
						singleLineBottom);
				
				y = singleLineTop + leftView.getMeasuredHeight();

				RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) rightView
						.getLayoutParams();
				
				// The value sits directly under the title at the same left, plus its own top
				// margin.
				int singleLineAdjust = y + rightLayoutParams.topMargin; 
				
				DetailsRow.setTagBounds(rightView, singleLineLeft, singleLineAdjust,
						singleLineLeft + rightView.getMeasuredWidth(),
						singleLineAdjust + rightView.getMeasuredHeight());

				// show the divider that precedes this pair
				this.getChildAt(i - 1).setVisibility(View.VISIBLE);

				y = y + rightView.getMeasuredHeight() + rightLayoutParams.topMargin;
			} else {

				// When stacked, x is always 0, so each view sits at its left margin and y grows by
				// each view's top margin and height.
				DetailsRow.setTagBounds(leftView, 
						  x + leftLayoutParams.leftMargin, 
						  y + leftLayoutParams.topMargin, 
						  x + leftLayoutParams.leftMargin + leftView.getMeasuredWidth(), 
						  y + leftLayoutParams.topMargin + leftView.getMeasuredHeight());

				y = y + leftView.getMeasuredHeight() + leftLayoutParams.topMargin;

				RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) rightView
						.getLayoutParams();
				
				DetailsRow.setTagBounds(rightView, x + rightLayoutParams.leftMargin, 
						  y + rightLayoutParams.topMargin, 
						  x + rightLayoutParams.leftMargin + rightView.getMeasuredWidth(), 
						  y + rightLayoutParams.topMargin + rightView.getMeasuredHeight());

				y = y + rightView.getMeasuredHeight() + rightLayoutParams.topMargin;
			}

			// The divider after this pair is hidden again on each measure; the next pair shows it
			// if it sits beside. It spans from this title's top to this value's bottom, starting
			// at columnEnd(i + 3), which reads children i+1 and i.
			if (isFullWidth) {
				View divider = this.getChildAt(i+2);
				divider.setVisibility(View.INVISIBLE);
				int cellLeft = this.columnEnd(i + 3);
				int cellTop = DetailsRow.getTagTop(this.getChildAt(i));
				int cellRight = cellLeft + this.cellWidth; 
				int cellBottom = DetailsRow.getTagBottom(this.getChildAt(i+1));
				DetailsRow.setTagBounds(divider, cellLeft, cellTop, cellRight, cellBottom);
				// Skips the divider; with the loop's step of 2, the next i is the next title.
				i = i + 1;
			}
		}
		
		int rowEnd;
		
		// When at least one pair was placed, the height becomes the last value's bottom plus
		// horizontalPadding, e.g. 340 + 16 = 356; otherwise the size from super.onMeasure stands.
		if (rightView != null) {
			rowEnd = DetailsRow.getTagBottom(rightView) + this.horizontalPadding;
			this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowEnd);
		}
	}
	
	@Override
	public void applyFonts() {

		// The header text gets the header title font, and each FormFieldView child is reset.
		if (this.headerText != null) {
			TextStyle.setFont(this.headerText, FontFactory.messageHeaderTitleFont());
		}
		
		for (int i = 0; i < this.getChildCount(); i++) {
			View view = this.getChildAt(i);
			if (view instanceof FormFieldView) {
				((FormFieldView)view).reset();
			}
		}
	}
}
