/*
 * Part of the content-server stand-in: the Drupal Flag service ("services/flag/..."), with which
 * the wscms program adds nodes to a user's favourites. Collection: flag {flag_name, entity_id, uid,
 * timestamp}. Only a signed-in session may flag, and only for its own user.
 */
package com.norrenia.contentserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlagRoutes {
    private final ContentServer server;

    public FlagRoutes(ContentServer server) {
        this.server = server;
        server.on("POST", "services/flag/is_flagged(\\.json)?", (req, resp) -> {
            JSONObject body = req.json();
            resp.json(new JSONArray().put(find(body, body.optLong("uid")) != null));
        });
        server.on("POST", "services/flag/flag\\.json", (req, resp) -> {
            JSONObject body = req.json();
            JSONObject user = sessionUser(req);
            if (user == null || user.optLong("uid") != body.optLong("uid")) {
                resp.error(403, "Access denied for user anonymous");
                return;
            }
            JSONObject flag = find(body, user.optLong("uid"));
            if ("unflag".equals(body.optString("action"))) {
                if (flag != null) server.remove("flag", flag);
            } else if (flag == null) {
                server.add("flag", new JSONObject().put("flag_name", body.optString("flag_name"))
                        .put("entity_id", body.optLong("entity_id")).put("uid", user.optLong("uid"))
                        .put("timestamp", System.currentTimeMillis() / 1000));
            }
            resp.json(new JSONArray().put(true));
        });
    }

    private JSONObject find(JSONObject body, long uid) {
        for (JSONObject f : server.where("flag", "uid", uid)) {
            if (f.optString("flag_name").equals(body.optString("flag_name")) && f.optLong("entity_id") == body.optLong("entity_id"))
                return f;
        }
        return null;
    }

    /** The user of the bearer token, or of the session cookie sent with that session's token. */
    private JSONObject sessionUser(ContentServer.Request req) {
        if (req.header("Authorization") != null) return WenshanRoutes.user(server, req);
        String cookie = req.header("Cookie");
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length < 2 || !WscmsRoutes.SESSION_NAME.equals(kv[0])) continue;
            JSONObject s = server.find("session", "sessid", kv[1]);
            if (s == null || !s.optString("token").equals(req.header("X-CSRF-Token"))) return null;
            return server.find("user", "uid", s.optLong("uid"));
        }
        return null;
    }
}
