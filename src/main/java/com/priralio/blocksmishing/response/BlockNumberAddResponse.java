package com.priralio.blocksmishing.response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reply to block-num-list-add: "result" and the stored numbers, each {"key", "number"}.
 */
public class BlockNumberAddResponse extends BaseResponse {

    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    public void setList(ArrayList<HashMap<String, String>> list) {
        this.list = list;
    }
}
