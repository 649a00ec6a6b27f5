/*
 * Carries a parsed download-changed reply: the method, reason and version strings and four deltas.
 * The add lists hold package-and-name maps and the delete lists hold bare package strings. Each
 * getter returns the held list itself, and each setter swaps in the given list without copying it.
 */
package com.priralio.blocksmishing.response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reply to download-changed: the packages added to ({"n", "d"}) and deleted from the white and
 * black lists since the version asked for. A list the reply leaves out stays empty.
 */
public class ListUpdateResponse extends BaseResponse {

    private String method;
    private String reason;
    private String version;
    /**
     * Adds are maps with a package and a name, while the matching delete list holds only the
     * package strings.
     */
    private ArrayList<HashMap<String, String>> whiteAddList = new ArrayList<HashMap<String, String>>();
    private ArrayList<String> whiteDelList = new ArrayList<String>();
    private ArrayList<HashMap<String, String>> blackAddList = new ArrayList<HashMap<String, String>>();
    private ArrayList<String> blackDelList = new ArrayList<String>();

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * The version is kept as text, exactly as the reply gave it. Nothing here parses or compares
     * it.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList<HashMap<String, String>> getWhiteAddList() {
        return whiteAddList;
    }

    public void setWhiteAddList(ArrayList<HashMap<String, String>> whiteAddList) {
        this.whiteAddList = whiteAddList;
    }

    public ArrayList<String> getWhiteDelList() {
        return whiteDelList;
    }

    public void setWhiteDelList(ArrayList<String> whiteDelList) {
        this.whiteDelList = whiteDelList;
    }

    public ArrayList<HashMap<String, String>> getBlackAddList() {
        return blackAddList;
    }

    public void setBlackAddList(ArrayList<HashMap<String, String>> blackAddList) {
        this.blackAddList = blackAddList;
    }

    public ArrayList<String> getBlackDelList() {
        return blackDelList;
    }

    public void setBlackDelList(ArrayList<String> blackDelList) {
        this.blackDelList = blackDelList;
    }
}
