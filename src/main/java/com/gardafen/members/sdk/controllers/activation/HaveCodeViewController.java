/*
 * Handles the shared actions of the activation screens. One action switches between
 * ActivationCallType and AuthorizationLogin by pushing the other screen. Another pushes the
 * health-card scan screen, whose button is removed on devices below API 17. Other action values go
 * to the superclass.
 */
package com.gardafen.members.sdk.controllers.activation;

import android.os.Build;

import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;

public class HaveCodeViewController extends ScreenController {

	private void openScanHealthCard() {
		ScreenController scanHealthCardScreen = Screen.loadScreenByName(this.context, "ActivationScanHealthCard");
		if (scanHealthCardScreen != null) {
			this.navigationController.pushScreen(scanHealthCardScreen, true);
		}
	}

	private void toggleAuthorization() {
		// On any other screen this action does nothing.
		if (this.screen.name.equals("ActivationCallType")) {
			ScreenController loginScreen = Screen.loadScreenByName(this.context, "AuthorizationLogin");
			this.navigationController.pushScreen(loginScreen, true);
		} else if (this.screen.name.equals("AuthorizationLogin")) {
			ScreenController callTypeScreen = Screen.loadScreenByName(this.context, "ActivationCallType");
			this.navigationController.pushScreen(callTypeScreen, true);
		}
	}

	@Override
	public void bindFields(Screen screen2) {
		// The field is removed from screen2.fields before super.bindFields, so no view is built
		// for it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			FormField scanHealthCardButton = FormField.getFieldByName(screen2.fields, "scanHealthCardButton");
			if (scanHealthCardButton != null) {
				screen2.fields.remove(scanHealthCardButton);
			}
		}
		super.bindFields(screen2);
	}

	@Override
	public void handleAction(String actionValue) {
		switch (actionValue) {
		case "toggleLoginActivate":
			this.toggleAuthorization();
			break;
		case "didPressScanHealthIDCardButton":
			this.openScanHealthCard();
			break;
		default:
			super.handleAction(actionValue);
		}
	}
}
