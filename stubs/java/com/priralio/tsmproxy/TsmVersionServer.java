// Stand-in for the USIM agent's version server (https://tsm.usimlib.example:13443/tsm/common/version),
// which com.priralio.usimlib.TsmUtil.requestVersionCheck asks for the current agent version. It is a
// page of stubs.server.StubServer and answers with the agent version (and result code) it was given.
package com.priralio.tsmproxy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import stubs.server.StubServer;

public class TsmVersionServer implements HttpHandler {

    /** The current agent version, "major.minor.patch". */
    public volatile String agentVersion;
    /** header.result_code of the reply; "0000" = success. */
    public volatile String resultCode = "0000";

    /** Starts (or reuses) the stub server and serves the version page on it. */
    public static TsmVersionServer start(String agentVersion) throws Exception {
        TsmVersionServer page = new TsmVersionServer();
        page.agentVersion = agentVersion;
        StubServer.start().handle("/tsm/common/version", page);
        return page;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            reply = new JSONObject()
                    .put("header", new JSONObject().put("result_code", resultCode))
                    .put("body", new JSONObject().put("agent_version", agentVersion))
                    .toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServer.send(ex, 200, "application/json; charset=UTF-8", reply);
    }
}
