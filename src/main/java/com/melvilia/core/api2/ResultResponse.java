/*
 * No fields of its own beyond those inherited from BaseResponse.
 */
package com.melvilia.core.api2;

@SuppressWarnings("unused")
public class ResultResponse extends BaseResponse {
}
