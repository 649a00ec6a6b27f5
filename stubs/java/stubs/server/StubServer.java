/*
 * Stands in for the servers the app calls that can't be had here. It answers, with real state, the
 * filter server's JSON API (https://filter-server.example:8445/spam/..., the 11 calls of request/*)
 * and the start page /spam/startCtn/android.do that the main screen posts to, on port 8445 of every
 * filter host name (filter-server, filter-service, app, service, server, filter-host .example). It
 * also listens on the ports of the USIM version server (tsm.usimlib.example:13443), whose page another
 * stand-in adds with handle(path, handler), and of the Play store (play.google.com:443), whose details
 * page it serves with the versions in storeVersions.
 * stubs/hosts (-Djdk.net.hosts.file) points those names at 127.0.0.1 and stubs/tls/stub.p12
 * (-Djavax.net.ssl.trustStore) holds its self-signed certificate and key.
 *
 * Use: StubServer server = StubServer.start(); ... StubServer.stop(); (fresh state on each start).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** 8445: filter server hosts; 13443: tsm.usimlib.example; 443: play.google.com. */
    public static final int[] PORTS = {8445, 13443, 443};

    /** The server's limits, answered with result 30 / 33 / 43 (AppConstants). */
    public static final int ALLOW_MAX = 30, BLOCK_MAX = 50, ADDRESS_MAX = 2970;

    private static StubServer running;

    private final List<HttpsServer> servers = new ArrayList<>();

    // Package lists: version, current white/black lists (package -> name), change log.
    private long version = 1;
    /** "download-all" of current.do: "M" makes the client download the whole lists. */
    public volatile String downloadAll = "N";
    private final Map<String, String> white = new LinkedHashMap<>();
    private final Map<String, String> black = new LinkedHashMap<>();
    private final List<Object[]> changes = new ArrayList<>(); // {Long version, Map list, String package}

    // Per user, keyed by the Req-Param header.
    public final Map<String, Set<String>> allowNumbers = new HashMap<>();
    public final Map<String, Set<String>> blockNumbers = new HashMap<>();
    public final Map<String, Set<String>> addressNumbers = new HashMap<>();

    // Received from the app: reg ids by ctn, statistics, start-page sessions (XT token -> ctn).
    public final Map<String, JSONObject> regIds = new HashMap<>();
    public final List<JSONObject> regIdFails = new ArrayList<>();
    public final List<JSONObject> appStats = new ArrayList<>();
    public final List<JSONObject> appBlackStats = new ArrayList<>();
    public final Map<String, String> sessions = new HashMap<>();

    /** The Play store's listed version per package (https://play.google.com/store/apps/details?id=). */
    public final Map<String, String> storeVersions = new HashMap<>();

    /** Starts the server on every port of PORTS (127.0.0.1), or returns the one already running. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            running = new StubServer();
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            for (HttpsServer s : running.servers) {
                s.stop(0);
            }
            running = null;
        }
    }

    private StubServer() throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore");
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        try {
            for (int port : PORTS) {
                HttpsServer s = bind(port);
                s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
                servers.add(s);
            }
        } catch (Exception e) {
            for (HttpsServer s : servers) {
                s.stop(0);
            }
            throw e;
        }
        json("/spam/version/current.do", ex -> currentVersion());
        json("/spam/download/all.do", ex -> downloadAllLists());
        json("/spam/download/changed.do", ex -> downloadChanged(ex.getRequestURI().getQuery()));
        json("/spam/allow/add/number.do", ex -> addNumbers(ex, allowNumbers, ALLOW_MAX, 30));
        json("/spam/block/add/number.do", ex -> addNumbers(ex, blockNumbers, BLOCK_MAX, 33));
        json("/spam/allow/add/address.do", this::replaceAddresses);
        json("/spam/allow/delete/address/all.do", this::deleteAddresses);
        json("/spam/kisa/add/regId.do", ex -> addRegId(body(ex)));
        json("/spam/kisa/add/getRegiIdFailStat.do", ex -> store(regIdFails, body(ex)));
        json("/spam/kisa/add/appStat.do", ex -> store(appStats, body(ex)));
        json("/spam/kisa/add/appBlackStat.do", ex -> store(appBlackStats, body(ex)));
        handle("/spam/startCtn/android.do", this::startPage);
        handle("/store/apps/details", this::storePage);
    }

    /** Another host's port may still be held by a server that is stopping: wait for it. */
    private static HttpsServer bind(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException e) {
                if (i >= 300) throw e;
                Thread.sleep(200);
            }
        }
    }

    /** Answers requests for this path on every port (the hosts are told apart by port only). */
    public void handle(String path, HttpHandler handler) {
        for (HttpsServer s : servers) {
            try {
                s.removeContext(path);
            } catch (IllegalArgumentException none) {
                // first handler for this path
            }
            s.createContext(path, handler);
        }
    }

    /** Adds (or renames) a package on the black or white list: a new version. */
    public synchronized void putPackage(boolean blackList, String pkg, String name) {
        (blackList ? black : white).put(pkg, name);
        changes.add(new Object[]{++version, blackList ? black : white, pkg});
    }

    /** Removes a package from the black or white list: a new version. */
    public synchronized void removePackage(boolean blackList, String pkg) {
        (blackList ? black : white).remove(pkg);
        changes.add(new Object[]{++version, blackList ? black : white, pkg});
    }

    public synchronized String version() {
        return String.format("%012d", version);
    }

    private synchronized JSONObject currentVersion() throws JSONException {
        return ok().put("method", "current-version").put("reason", "")
                .put("version", version()).put("download-all", downloadAll);
    }

    private synchronized JSONObject downloadAllLists() throws JSONException {
        return ok().put("method", "download-all").put("version", version())
                .put("white", entries(white, white.keySet())).put("black", entries(black, black.keySet()));
    }

    /** Net changes after ?ver=: a touched package still listed is "added", else "deleted". */
    private synchronized JSONObject downloadChanged(String query) throws JSONException {
        long since;
        try {
            since = Long.parseLong(query.substring(query.indexOf("ver=") + 4));
        } catch (RuntimeException e) {
            return new JSONObject().put("result", "13");
        }
        JSONObject reply = ok().put("method", "download-changed").put("version", version());
        for (Map<String, String> list : List.of(white, black)) {
            Set<String> touched = new LinkedHashSet<>();
            for (Object[] c : changes) {
                if ((Long) c[0] > since && c[1] == list) touched.add((String) c[2]);
            }
            Set<String> added = new LinkedHashSet<>(touched);
            added.retainAll(list.keySet());
            JSONArray deleted = new JSONArray();
            for (String pkg : touched) {
                if (!list.containsKey(pkg)) deleted.put(pkg);
            }
            reply.put(list == white ? "white" : "black",
                    new JSONObject().put("added", entries(list, added)).put("deleted", deleted));
        }
        return reply;
    }

    private static JSONArray entries(Map<String, String> list, Set<String> pkgs) throws JSONException {
        JSONArray a = new JSONArray();
        for (String pkg : pkgs) {
            a.put(new JSONObject().put("n", pkg).put("d", list.get(pkg)));
        }
        return a;
    }

    /** Adds {"number":[...]} to the user's set (each number once); over the limit: resultOver. */
    private synchronized JSONObject addNumbers(HttpExchange ex, Map<String, Set<String>> sets, int max,
                                               int resultOver) throws IOException, JSONException {
        String user = ex.getRequestHeaders().getFirst("Req-Param");
        if (user == null || user.isEmpty()) return new JSONObject().put("result", "50");
        JSONArray numbers = numbers(body(ex));
        if (numbers == null) return new JSONObject().put("result", "14");
        Set<String> set = new LinkedHashSet<>(sets.getOrDefault(user, Set.of()));
        for (int i = 0; i < numbers.length(); i++) set.add(numbers.getString(i));
        if (set.size() > max) return new JSONObject().put("result", String.valueOf(resultOver));
        sets.put(user, set);
        JSONArray list = new JSONArray();
        int key = 0;
        for (String n : set) list.put(new JSONObject().put("key", String.valueOf(++key)).put("number", n));
        return ok().put("list", list);
    }

    /** The address book upload replaces the user's address numbers. */
    private synchronized JSONObject replaceAddresses(HttpExchange ex) throws IOException, JSONException {
        String user = ex.getRequestHeaders().getFirst("Req-Param");
        if (user == null || user.isEmpty()) return new JSONObject().put("result", "50");
        JSONArray numbers = numbers(body(ex));
        if (numbers == null) return new JSONObject().put("result", "14");
        if (numbers.length() > ADDRESS_MAX) return new JSONObject().put("result", "43");
        Set<String> set = new LinkedHashSet<>();
        for (int i = 0; i < numbers.length(); i++) set.add(numbers.getString(i));
        addressNumbers.put(user, set);
        return ok();
    }

    private synchronized JSONObject deleteAddresses(HttpExchange ex) throws JSONException {
        String user = ex.getRequestHeaders().getFirst("Req-Param");
        if (user == null || user.isEmpty()) return new JSONObject().put("result", "50");
        addressNumbers.remove(user);
        return ok();
    }

    private static JSONArray numbers(String body) {
        try {
            return new JSONObject(body).getJSONArray("number");
        } catch (JSONException e) {
            return null;
        }
    }

    /** Keeps the latest reg id per ctn; ctn and regi_id are required (result 11). */
    private synchronized JSONObject addRegId(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        if (json.optString("ctn").isEmpty() || json.optString("regi_id").isEmpty()) {
            return new JSONObject().put("result", "11");
        }
        regIds.put(json.getString("ctn"), json);
        return ok();
    }

    private synchronized JSONObject store(List<JSONObject> list, String body) throws JSONException {
        list.add(new JSONObject(body));
        return ok();
    }

    /** Form post ctn=..[&icc=..]: opens a session (XT cookie) and shows the start page. */
    private void startPage(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String kv : body(ex).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) form.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        String ctn = form.get("ctn");
        String page;
        if (ctn == null || ctn.isEmpty()) {
            page = "<html><body><h1>Smishing filter</h1><p>No phone number.</p></body></html>";
        } else {
            String token = UUID.randomUUID().toString();
            synchronized (this) {
                sessions.put(token, ctn);
            }
            ex.getResponseHeaders().add("Set-Cookie", "XT=" + token + "; Path=/");
            page = "<html><body><h1>Smishing filter</h1><p>Filter on.</p></body></html>";
        }
        send(ex, 200, "text/html; charset=UTF-8", page);
    }

    /** A store details page with the "Current Version" field; a package not listed: 404. */
    private void storePage(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String version = storeVersions.get(query == null ? "" : query.replace("id=", ""));
        if (version == null) {
            send(ex, 404, "text/html", "");
            return;
        }
        send(ex, 200, "text/html; charset=UTF-8", "<html><body><div class=\"BgcNfc\">Current Version</div>"
                + "<span class=\"htlgb\"><div class=\"IQ1z0d\"><span class=\"htlgb\">" + version
                + "</span></div></span><div class=\"BgcNfc\">Requires Android</div><span class=\"htlgb\">"
                + "<div class=\"IQ1z0d\"><span class=\"htlgb\">8.0 and up</span></div></span></body></html>");
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", "0");
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Sends a reply; handlers added with handle() may use it too. */
    public static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private interface JsonHandler {
        JSONObject reply(HttpExchange ex) throws IOException, JSONException;
    }

    /** A JSON API call; a request body that is not JSON gets result 14 (bad request format). */
    private void json(String path, JsonHandler handler) {
        handle(path, ex -> {
            JSONObject reply;
            try {
                reply = handler.reply(ex);
            } catch (JSONException e) {
                reply = new JSONObject();
                try {
                    reply.put("result", "14");
                } catch (JSONException never) {
                }
            }
            send(ex, 200, "application/json; charset=UTF-8", reply.toString());
        });
    }
}
