/*
 * Adds nothing; an error body fills only the inherited status fields.
 */
package com.melvilia.core.api2;

public class ErrorResponse extends BaseResponse {
}
