/*
 * Stand-in for the app's server, which can't be had here. A small in-memory HTTP server that
 * speaks the /vPaging/ API as the app uses it (network/ApiService.java through RemoteApi):
 * JSON request bodies, credentials in the "login"/"password" (or "actCode") headers, responses
 * shaped as the beans in cc.quarovo.vpager.model. Users, messages and the upgrade notice are
 * loaded from stubs/seed.json on every start. It listens on 127.0.0.1 only.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static final String SEED = "stubs/seed.json";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern DIGITS = Pattern.compile("^\\d{1,9}");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static volatile StubServer current;

    private final HttpServer http;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, String> actCodes = new HashMap<>();
    private final Random random = new Random();
    private JsonObject upgrade;
    private int nextId = 1;

    static final class User {
        String login;
        String password;
        String mobile;
        int maxMsg;
        String token;
    }

    static final class Msg {
        int id;
        String login;
        String message;
        String messageTime;
        int pinned;
    }

    static final class Seed {
        List<User> users;
        List<Msg> messages;
        JsonObject upgrade;
    }

    /** Thrown for a malformed request; answered with HTTP 400. */
    static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private StubServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        // Each exchange on its own thread: the app may hold several connections at once.
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
    }

    /** Test-facing: puts users, messages and codes back to the seed. */
    public synchronized void reset() throws IOException {
        users.clear();
        messages.clear();
        actCodes.clear();
        nextId = 1;
        try (Reader reader = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
            Seed seed = GSON.fromJson(reader, Seed.class);
            for (User user : seed.users) {
                users.put(user.login, user);
            }
            for (Msg msg : seed.messages) {
                msg.id = nextId++;
                messages.add(msg);
            }
            upgrade = seed.upgrade;
        }
    }

    /** Starts a fresh server (state reset to the seed) on the port, or an ephemeral one for 0. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        current = server;
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Test-facing: the activation code last issued for the login by the running server, or null. */
    public static String lastActCode(String login) {
        StubServer server = current;
        if (server == null) {
            return null;
        }
        synchronized (server) {
            return server.actCodes.get(login);
        }
    }

    /** Test-facing: the push token the running server last recorded for the login, or null. */
    public static String token(String login) {
        StubServer server = current;
        if (server == null) {
            return null;
        }
        synchronized (server) {
            User user = server.users.get(login);
            return user == null ? null : user.token;
        }
    }

    /** Test-facing: delivers a new unread message to the login; time "yyyy-MM-dd HH:mm:ss" or null for now. */
    public synchronized int addMessage(String login, String text, String time) {
        Msg msg = new Msg();
        msg.id = nextId++;
        msg.login = login;
        msg.message = text;
        msg.messageTime = time != null ? time : LocalDateTime.now().format(TIME);
        messages.add(msg);
        return msg.id;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Stub server listening on " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Object result;
            synchronized (this) {
                result = route(exchange.getRequestURI().getPath(), header(exchange, "login"),
                        header(exchange, "password"), header(exchange, "actCode"), body);
            }
            if (result == null) {
                status = 404;
                text = "Not found";
            } else {
                text = GSON.toJson(result);
            }
        } catch (BadRequest e) {
            status = 400;
            text = e.getMessage();
        } catch (RuntimeException e) {
            status = 500;
            text = String.valueOf(e);
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (status == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String path, String login, String password, String actCode, String body) {
        switch (path) {
            case "/vPaging/login": return login(login, password, json(body));
            case "/vPaging/auth": return auth(login, actCode, json(body));
            case "/vPaging/getVpagerLogin": return vpagerLogin(json(body));
            case "/vPaging/getActCode": return actCode(json(body));
            case "/vPaging/pinMsgs/": return pin(login, password, json(body));
            case "/vPaging/deleteMsgs/": return delete(login, password, json(body));
            case "/vPaging/msgs/": return messages(login, password, json(body));
            case "/vPaging/resetPassword": return resetPassword(login, password, json(body));
            case "/vPaging/logout": return logout(login, password, json(body));
            case "/vPaging/getUpgradeNotice": return upgradeNotice(json(body));
            default: return null;
        }
    }

    private Object login(String login, String password, JsonObject body) {
        String token = string(body, "token");
        User user = user(login, password);
        if (user == null) {
            return result(0, "Invalid login name or password", null);
        }
        user.token = token;
        return result(1, "Welcome, " + login, Map.of("maxMsg", user.maxMsg));
    }

    private Object auth(String login, String actCode, JsonObject body) {
        String token = string(body, "token");
        User user = users.get(login);
        if (user == null || actCode.isEmpty() || !actCode.equals(actCodes.get(login))) {
            return result(0, "Invalid activation code", Map.of("login", "", "password", ""));
        }
        actCodes.remove(login);
        user.token = token;
        return result(1, "Welcome, " + login, Map.of("login", user.login, "password", user.password));
    }

    private Object vpagerLogin(JsonObject body) {
        String mobile = string(body, "mobile");
        List<String> logins = new ArrayList<>();
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                logins.add(user.login);
            }
        }
        return logins.isEmpty() ? result(0, "No login for this mobile number", null) : result(1, "OK", logins);
    }

    private Object actCode(JsonObject body) {
        String login = string(body, "login");
        if (!users.containsKey(login)) {
            return result(0, "Unknown login name", null);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        actCodes.put(login, code);
        System.out.println("stub: activation code for " + login + ": " + code);
        return result(1, "Activation code sent", null);
    }

    private Object pin(String login, String password, JsonObject body) {
        Set<Integer> pinIds = ids(body, "pinIds");
        Set<Integer> unpinIds = ids(body, "unpinIds");
        if (user(login, password) == null) {
            return loggedOut();
        }
        for (Msg msg : messages) {
            if (msg.login.equals(login) && pinIds.contains(msg.id)) {
                msg.pinned = 1;
            } else if (msg.login.equals(login) && unpinIds.contains(msg.id)) {
                msg.pinned = 0;
            }
        }
        return result(1, "OK", null);
    }

    private Object delete(String login, String password, JsonObject body) {
        Set<Integer> ids = ids(body, "ids");
        String startDate = optString(body, "startDate");
        String endDate = optString(body, "endDate");
        LocalDateTime start = null;
        LocalDateTime end = null;
        if (startDate != null && endDate != null) {
            try {
                start = LocalDate.parse(startDate).atStartOfDay();
                end = LocalDateTime.parse(endDate, TIME);
            } catch (DateTimeParseException e) {
                throw new BadRequest("Bad date: " + e.getParsedString());
            }
        }
        if (user(login, password) == null) {
            return loggedOut();
        }
        int deleted = 0;
        for (Iterator<Msg> it = messages.iterator(); it.hasNext(); ) {
            Msg msg = it.next();
            if (!msg.login.equals(login)) {
                continue;
            }
            boolean inRange = false;
            if (start != null) {
                LocalDateTime time = LocalDateTime.parse(msg.messageTime, TIME);
                inRange = !time.isBefore(start) && !time.isAfter(end);
            }
            if (ids.contains(msg.id) || inRange) {
                it.remove();
                deleted++;
            }
        }
        return result(1, deleted + " messages deleted", null);
    }

    private Object messages(String login, String password, JsonObject body) {
        int lastId = integer(body, "lastId");
        int pageSize = integer(body, "pageSize");
        if (pageSize < 0) {
            throw new BadRequest("pageSize < 0");
        }
        if (user(login, password) == null) {
            return loggedOut();
        }
        List<Map<String, Object>> page = new ArrayList<>();
        messages.stream()
                .filter(msg -> msg.login.equals(login) && (lastId == 0 || msg.id < lastId))
                .sorted(Comparator.comparingInt((Msg msg) -> msg.id).reversed())
                .limit(pageSize)
                .forEach(msg -> {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("id", msg.id);
                    bean.put("message", msg.message);
                    bean.put("messageTime", msg.messageTime);
                    bean.put("formatMessageTime", "");
                    bean.put("formatMessageTime24Hour", "");
                    bean.put("pinned", msg.pinned);
                    bean.put("loginName", msg.login);
                    bean.put("unread", true);
                    page.add(bean);
                });
        return result(1, "OK", page);
    }

    private Object resetPassword(String login, String password, JsonObject body) {
        String newPassword = string(body, "newPassword");
        User user = user(login, password);
        if (user == null) {
            return result(0, "Old password is wrong", null);
        }
        user.password = newPassword;
        return result(1, "Password changed", Map.of("login", user.login, "password", newPassword));
    }

    private Object logout(String login, String password, JsonObject body) {
        // A logout without a password has no session to end (the app keeps the name after a logout).
        if (password.isEmpty()) {
            return result(1, "Logged out", null);
        }
        User user = user(login, password);
        if (user == null) {
            return loggedOut();
        }
        user.token = null;
        return result(1, "Logged out", null);
    }

    /** The notice is about the app's version, not the user: it is answered without a login. */
    private Object upgradeNotice(JsonObject body) {
        String appVersion = optString(body, "appVersion");
        boolean newer = upgrade != null && compareVersions(upgrade.get("appVersion").getAsString(), appVersion) > 0;
        return result(1, "OK", newer ? upgrade : null);
    }

    /** Compares dotted version numbers; a missing or unparsable one counts as the oldest. */
    static int compareVersions(String a, String b) {
        int[] x = version(a);
        int[] y = version(b);
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : -1) : 1;
        }
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? x[i] : 0, i < y.length ? y[i] : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int[] version(String v) {
        if (v == null) {
            return null;
        }
        String[] parts = v.trim().split("\\.");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            Matcher m = DIGITS.matcher(parts[i]);
            if (!m.find()) {
                return null;
            }
            numbers[i] = Integer.parseInt(m.group());
        }
        return numbers;
    }

    private User user(String login, String password) {
        User user = users.get(login);
        return user != null && user.password.equals(password) ? user : null;
    }

    private static Map<String, Object> loggedOut() {
        return result(-1, "Login name or password no longer valid", null);
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("resultCode", code);
        map.put("message", message);
        map.put("data", data);
        return map;
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value != null ? value : "";
    }

    private static JsonObject json(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (!element.isJsonObject()) {
                throw new BadRequest("Body is not a JSON object");
            }
            return element.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new BadRequest("Malformed JSON");
        }
    }

    private static String string(JsonObject body, String name) {
        String value = optString(body, name);
        if (value == null) {
            throw new BadRequest("Missing field: " + name);
        }
        return value;
    }

    private static String optString(JsonObject body, String name) {
        JsonElement e = body.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
            throw new BadRequest("Not a string: " + name);
        }
        return e.getAsString();
    }

    private static int integer(JsonObject body, String name) {
        JsonElement e = body.get(name);
        if (e == null || !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) {
            throw new BadRequest("Missing or non-numeric field: " + name);
        }
        try {
            return Integer.parseInt(e.getAsString());
        } catch (NumberFormatException ex) {
            throw new BadRequest("Not an integer: " + name);
        }
    }

    private static Set<Integer> ids(JsonObject body, String name) {
        JsonElement e = body.get(name);
        if (e == null || !e.isJsonArray()) {
            throw new BadRequest("Missing array: " + name);
        }
        Set<Integer> ids = new HashSet<>();
        JsonArray array = e.getAsJsonArray();
        for (JsonElement id : array) {
            if (!id.isJsonPrimitive() || !id.getAsJsonPrimitive().isNumber()) {
                throw new BadRequest("Not an id in " + name);
            }
            try {
                ids.add(Integer.parseInt(id.getAsString()));
            } catch (NumberFormatException ex) {
                throw new BadRequest("Not an integer id in " + name);
            }
        }
        return ids;
    }
}
