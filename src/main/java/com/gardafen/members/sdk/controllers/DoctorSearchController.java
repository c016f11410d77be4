/*
 * Doctor search list that either acts as the base doctor list or hands the chosen row back to the
 * screen's delegate, depending on whether the session has a DoctorNew screen. Adding a doctor
 * opens DoctorNew with this controller's extra params, and request params are extended with the
 * raw data of the selected row.
 */
package com.gardafen.members.sdk.controllers;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.JsonUtils;
import com.gardafen.members.sdk.views.rows.TableRow;

public final class DoctorSearchController extends DoctorListController {

	//
	// typedefs
	//

	/**
	 * This interface is used by the controller that
	 * opens this screen to listen for a selection.
	 */
	public interface DoctorSelectionListener {
		/**
		 * Receives the TableRowData stored on the clicked row view under rowDataTag.
		 */
		void onDoctorSelected(TableRowData row);
	}

	//
	// methods
	//

	@Override
	public void onAddClicked() {
		// The cast expects DoctorNew to load a PhoneFaxesController; extraParams are passed on so
		// the new-doctor request carries the same context.
		PhoneFaxesController controller = (PhoneFaxesController) Screen.loadScreenByName(this.context, "DoctorNew");
		if (controller != null) {
			controller.extraParams = this.extraParams;
			this.navigationController.pushScreen(controller, true);
		}
	}

	@Override
	public void onRowClicked(TableRow row) {
		// When DoctorNew exists the base click handling applies; otherwise a delegate implementing
		// DoctorSelectionListener gets the row and this screen is popped, and with neither the
		// click does nothing.
		if (SdkState.sessionManager.findScreenByName("DoctorNew") != null) {
			super.onRowClicked(row);
		}
		else if (screen.delegate != null && (screen.delegate instanceof DoctorSelectionListener)) {
			//
			// return the selected provider to the caller
			//
			((DoctorSelectionListener) screen.delegate).onDoctorSelected((TableRowData) row.getTag(ViewIds.rowDataTag));
			activity.navigationController.popScreen(true, false, null);
		}
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams requestParams = super.getRequestParams();

		if (selectedRow != null) {
			try {
				TableRowData tableRowData = (TableRowData) selectedRow.getTag(ViewIds.rowDataTag);
				// Keys of the selected row's raw JSON are merged in, replacing same-named params;
				// if anything throws, such as a missing tag, the base params are returned
				// unchanged.
				requestParams.params.putAll(JsonUtils.toMap(tableRowData.rawData));
			}
			catch (Exception ignored) {
			}
		}

		return requestParams;
	}

}
