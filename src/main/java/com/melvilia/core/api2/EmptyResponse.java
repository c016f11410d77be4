/*
 * No payload field; only BaseResponse's status keys are read from the JSON.
 */
package com.melvilia.core.api2;

public class EmptyResponse extends BaseResponse {
}
