package stubs.alarm;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside alarm receivers (the OC alarm endpoint, the engine alarm endpoint and
 * the IAM token service the engine mode signs in with), plain HTTP (or HTTPS with a given TLS
 * context) on loopback, free port.
 * It issues tokens for the configured user, rejects alarms whose X-Auth-Token it did not issue
 * (401) and keeps the "data" of every alarm it accepts, with the path it came on.
 */
public class AlarmReceiver implements AutoCloseable {
    public static final String OC_TOKEN_PATH = "/oc/v2.3/tokens";
    public static final String IAM_TOKEN_PATH = "/v3/auth/tokens";
    public static final String OC_ALARM_PATH = "/oc/v2.3/alarm/thirdalarms";
    public static final String ENGINE_ALARM_PATH = "/v2/default/enginemgr/oc/v2.3/alarm/thirdalarms";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final String user;
    private final String password;
    private final HttpServer server;
    private final Set<String> validTokens = ConcurrentHashMap.newKeySet();
    private final AtomicInteger tokensIssued = new AtomicInteger();
    private final List<Alarm> alarms = new ArrayList<>();

    /**
     * One received alarm: the path it was posted to and the "data" object of its body.
     */
    public record Alarm(String path, JsonNode data) {
    }

    public AlarmReceiver(String user, String password) throws IOException {
        this(user, password, null);
    }

    /**
     * Serves HTTPS with the given server context, or plain HTTP when it is null.
     */
    public AlarmReceiver(String user, String password, SSLContext ssl) throws IOException {
        this.user = user;
        this.password = password;
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        server = ssl == null ? HttpServer.create(address, 0) : HttpsServer.create(address, 0);
        if (ssl != null) {
            ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(ssl));
        }
        server.createContext(OC_TOKEN_PATH, guarded(this::ocToken));
        server.createContext(IAM_TOKEN_PATH, guarded(this::iamToken));
        server.createContext(OC_ALARM_PATH, guarded(this::alarm));
        server.createContext(ENGINE_ALARM_PATH, guarded(this::alarm));
        server.start();
    }

    /**
     * @return base address, e.g. http://127.0.0.1:40123 (https:// in HTTPS mode)
     */
    public String endpoint() {
        return (server instanceof HttpsServer ? "https://" : "http://") + server.getAddress().getHostString() + ":"
                + server.getAddress().getPort();
    }

    public int tokensIssued() {
        return tokensIssued.get();
    }

    /**
     * Makes every token issued so far invalid, as when they expire on the real receiver.
     */
    public void expireTokens() {
        validTokens.clear();
    }

    /**
     * @return the alarms accepted since the last call, oldest first
     */
    public synchronized List<Alarm> takeAlarms() {
        List<Alarm> taken = new ArrayList<>(alarms);
        alarms.clear();
        return taken;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void ocToken(HttpExchange exchange, JsonNode body) throws IOException {
        if (!isUser(body.path("user_id").asText(), body.path("value").asText())) {
            reply(exchange, 401, "{}");
            return;
        }
        reply(exchange, 200, MAPPER.createObjectNode().put("data", newToken()).toString());
    }

    private void iamToken(HttpExchange exchange, JsonNode body) throws IOException {
        JsonNode userNode = body.path("auth").path("identity").path("password").path("user");
        if (!isUser(userNode.path("name").asText(), userNode.path("password").asText())) {
            reply(exchange, 401, "{}");
            return;
        }
        exchange.getResponseHeaders().add("X-Subject-Token", newToken());
        reply(exchange, 201, "{\"token\":{\"methods\":[\"password\"]}}");
    }

    private void alarm(HttpExchange exchange, JsonNode body) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("X-Auth-Token");
        if (token == null || !validTokens.contains(token)) {
            reply(exchange, 401, "{}");
            return;
        }
        synchronized (this) {
            alarms.add(new Alarm(exchange.getRequestURI().getPath(), body.path("data")));
        }
        reply(exchange, 200, "{}");
    }

    private boolean isUser(String name, String pwd) {
        return user.equals(name) && password.equals(pwd);
    }

    private String newToken() {
        String token = UUID.randomUUID().toString();
        validTokens.add(token);
        tokensIssued.incrementAndGet();
        return token;
    }

    private interface JsonHandler {
        void handle(HttpExchange exchange, JsonNode body) throws IOException;
    }

    /**
     * Only POST with a JSON body on the exact path is served, anything else gets 404/405/400.
     */
    private static HttpHandler guarded(JsonHandler handler) {
        return exchange -> {
            try (exchange) {
                if (!exchange.getRequestURI().getPath().equals(exchange.getHttpContext().getPath())) {
                    reply(exchange, 404, "{}");
                } else if (!"POST".equals(exchange.getRequestMethod())) {
                    reply(exchange, 405, "{}");
                } else {
                    JsonNode body;
                    try {
                        body = MAPPER.readTree(exchange.getRequestBody());
                    } catch (IOException e) {
                        body = null;
                    }
                    if (body == null || !body.isObject()) {
                        reply(exchange, 400, "{}");
                        return;
                    }
                    handler.handle(exchange, body);
                }
            }
        };
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
