/*
 * Part of the content server stand-in: the "/public/..." API that the other versions' apps
 * (lscms and its modules) reach through the shared network layer. A user is known by the token
 * that the request carries as "Authorization: Bearer <token>" (collection public_tokens);
 * an unknown, expired or missing token is answered 401 with {"error", "message"}.
 */
package com.norrenia.contentserver;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PublicRoutes {
    private final ContentServer server;

    public PublicRoutes(ContentServer server) {
        this.server = server;
        // Live categories, a bare array (the client wraps it as {"result": [...]}).
        server.on("GET", "public/categories", (req, resp) -> resp.json(server.list("public_categories")));
        // The user the token belongs to, without its secrets.
        server.on("GET", "public/users/current", (req, resp) -> {
            JSONObject user = user(req, resp);
            if (user == null) return;
            JSONObject out = new JSONObject(user.toString());
            out.remove("password");
            resp.json(out);
        });
    }

    /** The user of the request's token, or null after answering 401. */
    public JSONObject user(ContentServer.Request req, ContentServer.Response resp) throws Exception {
        return user(server, req, resp);
    }

    /** The same for other route classes; a token past its "expires" (ms) is unknown. */
    public static JSONObject user(ContentServer server, ContentServer.Request req, ContentServer.Response resp) throws Exception {
        JSONObject token = token(server, req);
        if (token != null && token.optLong("expires", Long.MAX_VALUE) < System.currentTimeMillis()) token = null;
        JSONObject user = token == null ? null : server.find("public_users", "id", token.opt("user_id"));
        if (user == null) error(resp, 401, "unauthorized", "请先登录");
        return user;
    }

    /** The stored token that the request carries, expired or not, or null. */
    public static JSONObject token(ContentServer server, ContentServer.Request req) {
        String auth = req.header("Authorization");
        return auth == null || !auth.startsWith("Bearer ") ? null
                : server.find("public_tokens", "token", auth.substring("Bearer ".length()));
    }

    /** An error answer as the clients read it: "error" and a user-facing "message". */
    public static void error(ContentServer.Response resp, int status, String error, String message) throws Exception {
        resp.status = status;
        resp.json(new JSONObject().put("error", error).put("message", message));
    }

    static List<JSONObject> newestFirst(List<JSONObject> items, String field) {
        Collections.sort(items, Comparator.comparingLong((JSONObject o) -> o.optLong(field)).reversed());
        return items;
    }

    static void found(ContentServer.Response resp, JSONObject item) throws Exception {
        if (item == null) {
            PublicRoutes.error(resp, 404, "not_found", "内容不存在");
        } else {
            resp.json(item);
        }
    }

    /** {"data": [...]}, page "page" (from 1) of "size" (20) items. */
    static JSONObject page(ContentServer.Request req, List<JSONObject> items) throws Exception {
        return new JSONObject().put("data", ContentServer.page(items, req.intParam("page", 1) - 1, req.intParam("size", 20)));
    }
}
