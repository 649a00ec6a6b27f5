package com.priralio.blocksmishing.response;

/**
 * Reply to add-reg-id: only "result".
 */
public class StatusResponse extends BaseResponse {
}
