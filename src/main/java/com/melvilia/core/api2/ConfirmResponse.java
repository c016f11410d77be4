/*
 * Carries no payload; only the inherited status fields are parsed.
 */
package com.melvilia.core.api2;

@SuppressWarnings("unused")
public class ConfirmResponse extends BaseResponse {

}
