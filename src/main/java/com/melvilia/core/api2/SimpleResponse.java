/*
 * Adds no fields; only identity, message, messageCode and isSuccess are parsed.
 */
package com.melvilia.core.api2;

@SuppressWarnings("unused")
public class SimpleResponse extends BaseResponse {

}
