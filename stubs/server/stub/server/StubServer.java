/*
 * Stand-in for the app makers' servers, which cannot be had: user sign-in (a plain stand-in:
 * accounts and passwords in memory, the session in a "token" cookie), OSS upload, preload
 * settings, update check, push sending, feedback, short urls, the character dictionary with its
 * favourites, and the files they serve (uploads, generated reading audio and images). JDK
 * com.sun.net.httpserver on 127.0.0.1:18765; the app's addresses (res/values/e_api.xml) point here.
 * Its data (characters, settings, latest version, pages) is stub/server/data.json beside this file.
 * Answers are JSON {code, message, data}; code 0 is success.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Answers HTTP requests from the app with in-memory accounts, sessions, favourites, uploads and
 * short links, all lost when the process ends. Every request goes through handle while holding the
 * lock on the single StubServer instance, so the plain maps are only touched by one request at a
 * time. handle first tries the raw routes: a PUT upload, accepted only for a key handed out once
 * by /oss/uploadUrl; stored files; WAV tones and PNG pictures, made only for paths that appear in
 * the data; short-link redirects; and HTML pages. Only after these does it read the query and form
 * body into params and map the token cookie to a user id for the JSON endpoints. start keeps the
 * running server in the system properties, so later calls and other class loaders use that server,
 * and it ignores a port that is already bound.
 */
public class StubServer {
    public static final int PORT = 18765;
    private static final String[] USER_FIELDS = {"nickName", "gender", "province", "city", "signature"};
    private static final String KEY = "stub.server.running";

    private final JsonObject data;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Set<String>> favorites = new HashMap<>();
    private final Map<String, String> shortUrls = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> pendingUploads = new HashSet<>();
    private final List<Map<String, String>> pushes = new ArrayList<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();

    StubServer(JsonObject data) {
        this.data = data;
    }

