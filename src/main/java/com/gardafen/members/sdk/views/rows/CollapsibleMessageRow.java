/*
 * Builds a message row that switches between two states on each tap. enableSelection hides the sub
 * label and the action buttons, and shows the name label with the lower sub label stripped of
 * tags. disableSelection shows the full sub label, the buttons and the original lower sub label,
 * and hides the name label. Each switch sets SdkState.debugEnabled to false and, 250 ms later on
 * the main handler, to true before sending a focus event to move screen-reader focus. The buttons
 * come from the row data's messageActionFields and are stacked under the sub label.
 */
package com.gardafen.members.sdk.views.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.LayoutIds;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.RowListController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.FormButtonView;
import com.gardafen.members.sdk.views.TDTextView;

import java.util.ArrayList;

public final class CollapsibleMessageRow extends TableRow {

	private MainActivity activity;
	private RowListController controller;
	private LinearLayout container;
	private int position;
	/**
	 * Holds this row so the delayed Runnable in enableSelection can send the focus event to it.
	 */
	private View rowView;
	
	/**
	 * Buttons made by addActionCells, kept so both state switches and applyFonts can reach each of
	 * them.
	 */
	ArrayList<FormButtonView> cellViews = new ArrayList<FormButtonView>();

	public CollapsibleMessageRow(MainActivity activity, TableRowData rowData, RowListController controller, LinearLayout container, int position) {
		super(activity);
		this.rowData = rowData;
		this.activity = activity;
		this.controller = controller;
		this.container = container;
		this.position = position;
		this.rowView = this;
		this.inflateRow();
		this.setTag(ViewIds.rowDataTag, this.rowData);
		this.bindRow();
	}
	
private void addActionCells(TableRowData rowData) {
		
		// Cleared first so the list holds only the buttons made in this call.
		this.cellViews.clear();
		
		// With no action fields nothing is added and cellViews stays empty.
		if (rowData.messageActionFields.size() > 0) {

			// Add the action cells to the row's cell
			// container, each one below the previous view.
			
			TableRow rowLayout = (TableRow) this.findViewById(ViewIds.actionCellContainer);
			
			// The first button goes under the sub label and each later one under the button before
			// it, so for three fields the chain is sub label, button 1, button 2, button 3.
			int previousViewId = ViewIds.subLabel;
			
			for (FormField field : rowData.messageActionFields) {
								
				// set up click handler for the button
				
				field.clickActionListener = new FieldConsumer() {
					@Override
					public void bind(FormField field) {
						controller.filterRows(field.action, field);
					}
				};
				
				// create the button
				
				FormButtonView cell = new FormButtonView(this.controller.context, field);

				// add it to the container
				
				rowLayout.addView(cell);
				
				this.cellViews.add(cell);

				// position the button below the previous view
								
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cell.getLayoutParams();

				// The params are read after addView, so the container has already given the button
				// its layout params; the cast requires them to be RelativeLayout.LayoutParams.
				layoutParams.addRule(RelativeLayout.BELOW, previousViewId);

				// Top gap is actionCellTopMargin and right gap is horizontalPadding; left and
				// bottom stay 0.
				layoutParams.setMargins(0, this.getResources().getDimensionPixelSize(Dimens.actionCellTopMargin), this.getResources().getDimensionPixelSize(Dimens.horizontalPadding), 0);
				
				// The next button is placed below this one by its id.
				previousViewId = cell.getId();
			}

		}
	}
	
	private void inflateRow() {
		LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(MainActivity.LAYOUT_INFLATER_SERVICE);	
		this.rowBackground = inflater.inflate(LayoutIds.collapsibleMessageRow, null);
		this.addView(this.rowBackground);
	}

	protected void bindRow() {

		this.bindClickListener(this.controller, this.rowData, this);
		this.bindCarrot(this.rowData);
		this.bindRightLabel(this.rowData);
		this.bindLinksV2(this.controller, this.rowData);
		this.bindNameLabel(this.rowData);
		
		this.bindThumbnail(this.controller, this.rowData);
		this.bindSubLabel(this.rowData);
		this.bindSubLabelLower(this.rowData, this.controller);
		this.applyRowBackground(this.controller, this.rowData, this.position);

		this.bindEllipsizedLabel(this.rowData);
		
		this.addActionCells(this.rowData);
		
		this.attachToLayout(this.controller, this.rowData, this.position, 
				this.container);
	}
		
