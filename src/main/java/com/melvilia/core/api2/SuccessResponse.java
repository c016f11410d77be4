/*
 * Adds nothing; only the status fields from BaseResponse are read.
 */
package com.melvilia.core.api2;

public class SuccessResponse extends BaseResponse {

}
