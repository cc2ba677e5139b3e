/*
 * Stand-in for the chat backend that the app's sign-in and chat screens talk to, which can't be
 * had here: a small HTTP server on loopback that keeps users and messages in memory.
 * register.php, login.php, reset.php and chat_x.php take the app's form posts; login_x.php serves
 * the chat page that the chat screen's WebView shows. Start it alone with
 * `java stubs/backend/ChatBackend.java [port]`; tests start it on a free port.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ChatBackend {
    /** A registered user: the form fields it was registered with. */
    public final Map<String, Map<String, String>> users = new HashMap<>();
    /** Messages in the order they came, each "username: message". */
    public final List<String> messages = new ArrayList<>();
    private final HttpServer server;

    public ChatBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/register.php", this::register);
        route("/login.php", this::login);
        route("/reset.php", this::reset);
        route("/chat_x.php", this::chat);
        route("/login_x.php", this::chatPage);
        server.start();
    }

    /** The address that the app's URL fields take, ending in '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String register(Map<String, String> form) {
        for (String field : new String[] {"firstname", "lastname", "username", "email", "mobileno1", "password", "repassword"}) {
            if (form.getOrDefault(field, "").isEmpty()) {
                return "Missing field: " + field;
            }
        }
        if (!form.get("password").equals(form.get("repassword"))) {
            return "Passwords do not match";
        }
        if (users.containsKey(form.get("username"))) {
            return "Username already taken";
        }
        users.put(form.get("username"), new HashMap<>(form));
        return "Registration Successful. Proceed to Login";
    }

    private synchronized String login(Map<String, String> form) {
        Map<String, String> user = users.get(form.get("username"));
        boolean matched = user != null && user.get("password").equals(form.get("password"));
        return matched ? "Data Matched" : "Invalid username or password";
    }

    private synchronized String reset(Map<String, String> form) {
        for (Map<String, String> user : users.values()) {
            if (user.get("email").equals(form.get("email"))) {
                return "Data Matched";
            }
        }
        return "No account with that email";
    }

    private synchronized String chat(Map<String, String> form) {
        messages.add(form.get("username") + ": " + form.get("message"));
        return "Sent";
    }

    private synchronized String chatPage(Map<String, String> query) {
        if (!"Data Matched".equals(login(query))) {
            return "<html><body>Invalid username or password</body></html>";
        }
        StringBuilder page = new StringBuilder("<html><head><script>"
                + "function refreshPage() { fetch(location.href).then(r => r.text()).then(t => {"
                + " document.body.innerHTML = new DOMParser().parseFromString(t, 'text/html').body.innerHTML; }); }"
                + "function scrollToBottom() { window.scrollTo(0, document.body.scrollHeight); }"
                + "</script></head><body>");
        for (String message : messages) {
            page.append("<p>").append(message.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
        }
        return page.append("</body></html>").toString();
    }

    private void route(String path, Function<Map<String, String>, String> handler) {
        server.createContext(path, exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String body = "GET".equals(exchange.getRequestMethod()) ? query : read(exchange.getRequestBody());
            byte[] answer = handler.apply(parse(body)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Form or query fields; a body may begin with '&' and repeat keys: the last value wins. */
    static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    public static void main(String[] args) throws IOException {
        ChatBackend backend = new ChatBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Chat backend stand-in at " + backend.baseUrl());
    }
}
