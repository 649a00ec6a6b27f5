package com.priralio.blocksmishing.response;

/**
 * Reply to add-app-black-stat: only "result".
 */
public class PlainResponse extends BaseResponse {
}