    /**
     * Starts the server once per JVM (tests load this class in several class loaders, so the
     * running server is kept in the system properties); later calls leave it as it is.
     */
    public static synchronized void start() {
        if (System.getProperties().get(KEY) != null) {
            return;
        }
        try {
            HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            StubServer stub = new StubServer(loadData());
            httpServer.createContext("/", exchange -> {
                try {
                    synchronized (stub) {
                        stub.handle(exchange);
                    }
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            });
            httpServer.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            httpServer.start();
            System.getProperties().put(KEY, httpServer);
        } catch (BindException e) {
            // already served on this machine
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        Object httpServer = System.getProperties().remove(KEY);
        if (httpServer != null) {
            ((HttpServer) httpServer).stop(0);
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("stub server on http://127.0.0.1:" + PORT + "/");
    }

    private static JsonObject loadData() throws IOException {
        Path path = Paths.get("stubs/server/stub/server/data.json");
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(path);
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/oss/put/") && "PUT".equals(exchange.getRequestMethod())) {
            String key = path.substring("/oss/put/".length());
            if (!pendingUploads.remove(key)) {
                send(exchange, 403, "text/plain", "no such upload".getBytes(StandardCharsets.UTF_8));
                return;
            }
            files.put(key, exchange.getRequestBody().readAllBytes());
            send(exchange, 200, "text/plain", new byte[0]);
            return;
        }
        if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            send(exchange, 200, "application/octet-stream", files.get(path.substring(7)));
            return;
        }
        if (path.matches("/audio/\\w+\\.wav") && data.toString().contains(path)) {
            send(exchange, 200, "audio/wav", tone(path));
            return;
        }
        if (path.matches("/image/\\w+\\.png") && data.toString().contains(path)) {
            send(exchange, 200, "image/png", image(path));
            return;
        }
        if (path.startsWith("/s/") && shortUrls.containsKey(path.substring(3))) {
            exchange.getResponseHeaders().set("Location", shortUrls.get(path.substring(3)));
            send(exchange, 302, "text/plain", new byte[0]);
            return;
        }
        // A shared link lands on the download page.
        String page = path.startsWith("/share/") ? "download" : path.substring(Math.min(6, path.length()));
        if ((path.startsWith("/page/") || path.startsWith("/share/")) && data.getAsJsonObject("pages").has(page)) {
            String html = "<html><head><meta charset=\"utf-8\"></head><body>" + data.getAsJsonObject("pages").get(page).getAsString() + "</body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = params(exchange);
        String token = cookie(exchange, "token");
        String uid = token == null ? null : sessions.get(token);
        JsonObject answer;
        switch (path) {
            case "/user/login":
                answer = login(exchange, params);
                break;
            case "/user/socialLogin":
                answer = socialLogin(exchange, params);
                break;
            case "/user/tokenLogin":
                answer = uid == null ? result(401, "未登录", null) : result(0, "登录成功", session(uid, token));
                break;
            case "/user/logout":
                if (uid == null) {
                    answer = result(401, "未登录", null);
                } else {
                    sessions.remove(token);
                    exchange.getResponseHeaders().add("Set-Cookie", "token=; Path=/; Max-Age=0");
                    exchange.getResponseHeaders().add("Set-Cookie", "userId=; Path=/; Max-Age=0");
                    answer = result(0, "已退出登录", null);
                }
                break;
            case "/user/update":
                answer = uid == null ? result(401, "未登录", null) : update(uid, token, params);
                break;
            case "/user/avatar":
                answer = uid == null ? result(401, "未登录", null) : avatar(uid, token, params.get("avatar"), base);
                break;
            case "/user/get":
                answer = users.containsKey(params.get("uid")) ? result(0, "", users.get(params.get("uid"))) : result(404, "用户不存在", null);
                break;
            case "/oss/uploadUrl":
                answer = uploadUrl(params, base);
                break;
            case "/app/preload":
                JsonObject preload = new JsonObject();
                preload.add("config", absolute(data.getAsJsonObject("preload"), base));
                answer = result(0, "", preload);
                break;
            case "/app/version":
                answer = result(0, "", absolute(data.getAsJsonObject("version"), base));
                break;
            case "/push/send":
                answer = push(params);
                break;
            case "/feedback":
                if (empty(params.get("content"))) {
                    answer = result(1, "请填写反馈内容", null);
                } else {
                    feedbacks.add(params);
                    answer = result(0, "感谢您的反馈", null);
                }
                break;
            case "/shorturl/create":
                answer = shorten(params.get("url"), base);
                break;
            case "/hanzi/detail":
                JsonObject hanzi = hanzi(params.get("zi"));
                if (hanzi == null) {
                    answer = result(404, "未收录该字", null);
                } else {
                    hanzi = absolute(hanzi, base);
                    hanzi.addProperty("favorited", uid != null && favorites.getOrDefault(uid, new HashSet<>()).contains(params.get("zi")) ? 1 : 0);
                    answer = result(0, "", hanzi);
                }
                break;
            case "/hanzi/favorite":
                answer = favorite(uid, params);
                break;
            default:
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject login(HttpExchange exchange, Map<String, String> params) {
        String account = params.get("act");
        String pwd = params.get("pwd");
        if (empty(account) || empty(pwd)) {
            return result(1, "请输入账号和密码", null);
        }
        String uid = accounts.get("ACCOUNT:" + account);
        if (uid == null) {
            uid = newUser("ACCOUNT:" + account, account, "");
            passwords.put(uid, digest(pwd));
        } else if (!digest(pwd).equals(passwords.get(uid))) {
            return result(2, "密码错误", null);
        }
        return result(0, "登录成功", session(uid, newSession(exchange, uid)));
    }

    /**
     * The token parameter is the request time, URL-safe Base64: older than ten minutes is refused.
     */
    private JsonObject socialLogin(HttpExchange exchange, Map<String, String> params) {
        String openId = params.get("openid");
        String type = params.get("type");
        if (empty(openId) || "null".equals(openId) || empty(type)) {
            return result(1, "授权信息不完整", null);
        }
        long time;
        try {
            time = Long.parseLong(new String(Base64.getUrlDecoder().decode(params.get("token")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            time = 0;
        }
        if (Math.abs(System.currentTimeMillis() - time) > 10 * 60 * 1000L) {
            return result(3, "请求已过期", null);
        }
        String uid = accounts.get(type + ":" + openId);
        if (uid == null) {
            uid = newUser(type + ":" + openId, params.get("nickName"), params.get("avatar"));
            users.get(uid).addProperty("openId", openId);
        }
        for (String field : new String[]{"gender", "province", "city"}) {
            if (!empty(params.get(field)) && !"null".equals(params.get(field))) {
                users.get(uid).addProperty(field, params.get(field));
            }
        }
        return result(0, "登录成功", session(uid, newSession(exchange, uid)));
    }

    private JsonObject update(String uid, String token, Map<String, String> params) {
        for (String field : USER_FIELDS) {
            if (params.containsKey(field)) {
                if (field.equals("nickName") && empty(params.get(field))) {
                    return result(1, "昵称不能为空", null);
                }
                users.get(uid).addProperty(field, params.get(field));
                return result(0, "修改成功", session(uid, token));
            }
        }
        return result(1, "没有可修改的资料", null);
    }

    private JsonObject avatar(String uid, String token, String url, String base) {
        if (url == null || !url.startsWith(base + "/files/") || !files.containsKey(url.substring(base.length() + 7))) {
            return result(1, "头像文件不存在", null);
        }
        users.get(uid).addProperty("avatar", url);
        return result(0, "头像已更新", session(uid, token));
    }

    private JsonObject uploadUrl(Map<String, String> params, String base) {
        String type = params.get("type");
        if (empty(type) || !type.matches("[a-z]+")) {
            return result(1, "文件类型无效", null);
        }
        String name = params.getOrDefault("fileName", "");
        String key = type + "/" + UUID.randomUUID().toString().replace("-", "") + (name.contains(".") ? name.substring(name.lastIndexOf('.')).replaceAll("[^.a-zA-Z0-9]", "") : "");
        pendingUploads.add(key);
        JsonObject url = new JsonObject();
        url.addProperty("uploadUrl", base + "/oss/put/" + key);
        url.addProperty("fileUrl", base + "/files/" + key);
        return result(0, "", url);
    }

    private JsonObject push(Map<String, String> params) {
        if (empty(params.get("deviceToken")) || "null".equals(params.get("deviceToken"))) {
            return result(1, "设备号为空", null);
        }
        if (empty(params.get("title")) || empty(params.get("text"))) {
            return result(1, "推送标题和内容不能为空", null);
        }
        pushes.add(params);
        return result(0, "推送已发送", null);
    }

    private JsonObject shorten(String url, String base) {
        if (url == null || !url.matches("https?://.+")) {
            return result(1, "网址无效", null);
        }
        String code = null;
        for (Map.Entry<String, String> entry : shortUrls.entrySet()) {
            if (entry.getValue().equals(url)) {
                code = entry.getKey();
            }
        }
        if (code == null) {
            code = Integer.toString(shortUrls.size() + 1000, 36);
            shortUrls.put(code, url);
        }
        JsonObject shortUrl = new JsonObject();
        shortUrl.addProperty("longUrl", url);
        shortUrl.addProperty("shortUrl", base + "/s/" + code);
        return result(0, "", shortUrl);
    }

    private JsonObject favorite(String uid, Map<String, String> params) {
        if (uid == null) {
            return result(401, "请先登录", null);
        }
        if (!"hanzi".equals(params.get("type")) || hanzi(params.get("zi")) == null) {
            return result(1, "无法收藏", null);
        }
        Set<String> set = favorites.computeIfAbsent(uid, k -> new HashSet<>());
        if (set.remove(params.get("zi"))) {
            return result(0, "已取消收藏", null);
        }
        set.add(params.get("zi"));
        return result(0, "已收藏", null);
    }

    private JsonObject hanzi(String zi) {
        for (JsonElement element : data.getAsJsonArray("hanzi")) {
            if (element.getAsJsonObject().get("zi").getAsString().equals(zi)) {
                return element.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    private String newUser(String accountKey, String nickName, String avatar) {
        String uid = Integer.toString(users.size() + 10001);
        JsonObject user = new JsonObject();
        user.addProperty("userId", uid);
        user.addProperty("nickName", empty(nickName) || "null".equals(nickName) ? "用户" + uid : nickName);
        user.addProperty("avatar", empty(avatar) || "null".equals(avatar) ? "" : avatar);
        user.addProperty("partnerLevel", 0);
        users.put(uid, user);
        accounts.put(accountKey, uid);
        return uid;
    }

    private String newSession(HttpExchange exchange, String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, uid);
        exchange.getResponseHeaders().add("Set-Cookie", "token=" + token + "; Path=/; Max-Age=2592000; HttpOnly");
        exchange.getResponseHeaders().add("Set-Cookie", "userId=" + uid + "; Path=/; Max-Age=2592000");
        return token;
    }

    private JsonObject session(String uid, String token) {
        JsonObject user = users.get(uid).deepCopy();
        user.addProperty("token", token);
        return user;
    }

    /**
     * A copy whose string values that are paths ("/..."), also in comma lists, are made full urls.
     */
    private static JsonObject absolute(JsonObject object, String base) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().startsWith("/")) {
                copy.addProperty(entry.getKey(), base + value.getAsString().replace(",/", "," + base + "/"));
            } else {
                copy.add(entry.getKey(), value);
            }
        }
        return copy;
    }

    private static JsonObject result(int code, String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        if (data != null) {
            result.add("data", data);
        }
        return result;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{query, body}) {
            if (empty(text)) {
                continue;
            }
            for (String pair : text.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static String digest(String text) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Half a second of 16-bit mono PCM at 8 kHz: a tone whose pitch follows the reading's tone
     * number (the digit in the file name) and slides as that tone does.
     */
    private static byte[] tone(String path) {
        int toneNumber = path.replaceAll("\\D", "").isEmpty() ? 1 : path.replaceAll("\\D", "").charAt(0) - '0';
        double[][] contours = {{300, 300}, {300, 300}, {220, 300}, {200, 180}, {320, 180}};
        double[] contour = contours[Math.max(0, Math.min(4, toneNumber))];
        int samples = 4000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples * 2, 4);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, 8000, 4);
        writeInt(out, 16000, 4);
        writeInt(out, 2, 2);
        writeInt(out, 16, 2);
        writeAscii(out, "data");
        writeInt(out, samples * 2, 4);
        double phase = 0;
        for (int i = 0; i < samples; i++) {
            double frequency = contour[0] + (contour[1] - contour[0]) * i / samples;
            phase += 2 * Math.PI * frequency / 8000;
            writeInt(out, (int) (Math.sin(phase) * 8000), 2);
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    /**
     * A plain placeholder picture: a solid square in a colour taken from its name, framed.
     */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xF5E6C8));
        graphics.fillRect(0, 0, 240, 240);
        graphics.setColor(new Color(Math.abs(path.hashCode()) % 0x808080));
        graphics.fillRect(40, 40, 160, 160);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
