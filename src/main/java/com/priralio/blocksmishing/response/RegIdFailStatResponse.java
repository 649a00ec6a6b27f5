package com.priralio.blocksmishing.response;

/**
 * Reply to get-reg-id-fail: only "result".
 */
public class RegIdFailStatResponse extends BaseResponse {
}
