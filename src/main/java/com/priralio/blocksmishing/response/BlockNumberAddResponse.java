package com.priralio.blocksmishing.response;

/**
 * Reply to block-num-list-add, as AddBlockNumberActivity reads it: only "result".
 */
public class BlockNumberAddResponse extends BaseResponse {
}
