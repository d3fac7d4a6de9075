package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the help-desk REST server (not the product's server): a plain HTTP server on
 * 127.0.0.1 with what com.torlezo.android.helpdesk.api.RestClient calls, at the address and with
 * the token that the management server's {@code helpdesk_info} answer hands out. It keeps each
 * issue that it is sent ({@code POST issue}) under an id of its own; answers a session's status
 * from its issue's state ({@code POST session/status}); and closes the session
 * ({@code POST session/close}). A request without the token is refused (401). The support
 * operator's side: {@link #startSession} asks to open the session of an issue.
 */
public class HelpDeskServer {

    /** An issue as the help desk sent it, with the state of its session. */
    public static class Issue {
        public final String id;
        public final String text;
        volatile String state = "UNINITIALIZED_SESSION";

        Issue(String id, String text) {
            this.id = id;
            this.text = text;
        }

        public String getState() {
            return state;
        }
    }

    private final String token;
    private final List<Issue> issues = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    private HttpServer http;

    public HelpDeskServer(String token) {
        this.token = token;
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::answer);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The address for the helpdesk_info answer. */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String getToken() {
        return token;
    }

    public List<Issue> getIssues() {
        return new ArrayList<>(issues);
    }

    /** The operator asks to open the session of an open issue. */
    public void startSession(String issueId) {
        Issue issue = find(issueId);
        if (issue != null && !"SESSION_CLOSED".equals(issue.state)) {
            issue.state = "SESSION_OPENING";
        }
    }

    private Issue find(String id) {
        for (Issue issue : issues) {
            if (issue.id.equals(id)) {
                return issue;
            }
        }
        return null;
    }

    private void answer(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod()) || !token.equals(exchange.getRequestHeaders().getFirst("X-Auth-Token"))) {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        String path = exchange.getRequestURI().getPath();
        String reply;
        if (path.endsWith("/issue") && body != null && body.has("issue")) {
            Issue issue;
            synchronized (issues) {
                issue = new Issue(String.valueOf(issues.size() + 1), body.get("issue").getAsString());
                issues.add(issue);
            }
            reply = result("SUCCESS", issue.id, "issue created");
        } else {
            Issue issue = body == null || !body.has("issueId") ? null : find(body.get("issueId").getAsString());
            if (issue == null) {
                reply = result("Bad Request", "UNKNOWN_ISSUE", "no such issue");
            } else if (path.endsWith("/session/status")) {
                reply = result("SUCCESS", issue.state, "session status");
            } else if (path.endsWith("/session/close")) {
                issue.state = "SESSION_CLOSED";
                reply = result("SUCCESS", issue.state, "session closed");
            } else {
                reply = result("Bad Request", "UNKNOWN_PATH", path);
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        exchange.close();
    }

    private String result(String type, String message, String desc) {
        JsonObject result = new JsonObject();
        result.addProperty("type", type);
        result.addProperty("message", message);
        result.addProperty("desc", desc);
        return gson.toJson(result);
    }
}
