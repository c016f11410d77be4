/*
 * Has no payload; parsing fills only the inherited status fields.
 */
package com.melvilia.core.api2;

@SuppressWarnings("unused")
public class ReceiptResponse extends BaseResponse {
}
