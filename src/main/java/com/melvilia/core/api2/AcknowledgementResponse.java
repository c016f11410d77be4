/*
 * Holds only the identity, message, messageCode and success flag from BaseResponse.
 */
package com.melvilia.core.api2;

public class AcknowledgementResponse extends BaseResponse {
}
