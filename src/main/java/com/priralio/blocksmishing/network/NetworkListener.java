package com.priralio.blocksmishing.network;

import com.priralio.blocksmishing.response.BaseResponse;

/**
 * NetworkCallback for the filter server's replies: SpamRequestTask hands every request's status and
 * parsed reply to onNetworkComplete(int, BaseResponse).
 */
public interface NetworkListener extends NetworkCallback<BaseResponse> {
}
