/*
 * Stand-in for the app's backend server (the real one can't be had): a small HTTP server on the
 * JDK's com.sun.net.httpserver that serves every endpoint of com.selnevex.pro.data.api from
 * in-memory state (BackendState, seeded from backend/seed.json). Answers use the app's envelope
 * {"code","msg","data"}.
 *
 * Start in-process: BackendServer.start(0) returns the bound loopback port (0 = ephemeral); point
 * the app at it with System.setProperty("api.base.url", "http://127.0.0.1:" + port + "/").
 * Standalone: java -cp <classes + fastjson> com.selnevex.backend.BackendServer [port] (default 18080).
 *
 * Adding to it: another stand-in registers endpoints with route(method, path, handler) ("{name}"
 * path segments become path params; req.user() gives the session user) and keeps its state in
 * its own fields or in BackendState.get().ext. To be installed at every start, it implements
 * BackendServer.Extension and lists that class in
 * stubs/resources/META-INF/services/com.selnevex.backend.BackendServer$Extension.
 */
package com.selnevex.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class BackendServer {

    public interface Handler {
        /** Returns the envelope's data, a Raw answer, or throws ApiError. */
        Object handle(Request req) throws Exception;
    }

    public interface Extension {
        void install();
    }

    /** An answer with the envelope's code other than 200. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A body sent as is (pages, files). */
    public static class Raw {
        final int status;
        final String type;
        final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> pathParams = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            String v = pathParams.get(name);
            return v != null ? v : params.get(name);
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** Base URL this request came in on, for links the answer carries. */
        public String base() {
            String host = header("host");
            return "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
        }

        /** The session user of the "token" header; 101 when there is none, 102 when it was renewed. */
        public BackendState.User user() {
            return BackendState.get().sessionUser(header("token"));
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.parts = path.split("/");
            this.handler = handler;
        }

        /** The path params when req is for this route, else null. */
        Map<String, String> match(Request req) {
            String[] p = req.path.split("/");
            if (!method.equals(req.method) || p.length != parts.length) {
                return null;
            }
            Map<String, String> found = new HashMap<>();
            for (int i = 0; i < p.length; i++) {
                if (parts[i].startsWith("{")) {
                    found.put(parts[i].substring(1, parts[i].length() - 1), p[i]);
                } else if (!parts[i].equals(p[i])) {
                    return null;
                }
            }
            return found;
        }
    }

    static final ThreadLocal<Request> CURRENT = new ThreadLocal<>();
    private static final List<Route> ROUTES = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    static {
        AppRoutes.install();
    }

    private BackendServer() {
    }

    /** Adds (or replaces) the handler of method + path. */
    public static void route(String method, String path, Handler handler) {
        ROUTES.removeIf(r -> r.method.equals(method) && String.join("/", r.parts).equals(path));
        ROUTES.add(new Route(method, path, handler));
    }

    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return port();
        }
        for (Extension extension : ServiceLoader.load(Extension.class)) {
            extension.install();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return port();
    }

    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/");
    }

    private static void serve(HttpExchange ex) throws IOException {
        Request req = new Request(ex.getRequestMethod().toUpperCase(), ex.getRequestURI().getRawPath().replaceAll("/+", "/"));
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            req.body = out.toByteArray();
        }
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        String type = req.header("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
        }
        Object result = null;
        int code = 200;
        String msg = "success";
        // A literal segment wins over a "{param}" one: /users/multiple before /users/{uid}.
        Route route = ROUTES.stream().filter(r -> r.match(req) != null)
                .min(Comparator.comparingInt(r -> r.match(req).size())).orElse(null);
        if (route == null) {
            code = 404;
            msg = "no such endpoint: " + req.method + " " + req.path;
        } else try {
            req.pathParams.putAll(route.match(req));
            CURRENT.set(req);
            synchronized (BackendState.get()) {
                result = route.handler.handle(req);
            }
        } catch (ApiError e) {
            code = e.code;
            msg = e.getMessage();
        } catch (Exception e) {
            code = 500;
            msg = String.valueOf(e);
        }
        if (result instanceof Raw) {
            Raw raw = (Raw) result;
            send(ex, raw.status, raw.type, raw.body);
            return;
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", result);
        send(ex, route == null ? 404 : 200, "application/json; charset=utf-8",
                JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
