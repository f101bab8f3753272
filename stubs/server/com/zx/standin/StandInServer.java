/*
 * Stand-in for the app's backend, on the JDK's com.sun.net.httpserver. It answers at the addresses the native
 * stand-in (stubs/jni) builds: /pay/<n> for UrlsUtil.payUrl(n), /shop/<n> for ShopUrls.shopUrl(n), and
 * /download/0. The protocol is the one OkHttpUtil speaks: a POST whose body is Base64(XXTEA(JSON)) with the key of
 * the setting YIMEI_KEY and the token in the header "auth"; the reply is HTTP 200, Content-Type application/json,
 * and the body Base64(XXTEA({"status":"ok","res":...})) or Base64(XXTEA({"status":"fail","code":..,"msg":..})).
 * It also serves the pages (/page/<name>) and the uploaded files (/files/<name>) whose addresses it hands out.
 * Endpoints live in one class per area (AccountApi, CommonApi, ...), each registering its handlers by index.
 */
package com.zx.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zx.utils.links.encryptDecrypt.xxtea.XXTEA;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServer {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, HttpHandler> pages = new HashMap<>();
    private final byte[] key = setting("YIMEI_KEY", "stand-in-key").getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private String base;
    private volatile State state;

    public StandInServer() {
        AccountApi.register(this);
        CommonApi.register(this);
        WorkApi.register(this);
        QuestListApi.register(this);
        OrderApi.register(this);
        SocialApi.register(this);
        ProfileApi.register(this);
        WalletApi.register(this);
        ShopApi.register(this);
        PublishApi.register(this);
    }

    /** The endpoint at UrlsUtil's payUrl(index). */
    public void pay(int index, Api api) {
        apis.put("/pay/" + index, api);
    }

    /** The endpoint at ShopUrls' shopUrl(index). */
    public void shop(int index, Api api) {
        apis.put("/shop/" + index, api);
    }

    /** Anything else at an exact path, answered as it likes (a web page such as /pay/73, /download/0). */
    public void page(String path, HttpHandler handler) {
        pages.put(path, handler);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        state = new State(base);
        server.createContext("/", this::serve);
        server.start();
        log("listening on " + base);
    }

    public void stop() {
        server.stop(0);
    }

    public State state() {
        return state;
    }

    /** Forgets everything: a fresh State. */
    public void reset() {
        state = new State(base);
    }

    public String base() {
        return base;
    }

    public static void log(String message) {
        System.out.println("[stand-in] " + message);
    }

    /** The port of the setting: system property yimei.port, else the port of YIMEI_SERVER, else 18080. */
    public static int port() {
        String port = System.getProperty("yimei.port");
        if (port != null && !port.isEmpty()) {
            return Integer.parseInt(port);
        }
        int fromServer = URI.create(setting("YIMEI_SERVER", "http://127.0.0.1:18080")).getPort();
        return fromServer > 0 ? fromServer : 18080;
    }

    private static String setting(String name, String fallback) {
        String value = System.getenv(name);
        return value != null && !value.isEmpty() ? value : fallback;
    }

    public String encrypt(String json) {
        return Base64.getEncoder().encodeToString(XXTEA.encrypt(json.getBytes(StandardCharsets.UTF_8), key));
    }

    public String decrypt(String text) throws Fail {
        byte[] plain;
        try {
            plain = XXTEA.decrypt(Base64.getDecoder().decode(text.trim()), key);
        } catch (IllegalArgumentException e) {
            throw new Fail(Fail.BAD_BODY, "内部错误");
        }
        if (plain == null) {
            throw new Fail(Fail.BAD_BODY, "内部错误");
        }
        return new String(plain, StandardCharsets.UTF_8);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            HttpHandler page = pages.get(path);
            Api api = apis.get(path);
            if (page != null) {
                page.handle(exchange);
            } else if (api != null) {
                answer(exchange, path, api);
            } else if (path.startsWith("/page/") && state.pages.containsKey(path.substring(6))) {
                send(exchange, 200, "text/html; charset=utf-8", state.pages.get(path.substring(6)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && state.files.containsKey(path.substring(7))) {
                State.Upload file = state.files.get(path.substring(7));
                send(exchange, 200, file.contentType, file.data);
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String path, Api api) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonObject body = new JsonObject();
            Map<String, State.Upload> files = new HashMap<>();
            if (type != null && type.startsWith("multipart/form-data")) {
                files = multipart(raw, type);
            } else if (raw.length > 0) {
                body = parse(decrypt(new String(raw, StandardCharsets.UTF_8)));
            }
            String token = exchange.getRequestHeaders().getFirst("auth");
            Request request = new Request(path, query(exchange.getRequestURI().getRawQuery()), body, files,
                    token == null ? "" : token, state);
            Object res = api.handle(request);
            reply.addProperty("status", "ok");
            reply.add("res", res == null ? new JsonObject() : GSON.toJsonTree(res));
        } catch (Fail fail) {
            reply.addProperty("status", "fail");
            reply.addProperty("code", fail.code);
            reply.addProperty("msg", fail.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", encrypt(GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject parse(String json) throws Fail {
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // falls through to the refusal
        }
        throw new Fail(Fail.BAD_BODY, "内部错误");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** The file parts of a multipart/form-data body, by field name; other parts are left out. */
    private static Map<String, State.Upload> multipart(byte[] body, String type) {
        Map<String, State.Upload> files = new HashMap<>();
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // the first delimiter has no CRLF before it
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
        while (pos >= -2) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start + 2, headersEnd - start - 2, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null && fileName != null) {
                State.Upload file = new State.Upload();
                file.name = fileName;
                file.contentType = URLConnection.guessContentTypeFromName(fileName);
                if (file.contentType == null) {
                    file.contentType = "application/octet-stream";
                }
                file.data = Arrays.copyOfRange(body, headersEnd + 4, next);
                files.put(name, file);
            }
            pos = next;
        }
        return files;
    }

    private static String attribute(String headers, String name) {
        String marker = " " + name + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + name + "=\"";
            at = headers.indexOf(marker);
        }
        return at < 0 ? null : headers.substring(at + marker.length(), headers.indexOf('"', at + marker.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** Runs the stand-in on its own, for the start command, on the port of the setting. */
    public static void main(String[] args) throws IOException {
        new StandInServer().start(port());
    }
}
