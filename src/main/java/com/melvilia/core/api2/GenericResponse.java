/*
 * Declares no payload; parsing fills only the inherited status fields.
 */
package com.melvilia.core.api2;

public class GenericResponse extends BaseResponse {
}
