/*
 * Empty subclass; its JSON yields only the inherited status fields.
 */
package com.melvilia.core.api2;

public class StatusResponse extends BaseResponse {
}
