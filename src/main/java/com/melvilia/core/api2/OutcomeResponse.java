/*
 * No fields of its own; only the inherited status values are parsed.
 */
package com.melvilia.core.api2;

@SuppressWarnings("unused")
public class OutcomeResponse extends BaseResponse {
}
