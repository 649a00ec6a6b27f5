package com.priralio.blocksmishing.response;

/**
 * Reply to current-address-allow-num-reg (address book upload): only "result".
 */
public class AckResponse extends BaseResponse {
}
