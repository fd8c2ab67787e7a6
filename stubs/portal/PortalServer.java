package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the recharge portal's server, which can't be had. It holds stubs/portal.json in
 * memory: an entry named after each call, per user (login record, GetBalance, GetNotifications)
 * or shared (banks by parent id, operator types, number list, wallet types, commission, company
 * profile). POST /App/Name answers {"statuscode":1,"data":entry} when userID and sessionID match a
 * user's login, else HTTP 401; NotificationSeen marks the user's notifications seen. GET /Image/...
 * serves the files under stubs/Image.
 */
public class PortalServer {
    public final JsonObject data;
    /** How often each call was made. */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /** When the last request was answered, in milliseconds. */
    public volatile long last;
    private final HttpServer server;

    public PortalServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(Paths.get("stubs/portal.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/App/", this::api);
        server.createContext("/Image/", this::image);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject user(String userID) {
        return data.getAsJsonObject("users").getAsJsonObject(userID);
    }

    private void api(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/App/".length());
        hits.merge(name, 1, Integer::sum);
        JsonObject body = JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject user = user(body.get("userID").getAsString());
        if (user == null || !user.getAsJsonObject("login").getAsJsonObject("data").get("sessionID")
                .equals(body.get("sessionID"))) {
            send(exchange, 401, new byte[0]);
            return;
        }
        JsonElement entry = user.has(name) ? user.get(name) : data.get(name);
        if (name.equals("NotificationSeen")) {
            entry = user.get("GetNotifications");
            for (JsonElement notification : entry.getAsJsonArray())
                notification.getAsJsonObject().addProperty("isSeen", true);
        } else if (name.equals("GetBankAndPaymentMode")) {
            JsonElement banks = entry.getAsJsonObject().get(body.get("parentId").getAsString());
            entry = banks != null ? banks : new JsonArray();
        }
        if (entry == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("statuscode", 1);
        answer.add("data", entry);
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        Path file = Paths.get("stubs", exchange.getRequestURI().getPath());
        boolean found = Files.isRegularFile(file);
        send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
    }

    private void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length > 0 ? bytes.length : -1);
        exchange.getResponseBody().write(bytes);
        exchange.close();
        last = System.currentTimeMillis();
    }
}
