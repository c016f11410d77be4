/*
 * Adds no fields; Gson fills only the status fields inherited from BaseResponse.
 */
package com.melvilia.core.api2;

@SuppressWarnings("unused")
public class AckResponse extends BaseResponse {

}
