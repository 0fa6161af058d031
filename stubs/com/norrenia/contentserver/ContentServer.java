/*
 * Stand-in for the maker's content server, which can't be had: a small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver). Its store is loaded from the seed JSON files in stubs/seed/
 * and grows with what clients post; each answer is computed from the store and the request.
 * Each area's routes live in their own class (see ROUTES) and register with on(...).
 */
package com.norrenia.contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {

    /** Route classes, each with a constructor taking the server; they call on(...) for their paths. */
    private static final String[] ROUTES = {
            "com.norrenia.contentserver.WscmsRoutes",
            "com.norrenia.contentserver.PublicRoutes",
            "com.norrenia.contentserver.FlagRoutes",
            "com.norrenia.contentserver.LibraryRoutes",
            "com.norrenia.contentserver.LiveRoutes",
            "com.norrenia.contentserver.VideoRoutes",
            "com.norrenia.contentserver.AccountRoutes",
            "com.norrenia.contentserver.CouponRoutes",
            "com.norrenia.contentserver.ModuleRoutes",
            "com.norrenia.contentserver.DisclosureRoutes",
            "com.norrenia.contentserver.WenshanRoutes",
            "com.norrenia.contentserver.LscmsRoutes",
            "com.norrenia.contentserver.ProcameraRoutes",
            "com.norrenia.contentserver.NewsRoutes",
            "com.norrenia.contentserver.UserRoutes",
            "com.norrenia.contentserver.ReportbackRoutes",
    };

    public interface Handler {
        void handle(Request request, Response response) throws Exception;
    }

    public static class Request {
        public String method;
        public String path;
        public Matcher match;
        public final Map<String, String> query = new LinkedHashMap<String, String>();
        public final Map<String, String> headers = new HashMap<String, String>();
        public byte[] body = new byte[0];

        public String group(int i) {
            return match.group(i);
        }

        public String param(String name, String fallback) {
            String v = query.get(name);
            return v == null ? fallback : v;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (Exception e) {
                return fallback;
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object, or form fields when it is not JSON. */
        public JSONObject json() {
            String text = text().trim();
            try {
                return text.isEmpty() ? new JSONObject() : new JSONObject(text);
            } catch (JSONException e) {
                JSONObject form = new JSONObject();
                try {
                    for (Map.Entry<String, String> e2 : parseQuery(text).entrySet()) form.put(e2.getKey(), e2.getValue());
                } catch (JSONException ignored) {
                }
                return form;
            }
        }
    }

    public static class Response {
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";
        public byte[] body = new byte[0];

        public void json(Object value) {
            body = String.valueOf(value).getBytes(StandardCharsets.UTF_8);
        }

        public void error(int status, String message) {
            this.status = status;
            JSONArray a = new JSONArray();
            a.put(message);
            json(a);
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<Route>();
    /** Named collections of JSON objects: the seed data and all that clients add. */
    private final Map<String, JSONArray> store = new HashMap<String, JSONArray>();
    private final Map<String, Integer> nextIds = new HashMap<String, Integer>();

    public ContentServer(int port, File seedDir) throws IOException {
        loadSeed(seedDir);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::dispatch);
        for (String name : ROUTES) {
            try {
                Class.forName(name).getConstructor(ContentServer.class).newInstance(this);
            } catch (Exception e) {
                throw new IllegalStateException("routes " + name, e);
            }
        }
    }

    /** Starts a server on the port (0 picks a free one) with the seed files of stubs/seed. */
    public static ContentServer start(int port) throws IOException {
        ContentServer s = new ContentServer(port, new File("stubs/seed"));
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Registers a handler for a method and a path (without the leading slash, as a regex). */
    public void on(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    // ---- store ----

    public synchronized JSONArray list(String collection) {
        JSONArray a = store.get(collection);
        if (a == null) {
            a = new JSONArray();
            store.put(collection, a);
        }
        return a;
    }

    /** The objects of a collection whose field equals the value (compared as text). */
    public synchronized List<JSONObject> where(String collection, String field, Object value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray a = list(collection);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && String.valueOf(value).equals(o.optString(field, null))) out.add(o);
        }
        return out;
    }

    public JSONObject find(String collection, String field, Object value) {
        List<JSONObject> found = where(collection, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized void add(String collection, JSONObject o) {
        list(collection).put(o);
    }

    public synchronized boolean remove(String collection, JSONObject o) {
        JSONArray a = list(collection);
        for (int i = 0; i < a.length(); i++) {
            if (a.opt(i) == o) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    /** A new id for the collection, above every numeric value of the field that is stored. */
    public synchronized int nextId(String collection, String field) {
        Integer next = nextIds.get(collection);
        if (next == null) {
            next = 1;
            JSONArray a = list(collection);
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                if (o != null) next = Math.max(next, o.optInt(field) + 1);
            }
        }
        nextIds.put(collection, next + 1);
        return next;
    }

    /** One page of a list: items [page*size, page*size+size). */
    public static JSONArray page(List<JSONObject> items, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, page) * size; i < items.size() && i < (Math.max(0, page) + 1) * size; i++) {
            out.put(items.get(i));
        }
        return out;
    }

    public static List<JSONObject> asList(JSONArray a) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) out.add(o);
        }
        return out;
    }

    private void loadSeed(File dir) throws IOException {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            try {
                JSONObject seed = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                JSONArray names = seed.names();
                for (int i = 0; names != null && i < names.length(); i++) {
                    JSONArray items = seed.getJSONArray(names.getString(i));
                    for (int j = 0; j < items.length(); j++) list(names.getString(i)).put(items.get(j));
                }
            } catch (JSONException e) {
                throw new IOException("bad seed " + f, e);
            }
        }
    }

    // ---- HTTP ----

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                out.put(k, v);
            } catch (Exception ignored) {
            }
        }
        return out;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Request req = new Request();
        Response resp = new Response();
        try {
            req.method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            while (path.startsWith("/")) path = path.substring(1);
            req.path = URLDecoder.decode(path, "UTF-8");
            req.query.putAll(parseQuery(ex.getRequestURI().getRawQuery()));
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            req.body = readAll(ex.getRequestBody());
            Route found = null;
            for (Route r : routes) {
                if (!r.method.equals(req.method)) continue;
                Matcher m = r.pattern.matcher(req.path);
                if (m.matches()) {
                    req.match = m;
                    found = r;
                    break;
                }
            }
            if (found == null) {
                resp.error(404, "no route " + req.method + " " + req.path);
            } else {
                synchronized (this) {
                    found.handler.handle(req, resp);
                }
            }
        } catch (Exception e) {
            resp.error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(resp.body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the server alone: java ... com.norrenia.contentserver.ContentServer [port]. */
    public static void main(String[] args) throws IOException {
        ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("content server on 127.0.0.1:" + s.getPort());
    }
}
