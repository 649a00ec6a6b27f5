package com.priralio.blocksmishing.response;

/**
 * Reply to add-app-stat: only "result".
 */
public class AppStatResponse extends BaseResponse {
}
