// Stand-in for the game's server at http://game-backend.example (not rebuilt): an HTTP server on 127.0.0.1 that
// the app reaches through the proxy setting http.proxyHost=127.0.0.1, http.proxyPort=<its port>.
// POST /fornew keeps a new token and answers {"data":"<token>"}; GET /getSRC?token=T answers the game's link
// for a token it made, else 404; POST /setwin (token, win) keeps and prints the balance. Start: README.
package gamebackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer implements HttpHandler {

    public static final String GAME_LINK = "http://game-backend.example/slots";

    public final Map<String, Map<String, String>> players = new ConcurrentHashMap<>();
    public final Map<String, String> wins = new ConcurrentHashMap<>();
    private final HttpServer server;

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(1);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        int status = 200;
        String answer = "ok";
        if (path.equals("/fornew")) {
            String token = UUID.randomUUID().toString();
            players.put(token, form);
            answer = "{\"data\":\"" + token + "\"}";
        } else if (path.equals("/getSRC") && players.containsKey(String.valueOf(form.get("token")))) {
            answer = GAME_LINK;
        } else if (path.equals("/setwin")) {
            wins.put(form.get("token"), form.get("win"));
            System.out.println("setwin: token " + form.get("token") + ", balance " + form.get("win"));
        } else {
            status = 404;
            answer = "not found";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String pairs) {
        Map<String, String> form = new HashMap<>();
        if (pairs != null && !pairs.isEmpty()) {
            for (String pair : pairs.split("&")) {
                String[] nameValue = pair.split("=", 2);
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("game server stand-in on 127.0.0.1:" + new GameServer(Integer.parseInt(args[0])).port());
    }
}
