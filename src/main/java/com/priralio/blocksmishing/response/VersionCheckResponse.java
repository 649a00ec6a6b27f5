/*
 * Holds a parsed current-version reply as four strings, with no conversion or checking of any of
 * them.
 */
package com.priralio.blocksmishing.response;

/**
 * Reply to current-version: the server's list version and "download-all" ("M" asks for a full
 * download).
 */
public class VersionCheckResponse extends BaseResponse {

    private String method;
    private String reason;
    private String version;
    private String downloadAll;

    public void setMethod(String method) {
        this.method = method;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the raw flag. This class does no test against "M"; the caller compares it.
     */
    public String getDownloadAll() {
        return downloadAll;
    }

    public void setDownloadAll(String downloadAll) {
        this.downloadAll = downloadAll;
    }
}