	@Override
	public void enableSelection() {
		super.enableSelection();

		// debugEnabled stays false until the delayed Runnable below sets it to true, 250 ms later.
		SdkState.debugEnabled = false;

		final TextView subLabel = (TDTextView) this.findViewById(ViewIds.subLabel);
		
		if (subLabel != null) {
			
			subLabel.setVisibility(View.GONE);
			
			subLabel.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
		}

		final TextView subLabelLower = (TDTextView) this.findViewById(ViewIds.subLabelLower);
		
		if (subLabelLower != null) {
			
			// Removes every <...> run using a shortest match, so "<b>Due</b> today" becomes "Due
			// today"; the text shown here is plain.
			String text = this.rowData.subLabelLower.toString().replaceAll("\\<.*?>", "");
			
			subLabelLower.setText(text);
			
			subLabelLower.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
		}

		final TextView nameLabel = (TDTextView) this.findViewById(ViewIds.nameLabel);
		
		if (nameLabel != null) {
			
			// The name label takes the place of the hidden sub label but is kept out of
			// accessibility, because the delayed step below makes the row itself important.
			nameLabel.setVisibility(View.VISIBLE);

			nameLabel.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
		}
		
		if (this.cellViews.size() > 0) {
			
			for (FormButtonView cell : this.cellViews) {
				
				cell.setVisibility(View.GONE);
				
				cell.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
			}
		}
		
		// After 250 ms the row is made important for accessibility and sent a focus event, so the
		// screen reader lands on the row as a whole.
		this.controller.context.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	
            	SdkState.debugEnabled = true;
            	
            	setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
            	
                rowView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, 250);
	}
	
	@Override
	public void disableSelection() {
		super.disableSelection();

		SdkState.debugEnabled = false;
		
		final TextView subLabel = (TDTextView) this.findViewById(ViewIds.subLabel);
		
		if (subLabel != null) {
			
			subLabel.setVisibility(View.VISIBLE);
			
			// 999 lines with no ellipsis lets the whole sub label show.
			subLabel.setMaxLines(999);
			
			subLabel.setEllipsize(null);
			
			subLabel.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
		}

		final TextView subLabelLower = (TDTextView) this.findViewById(ViewIds.subLabelLower);
		
		if (subLabelLower != null) {
			
			// Restores the stored text with its markup, undoing the stripping done in
			// enableSelection.
			CharSequence text = this.rowData.subLabelLower;
			
			subLabelLower.setText(text);

			subLabelLower.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
			
			// The name view's description joins the name and sub label, e.g. "Invoice" and "Paid
			// in full" give "Invoice. Paid in full".
			this.nameView.setContentDescription(this.rowData.nameLabel + ". " + this.rowData.subLabel);
		}

		final TextView nameLabel = (TDTextView) this.findViewById(ViewIds.nameLabel);
		
		if (nameLabel != null) {
			
			nameLabel.setVisibility(View.GONE);

			nameLabel.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
		}
		
		if (this.cellViews.size() > 0) {
			
			for (FormButtonView cell : this.cellViews) {
				
				cell.setVisibility(View.VISIBLE);
				
				cell.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
			}
		}

		// The row is taken out of accessibility so the name view and the buttons are reached on
		// their own.
		this.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
		
		// After 250 ms focus is sent to the name view rather than to the row.
		this.controller.context.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	SdkState.debugEnabled = true;
            	nameView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, 250);
	}
	
	@Override
	public void sendAccessibilityEvent(int eventType) {
		
		// The announcement is built from localized text around the name and sub label; returning
		// here means the focus event itself is never passed on.
		if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && SdkState.isScreenReaderOn() && SdkState.started == false) {	
			String description = SdkState.baseHelper.getLocalizedString("Collapsed row.") + " " + this.rowData.nameLabel + ". " + this.rowData.subLabel + ". " + SdkState.baseHelper.getLocalizedString("Double tap to expand.");
			this.announceForAccessibility(description);
			return;
		}
		super.sendAccessibilityEvent(eventType);
	}
	
	@Override
	public void applyFonts() {
		// The message fonts below are set after super.applyFonts, so they are the ones left on
		// these views; each button is reset rather than given a font here.
		super.applyFonts();
		if (this.rightLabelView != null) {
			TextStyle.setFont(this.rightLabelView, FontFactory.messageThreadDateFont());
		}
		if (this.nameView != null) {
			TextStyle.setFont(this.nameView, FontFactory.messageTitleFont());
		}
		for (FormButtonView actionCell : this.cellViews) {
			actionCell.reset();
		}
		if (this.subLabelLowerView != null) {
			TextStyle.setFont(this.subLabelLowerView, FontFactory.messageBodyFont());
		}
	}
	    
    @Override
    protected void bindClickListener(RowListController controller, 
    		final TableRowData rowData, TableRow row) {
    	// A tap only switches between the two states; the controller and rowData passed in are not
    	// used.
    	this.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				if (isExpanded()) {
					disableSelection();
				} else {
					enableSelection();
				}
			}
		});
    }
}
