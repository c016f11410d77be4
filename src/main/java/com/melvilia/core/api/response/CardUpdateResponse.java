package com.melvilia.core.api.response;

import com.melvilia.core.api2.BaseResponse;

/**
 * The reply to adding or changing a wallet card: the envelope alone.
 */
public class CardUpdateResponse extends BaseResponse {
}
