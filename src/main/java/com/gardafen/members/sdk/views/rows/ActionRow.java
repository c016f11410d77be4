/*
 * Builds one tappable list row. The constructor inflates the action-row layout into the row, tags
 * the row with its TableRowData, then runs the inherited bind steps that fill the row and finally
 * attach it to the container at its position. While a screen reader is on and SdkState.started is
 * false, focus on the row is spoken as its name label instead of being sent as a focus event.
 */
package com.gardafen.members.sdk.views.rows;

import android.view.LayoutInflater;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.LayoutIds;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.RowListController;
import com.gardafen.members.sdk.tablerows.TableRowData;

public final class ActionRow extends TableRow {

	private MainActivity activity;
	private RowListController controller;
	private LinearLayout container;
	private int position;

	public ActionRow(MainActivity activity, TableRowData rowData, RowListController controller, LinearLayout container, int position,  boolean debug) {
		super(activity);
		this.rowData = rowData;
		this.activity = activity;
		this.controller = controller;
		this.container = container;
		this.position = position;
		// Runs before bindRow so the inflated layout is already a child of this row when the bind
		// steps run.
		this.inflateRow();
		this.setTag(ViewIds.rowDataTag, this.rowData);
		this.bindRow();
	}

	private void inflateRow() {
		LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(MainActivity.LAYOUT_INFLATER_SERVICE);	
		// Inflated with no parent and then added to this row by hand; the inflated view becomes
		// rowBackground.
		this.rowBackground = inflater.inflate(LayoutIds.actionRow, null);
		this.addView(this.rowBackground);
	}

	protected void bindRow() {
		this.bindClickListener(this.controller, this.rowData, this);
		this.bindCarrot(this.rowData);
		this.bindRemoteImage(this.controller, this.rowData);
		this.bindRightLabel(this.rowData);
		this.bindLinksV1(this.controller, this.rowData);
		this.bindNameLabel(this.rowData);
		this.bindSubLabel(this.rowData);
		this.bindSubLabelLower(this.rowData, this.controller);
		this.applyRowBackground(this.controller, this.rowData, this.position);
		this.bindStoredImages(this.controller, this.rowData);
		this.bindEllipsizedLabel(this.rowData);
		
		// Attaching comes last, after every bind step has filled the row.
		this.attachToLayout(this.controller, this.rowData, this.position, 
				this.container);
	}
	
	@Override
	public void sendAccessibilityEvent(int eventType) {
		
		// While a screen reader is on and SdkState.started is false, accessibility focus is
		// replaced by an announcement; every other event is sent as usual.
		if (SdkState.isScreenReaderOn() && SdkState.started == false
				&& eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {	
			// A row with a cell action gets the activation hint appended, e.g. a name label of
			// Payments is spoken as "Payments. Double tap to activate."
			if (this.rowData.cellAction != null) {
				announceForAccessibility(this.rowData.nameLabel + ". Double tap to activate.");
			} else {
				announceForAccessibility(this.rowData.nameLabel);
			}
			return;
		}
		
		super.sendAccessibilityEvent(eventType);
	}
}
