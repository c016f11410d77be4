/*
 * Network failure with no specific text: its message and its cause both hold the
 * network_error_message resource string.
 */
package com.melvilia.core.webservice.exceptions;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.ResourceIds;

public class UnKnownNetworkException extends CustomThrowable {

    public UnKnownNetworkException() {
        super(MyBenefitsApplication.getAppContext().getResources().getString(ResourceIds.network_error_message));
    }
}
