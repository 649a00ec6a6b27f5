package com.priralio.blocksmishing.response;

/**
 * A filter server reply. "result" is the server's result code (0 = success); readers turn it into
 * a number, so a reply without it keeps the numeric default -1.
 */
public class BaseResponse {

    private String result = "-1";

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
