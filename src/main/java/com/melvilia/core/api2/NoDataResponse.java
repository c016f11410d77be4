/*
 * Defines no fields; only the inherited status keys are parsed.
 */
package com.melvilia.core.api2;

public class NoDataResponse extends BaseResponse {
}
