/*
 * Holds a parsed download-all reply: the method, reason and version strings plus the two package
 * lists. Each getter hands back the stored list itself, so a caller that edits it changes this
 * reply.
 */
package com.priralio.blocksmishing.response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reply to download-all: the whole white and black package lists, each entry {"n" = package,
 * "d" = name}. A list the reply leaves out stays empty.
 */
public class BlockListResponse extends BaseResponse {

    private String method;
    private String reason;
    private String version;
    /**
     * Set here so getWhiteList and getBlackList return null only if a setter is given null.
     */
    private ArrayList<HashMap<String, String>> whiteList = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> blackList = new ArrayList<HashMap<String, String>>();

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

    public ArrayList<HashMap<String, String>> getWhiteList() {
        return whiteList;
    }

    /**
     * Replaces the list reference outright. The earlier list is neither merged nor copied.
     */
    public void setWhiteList(ArrayList<HashMap<String, String>> whiteList) {
        this.whiteList = whiteList;
    }

    public ArrayList<HashMap<String, String>> getBlackList() {
        return blackList;
    }

    public void setBlackList(ArrayList<HashMap<String, String>> blackList) {
        this.blackList = blackList;
    }
}
