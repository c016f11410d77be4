/*
 * Throwable whose message is the caller's text and whose cause carries the app's
 * network_error_message string, read through the application context when it is constructed.
 */
package com.melvilia.core.webservice.exceptions;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.ResourceIds;

public class CustomThrowable extends Throwable {

    public CustomThrowable(String message) {
        super(message,
                new Throwable(MyBenefitsApplication.getAppContext().getResources().getString(ResourceIds.network_error_message)));
    }
}
