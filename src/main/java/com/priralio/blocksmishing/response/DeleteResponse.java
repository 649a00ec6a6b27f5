package com.priralio.blocksmishing.response;

/**
 * Reply to add-app-stat: only "result".
 */
public class DeleteResponse extends BaseResponse {
}
