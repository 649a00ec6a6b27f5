package com.priralio.blocksmishing.response;

/**
 * Reply to address-all-del (address book delete-all): only "result".
 */
public class AddressDeleteAllResponse extends BaseResponse {
}
